/*
 * Animates a shear proof of the Pythagorean theorem in a window. A right triangle has the square
 * on its hypotenuse below it and the squares on its two legs above it. A red copy of the
 * hypotenuse square is sheared and moved through three sequences until it covers the two leg
 * squares. A background thread steps the shared fields sequenz and iterator forward through
 * sequences 1 to 3 and back, redrawing into an offscreen image and copying it to the window after
 * each step. Pressing the mouse stops that thread, dragging sets sequenz and iterator from the
 * pointer height, and releasing restarts the animation from sequence 1.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class Scherungsbeweis extends JFrame
                             implements Runnable,
					                    MouseListener,
					                    MouseMotionListener {

  private Dimension screenSize = new Dimension(640, 480);
  int width, height;
	Graphics g1, g2;
	Image offscreen;
	Thread animatorThread;
  
  int speed = 6;
  int sequenz = 0;	// Sequenznummer
  boolean painted = true;
  float seq_bereich;		// Mausbereich je Sequenz: ein Drittel der Höhe
  int iterator = 0;
  int iterator2 = 0;		// auf die linke Kathete umgerechneter Iterator
  long t0, t1;	// Zeit 0 und 1
  double t;
  Date d;
  int pressX, pressY;
  boolean Maus = false;
  
  // Dreieck bestimmen:
  double degAngle = 30;
  double radAngle = degAngle/180*Math.PI;
  /**
   * At 30 degrees these give dr_hoehe = round(150·tan 30°) = 87, dr_g_links = round(87·tan 30°) =
   * 50 and dr_g = 200; 87² = 7569 is close to 50·150 = 7500, so the apex angle is close to a right
   * angle.
   */
  int dr_g_rechts = 150;	// rechter Teil der Grundseite
  int dr_hoehe = (int)Math.round(dr_g_rechts*Math.tan(radAngle)); // Höhe des Dreiecks
  int dr_g_links = (int)Math.round(dr_hoehe*Math.tan(radAngle)); // linke Grundseite
  int dr_g = dr_g_links + dr_g_rechts;  // Gesamte Grundseite
  /**
   * k_rechts is the side from the right base corner to the apex, round(150/cos 30°) = 173; k_links
   * is the side from the left base corner, round(√(50²+87²)) = 100.
   */
  int k_rechts = (int)Math.round(dr_g_rechts/Math.cos(radAngle)); // rechte Kathete
  int k_links = (int)Math.round(Math.sqrt(dr_g_links*dr_g_links + dr_hoehe*dr_hoehe)); // linke Kathete
  int k_ges = k_links + k_rechts;
  int dr_spitze_x, dr_spitze_y;
  int spitze_x, spitze_y;  // Wird gebraucht um die Ecke, an der im Endbild die...
                           // ...drei Quadrate zusammenstoßen
  // nun noch die Vektoren aus den Katheten auf die Hypotenuse projiziert:
  float vekt_links_x = (float)-dr_g_rechts/k_rechts;
  float vekt_links_y = (float)-dr_hoehe/k_rechts;
  /**
   * vekt_links is the unit direction from the right base corner to the apex, which is
   * perpendicular to the left leg; vekt_rechts is the unit direction from the left base corner to
   * the apex, which is perpendicular to the right leg.
   */
  float vekt_rechts_x = (float)dr_g_links/k_links;
  float vekt_rechts_y = (float)-dr_hoehe/k_links;
  /**
   * Each unit vector is scaled by the other leg's length and rounded, giving the outward sides of
   * the leg squares: v_l is about (-87, -50) and v_r about (87, -151).
   */
  float v_l_x = Math.round(vekt_links_x*k_links);
  float v_l_y = Math.round(vekt_links_y*k_links);
  float v_r_x = Math.round(vekt_rechts_x*k_rechts);
  float v_r_y = Math.round(vekt_rechts_y*k_rechts);


  // Objekte anlegen

  int x0, y0;	// Anfangsposition des Dreiecks
  /**
   * These figures are built once in init, while q1 and q2 are rebuilt on every paint.
   */
  Polygon dr = new Polygon();
  Polygon q_hypo = new Polygon();
  Polygon q_kat_links = new Polygon();
  Polygon q_kat_rechts = new Polygon();
  // scherende Quadrate:
  Polygon q1, q2;
  // Endbild-Quad:
  Polygon q3 = new Polygon();
  // Linie im Dreieck (Höhe, durch das Hypotenusenquadrat verlängert):
  Polygon linie = new Polygon();

 // Programmmethoden

  public void init() {
		width = 500;
		height = 540;
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setTitle("Scherungsbeweis");
		setSize(width, height);
		setLocation(new Point(Math.abs((screenSize.width - getWidth()) / 2),
				Math.abs((screenSize.height - getHeight()) / 2)));
		setVisible(true);

		// With a height of 540, each sequence gets 180 pixels of pointer height.
		seq_bereich = (float)height/3;	// jede der drei Sequenzen hat 1/3 des Maus-Bereiches

		// "Offscreen" Initialisieren
		animatorThread = null;
		g1 = getGraphics();
		// createImage runs after setVisible because a frame that is not yet displayable yields no
		// image.
		offscreen = createImage(width, height);
		g2 = offscreen.getGraphics();

		// Figur definieren:
		x0 = (width - dr_g)/2;
		y0 = height-dr_g-10;
		// Dreieck
		dr.addPoint(x0,y0);
		dr.addPoint(x0+dr_g,y0);
		dr.addPoint(x0+dr_g_links,y0-dr_hoehe);
		dr.addPoint(x0,y0);
		// Hypotenusenquadrat
		q_hypo.addPoint(x0,y0);
		q_hypo.addPoint(x0+dr_g,y0);
		q_hypo.addPoint(x0+dr_g,y0+dr_g);
		q_hypo.addPoint(x0,y0+dr_g);
		q_hypo.addPoint(x0,y0);
		// Kathetenpunkte
		dr_spitze_x = x0+dr_g_links;
		dr_spitze_y = y0-dr_hoehe;
		spitze_x = dr_spitze_x-dr_g;
		spitze_y = dr_spitze_y-dr_g;
		// linke Kathetenquadrat
		q_kat_links.addPoint(x0,y0);
		// Each leg square pushes both ends of its leg outward by the perpendicular unit vector
		// times that leg's length.
		q_kat_links.addPoint(x0+(int)(vekt_links_x*k_links),y0+(int)(vekt_links_y*k_links));
		q_kat_links.addPoint(dr_spitze_x+(int)(vekt_links_x*k_links),dr_spitze_y+(int)(vekt_links_y*k_links));
		q_kat_links.addPoint(dr_spitze_x,dr_spitze_y);
		q_kat_links.addPoint(x0,y0);
		// rechte Kathetenquadrat
		q_kat_rechts.addPoint(x0+dr_g,y0);
		q_kat_rechts.addPoint(x0+dr_g+(int)(vekt_rechts_x*k_rechts),y0+(int)(vekt_rechts_y*k_rechts));
		q_kat_rechts.addPoint(dr_spitze_x+(int)(vekt_rechts_x*k_rechts),dr_spitze_y+(int)(vekt_rechts_y*k_rechts));
		q_kat_rechts.addPoint(dr_spitze_x,dr_spitze_y);
		q_kat_rechts.addPoint(x0+dr_g,y0);
		// drei Quadrate im Endzustand
		q3.addPoint(dr_spitze_x,dr_spitze_y);
		q3.addPoint(dr_spitze_x+Math.round(v_l_x),dr_spitze_y+Math.round(v_l_y));
		q3.addPoint(dr_spitze_x,dr_spitze_y-dr_g);
		q3.addPoint(dr_spitze_x+Math.round(v_r_x),dr_spitze_y+Math.round(v_r_y));
		q3.addPoint(dr_spitze_x,dr_spitze_y);
		q3.addPoint(dr_spitze_x,dr_spitze_y-dr_g);
		// Mittellinie
		linie.addPoint(x0+dr_g_links,y0-dr_hoehe);
		linie.addPoint(x0+dr_g_links,y0+dr_g);

		this.addMouseListener(this);
		this.addMouseMotionListener(this);
  }

  public void destroy() {
	removeMouseListener(this);
	removeMouseMotionListener(this);
  }

  public synchronized void paint(Graphics g) {
    // individuelle Geometrieberechnungen (animierte Geometrien)
    q1 = new Polygon();
    q2 = new Polygon();
    // Sequence 1 runs iterator from 0 to dr_hoehe and lifts the middle of the top and bottom
    // edges, shearing each half into a parallelogram of unchanged area until the top meets the
    // apex.
    if (sequenz == 1) {
      q1.addPoint(x0,y0);
      q1.addPoint(x0,y0+dr_g);
      q1.addPoint(x0+dr_g_links,y0+dr_g-iterator);
      q1.addPoint(x0+dr_g,y0+dr_g);
      q1.addPoint(x0+dr_g,y0);
      q1.addPoint(x0+dr_g_links,y0-iterator);
      q1.addPoint(x0,y0);
    }
    // Sequence 2 translates the shape up by iterator, from 0 to dr_g; at dr_g its lower vertices
    // lie on both base corners and the apex, so the shape rests on both legs.
    if (sequenz == 2) {
      q1.addPoint(x0,y0+dr_g-iterator);
      q1.addPoint(x0+dr_g_links,y0+dr_g-dr_hoehe-iterator);
      q1.addPoint(x0+dr_g,y0+dr_g-iterator);
      q1.addPoint(x0+dr_g,y0-iterator);
      q1.addPoint(x0+dr_g_links,y0-dr_hoehe-iterator);
      q1.addPoint(x0,y0-iterator);
    }
    // Sequence 3 shears each half along one leg; at iterator = k_rechts the left half lands on the
    // left leg square, because v_l plus vekt_rechts·k_rechts is about (0, -200).
    if (sequenz == 3) {
      q1.addPoint(x0,y0);
      q1.addPoint(dr_spitze_x,dr_spitze_y);
      q1.addPoint(x0+(int)(v_l_x+vekt_rechts_x*(k_links+k_rechts-iterator)),y0+(int)(v_l_y+vekt_rechts_y*(k_links+k_rechts-iterator)));
      q1.addPoint(x0+(int)(v_l_x+vekt_rechts_x*(k_rechts-iterator)),y0+(int)(v_l_y+vekt_rechts_y*(k_rechts-iterator)));
      q1.addPoint(x0,y0);
      // iterator2 rescales iterator to the left leg's length so that both halves finish together;
      // for example, iterator 86 gives round(86/173·100) = 50.
      iterator2 = Math.round((float)iterator/k_rechts*k_links);
      q2.addPoint(dr_spitze_x,dr_spitze_y);
      q2.addPoint(x0+dr_g,y0);
      q2.addPoint(x0+dr_g+(int)(v_r_x+vekt_links_x*(k_links-iterator2)),y0+(int)(v_r_y+vekt_links_y*(k_links-iterator2)));
      q2.addPoint(x0+dr_g+(int)(v_r_x+vekt_links_x*(k_links+k_rechts-iterator2)),y0+(int)(v_r_y+vekt_links_y*(k_links+k_rechts-iterator2)));
      q2.addPoint(dr_spitze_x,dr_spitze_y);
    } 

    // Zeichnen...

    g.setColor(Color.yellow);
    // Every frame repaints the whole background first and then draws the red shapes over the blue
    // squares, so no trace of the previous frame remains.
    g.fillRect(0,0,width,height);
    g.setColor(Color.green);
    g.fillPolygon(dr);
    g.setColor(Color.blue);
    g.fillPolygon(q_hypo);
    g.fillPolygon(q_kat_links);
    g.fillPolygon(q_kat_rechts);
    g.setColor(Color.red);
    g.fillPolygon(q1);
    g.fillPolygon(q2);
    g.setColor(Color.black);
    g.drawPolygon(linie);
    if (sequenz > 1) {
      g.setColor(Color.black);
      g.drawPolygon(q3);
    }
    // setPainted is called while paint still holds the object lock, which notifyAll requires.
    setPainted();
  }


  public static void main(String[] args) {
  	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			Scherungsbeweis beweis = new Scherungsbeweis();
			beweis.init();
			beweis.start();
		}
	});
  }

  private synchronized void setPainted() {
	painted = true;
	notifyAll();
  }

  public void start() {
	// The null check keeps a second start call from launching another animator while one is
	// referenced.
	if (animatorThread == null) {
		animatorThread = new Thread(this);
		animatorThread.setName("Beweis des Pythagoras");
		animatorThread.start();
	}
  }

  public void stop() {
	if (animatorThread != null && animatorThread.isAlive()) {
		animatorThread.interrupt();
	}
	// Clearing the reference lets the next start create a fresh thread.
	animatorThread = null;
  }

  public void mouseClicked(MouseEvent e) {
	if (Maus == false) {
		stop();
		Maus = true;
	}
	e.consume();
  }

  public void mousePressed(MouseEvent e) {
	if (Maus == false) {
		stop();
		Maus = true;
	}
	e.consume();
  }

  public void mouseReleased(MouseEvent e) {
	if (Maus == true) {
		Maus = false;	
		start();
	}
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
	if (Maus == true) {
		pressY = e.getY();
		
		// The pointer height picks the sequence, with the bottom third giving 1 and the top third
		// giving 3; for y = 300, sequenz = floor(4 − 1.667) = 2, anteil = (540−300−180)/180 ≈ 0.33
		// and iterator = round(0.33·200) = 67. Heights outside 0..height give a sequenz with no
		// case, so no red shape is drawn.
		sequenz = (int)Math.floor(4.0-((float)pressY/height*3.0));	// 4-(x/540*3)
		// ...und den Anteil innerhalb des aktuellen Sequenzbereiches bestimmen:
		float anteil = (height-pressY-seq_bereich*(sequenz-1))/seq_bereich;	// (540-x-180*(s-1))/180
		
		switch (sequenz) {
			case 1: iterator = Math.round(anteil*dr_hoehe); break;	// bis zur Hypotenuse=dr_hoehe
			case 2: iterator = Math.round(anteil*dr_g); break;		// bis zum Kathetendreieck=dr_g
			case 3: iterator = Math.round(anteil*k_rechts); break;	// bis in die Kathetenprojektion=k_rechts
		};

		// One frame for the dragged position is rendered into the offscreen image and then copied
		// to the window.
		paint(g2);

		g1.drawImage(offscreen, 0, 0, this);
	}
	e.consume();
  }

  public void mouseMoved(MouseEvent e) {
  }
  
  public void run() {
	try {
		int richtung = 1;
		// The animation bounces: it runs forward through sequences 1 to 3, back from 3 to 1, and
		// repeats until interrupted.
		int sequenz_ende = dr_hoehe;
		sequenz = 1;
		while (sequenz < 4) {
			if (sequenz == 1) sequenz_ende = dr_hoehe;
			if (sequenz == 2) sequenz_ende = dr_g;
			if (sequenz == 3) sequenz_ende = k_rechts;
			if (richtung == -1) {	// rückwärts
				iterator = sequenz_ende;	// am Ende der aktuellen Sequenz beginnen
			} else {				// vorwärts
				iterator = 0;
			}
			// The bound is inclusive, so each pass draws sequenz_ende + 1 frames, for example 88
			// in sequence 1, about 6 ms apart.
			while (	(richtung ==  1 && iterator <=  sequenz_ende  ) |	//     vorwärts
			(	richtung == -1 && iterator >=  0)	) {		// rückwärts
		  		paint(g2);
				g1.drawImage(offscreen, 0, 0, this);
				iterator += richtung;
				try {
					Thread.sleep(speed);
				} catch (InterruptedException e) {
					// An interrupt from stop ends the thread here; if the flag was set between
					// sleeps, the next sleep throws at once.
					return;
				}
			}
			sequenz+=richtung;
			// Stepping past either end turns the direction around and stays on the last sequence,
			// so that sequence is replayed in the opposite direction.
			if (sequenz == 4 && richtung == 1) {
				sequenz = 3;	// als aktuelle Seq bei der Rückwärtsrichtung
				richtung = -1;
			}
			if (sequenz == 0 && richtung == -1) {
				sequenz = 1;	// sequenz 0 nicht als Endposition bei der Rückwärtsrichtung
				richtung = 1;
			}
		}
	} catch (Exception e) {
		System.out.println("Exception in run(): " + e.toString());
	}
  }

}
