/*
 * JUnit tests that launch the Scherungsbeweis window through its main method and find the new
 * frame among all frames. They check the window's size, position and title, sample pixel colours
 * of the painted figure, follow the animation's sequence counter and steer the sequences with
 * synthetic mouse events. Each test stores its frame in f, which the After method stops and
 * disposes. Events are delivered with invokeAndWait, so the test reads the frame's fields only
 * after the event thread has handled them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ScherungsbeweisTest {

  Scherungsbeweis f;

  // Startet das Programm über main und liefert das Fenster, das es geöffnet hat.
  static Scherungsbeweis starte() throws Exception {
	// MouseEvent vor dem ersten Fenster initialisieren: tut der Testthread das erst später, kann er
	// sich dabei mit dem AWT-Thread verklemmen.
	Class.forName("java.awt.event.MouseEvent");
	// Frames that already exist are recorded first, so a window left open by an earlier test is
	// never mistaken for the new one.
	List<Frame> vorher = Arrays.asList(Frame.getFrames());
	Scherungsbeweis.main(new String[0]);
	// Waiting for an empty task on the event thread lets any work that main queued there run
	// before the frames are searched.
	SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	for (Frame neu : Frame.getFrames()) {
		if (neu instanceof Scherungsbeweis && !vorher.contains(neu)) return (Scherungsbeweis) neu;
	}
	throw new AssertionError("main hat kein Fenster geöffnet");
  }

  /**
   * Fractional coordinates are cut to int before the pixel is read, and the one-argument Color
   * constructor drops the alpha byte, so the result compares equal to opaque constants such as
   * Color.red.
   */
  static Color farbe(BufferedImage bild, double x, double y) {
	return new Color(bild.getRGB((int) x, (int) y));
  }

  static void maus(final Scherungsbeweis f, int id, int y) throws Exception {
	// Every event is a left-button event at x 250; only y varies, and the drag tests use that
	// height to choose a sequence.
	final MouseEvent e = new MouseEvent(f, id, System.currentTimeMillis(),
			MouseEvent.BUTTON1_DOWN_MASK, 250, y, 1, false, MouseEvent.BUTTON1);
	SwingUtilities.invokeAndWait(new Runnable() { public void run() { f.dispatchEvent(e); } });
  }

  // Drücken oder Klicken hält die Animation an; wartet, bis ihr Thread zu Ende ist.
  static void halte(Scherungsbeweis f, int id) throws Exception {
	// The thread is taken before the event because the press or click sets animatorThread to null.
	Thread animation = f.animatorThread;
	assertTrue(animation.isAlive());
	maus(f, id, 450);
	assertNull(f.animatorThread);
	// The join has a 20 second limit and is followed by an isAlive check, so a thread that never
	// stops fails the test instead of blocking it.
	animation.join(20000);
	assertFalse(animation.isAlive());
  }

  @After
  public void schliessen() {
	f.stop();
	f.dispose();
  }

  @Test
  public void startZeigtDieFigurImFenster() throws Exception {
	f = starte();
	assertTrue(f.isShowing());
	assertEquals("Scherungsbeweis", f.getTitle());
	assertEquals(new Dimension(500, 540), f.getSize());
	Dimension schirm = Toolkit.getDefaultToolkit().getScreenSize();
	assertEquals(new Point((schirm.width - 500) / 2, (schirm.height - 540) / 2), f.getLocation());

	// das Bild ohne animierte Sequenz, wie vor dem Start der Animation
	Thread animation = f.animatorThread;
	f.stop();
	animation.join(20000);
	// With sequence 0 the still figure is painted, so the colour checks below see no animation
	// step.
	f.sequenz = 0;
	BufferedImage bild = new BufferedImage(500, 540, BufferedImage.TYPE_INT_RGB);
	f.paint(bild.getGraphics());
	assertEquals(Color.green, farbe(bild, f.x0 + 83, f.y0 - 29));
	assertEquals(Color.blue, farbe(bild, f.x0 + 100, f.y0 + 100));
	assertEquals(Color.blue, farbe(bild, (f.x0 + f.dr_spitze_x + f.v_l_x) / 2, (f.y0 + f.dr_spitze_y + f.v_l_y) / 2));
	assertEquals(Color.blue, farbe(bild, (f.x0 + f.dr_g + f.dr_spitze_x + f.v_r_x) / 2, (f.y0 + f.dr_spitze_y + f.v_r_y) / 2));
	assertEquals(Color.yellow, farbe(bild, f.x0 - 50, f.y0 + 100));
	assertEquals(Color.black, farbe(bild, f.dr_spitze_x, f.y0 + 100));
  }

  @Test
  public void animationLaeuftVorUndZurueck() throws Exception {
	f = starte();
	assertEquals("Beweis des Pythagoras", f.animatorThread.getName());
	int[] folge = {1, 2, 3, 2, 1};
	int n = 0;
	long ende = System.currentTimeMillis() + 90000;
	while (n < folge.length && System.currentTimeMillis() < ende) {
		// n advances only when the current sequence equals the next expected value, so the values
		// 1, 2, 3, 2, 1 must be seen in this order within 90 seconds.
		if (f.sequenz == folge[n]) n++;
		Thread.sleep(1);
	}
	assertEquals(folge.length, n);
  }

  @Test
  public void mausSteuertDieSequenzen() throws Exception {
	f = starte();
	// The offscreen image is kept and read after each drag, since the drags redraw into this same
	// image.
	BufferedImage bild = (BufferedImage) f.offscreen;
	halte(f, MouseEvent.MOUSE_PRESSED);

	maus(f, MouseEvent.MOUSE_DRAGGED, 450);
	assertEquals(1, f.sequenz);
	// A drag at y 450 is expected to give sequence 1 with iterator 44; y 270 gives 2 and 100, and
	// y 1 gives 3 and 172.
	assertEquals(44, f.iterator);
	assertEquals(Color.red, farbe(bild, f.x0 + 100, f.y0 + 100));
	assertNotEquals(Color.black, farbe(bild, f.dr_spitze_x, f.dr_spitze_y - 100));

	// Mitte: Sequenz 2 halb angehoben, ab hier mit dem Umriss des Endbildes
	maus(f, MouseEvent.MOUSE_DRAGGED, 270);
	assertEquals(2, f.sequenz);
	assertEquals(100, f.iterator);
	assertEquals(Color.black, farbe(bild, f.dr_spitze_x, f.dr_spitze_y - 100));

	// knapp unter dem oberen Rand: Sequenz 3 fast am Ende, beide Kathetenquadrate rot
	maus(f, MouseEvent.MOUSE_DRAGGED, 1);
	assertEquals(3, f.sequenz);
	assertEquals(172, f.iterator);
	assertEquals(Color.red, farbe(bild, (f.x0 + f.dr_spitze_x + f.v_l_x) / 2, (f.y0 + f.dr_spitze_y + f.v_l_y) / 2));
	assertEquals(Color.red, farbe(bild, (f.x0 + f.dr_g + f.dr_spitze_x + f.v_r_x) / 2, (f.y0 + f.dr_spitze_y + f.v_r_y) / 2));

	// über dem Fenster passt keine Sequenz: der Iterator bleibt
	maus(f, MouseEvent.MOUSE_DRAGGED, -10);
	assertEquals(172, f.iterator);

	// Loslassen startet die Animation wieder mit Sequenz 1
	maus(f, MouseEvent.MOUSE_RELEASED, -10);
	long ende = System.currentTimeMillis() + 20000;
	while (f.sequenz == 4 && System.currentTimeMillis() < ende) Thread.sleep(1);
	assertEquals(1, f.sequenz);

	halte(f, MouseEvent.MOUSE_CLICKED);
	// After destroy, a drag must leave both sequence and iterator unchanged.
	f.destroy();
	int sequenz = f.sequenz, iterator = f.iterator;
	maus(f, MouseEvent.MOUSE_DRAGGED, 100);
	assertEquals(sequenz, f.sequenz);
	assertEquals(iterator, f.iterator);
  }

  @Test
  public void fensterZeichnetNeuUndBeendetBeimSchliessen() throws Exception {
	f = starte();
	halte(f, MouseEvent.MOUSE_PRESSED);
	maus(f, MouseEvent.MOUSE_DRAGGED, 450);
	// das Fenster übermalen; Swings repaint zeichnet das aktuelle Bild wieder
	SwingUtilities.invokeAndWait(new Runnable() { public void run() {
		Graphics g = f.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 500, 540);
		g.dispose();
		f.repaint();
	} });
	Robot robot = new Robot();
	// waitForIdle lets the queued repaint reach the screen before the Robot reads pixels relative
	// to the window's screen position.
	robot.waitForIdle();
	Point p = f.getLocationOnScreen();
	assertEquals(Color.red, robot.getPixelColor(p.x + f.x0 + 100, p.y + f.y0 + 100));
	assertEquals(Color.blue, robot.getPixelColor(p.x + f.x0 + 100, p.y + f.y0 + 195));

	// in einem eigenen Prozess (main unten) beendet das Schließen des Fensters das Programm
	Process programm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "ScherungsbeweisTest").inheritIO().start();
	boolean beendet = programm.waitFor(60, TimeUnit.SECONDS);
	programm.destroyForcibly();
	assertTrue(beendet);
	assertEquals(0, programm.exitValue());
  }

  /**
   * Entry point for the child process: it opens the window and sends it a closing event, and the
   * test expects the process to exit with status 0.
   */
  public static void main(String[] args) throws Exception {
	final Scherungsbeweis f = starte();
	SwingUtilities.invokeAndWait(new Runnable() { public void run() {
		f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
	} });
  }
}
