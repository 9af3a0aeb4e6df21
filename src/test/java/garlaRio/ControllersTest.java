/*
 * Checks the Hanoi, SkyWriter, turtle and radar-tag controllers by calling their methods directly,
 * reading back the arena's grobs in the order they were added, and painting the arena into an
 * image to test its pixels.
 */
package garlaRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import torrilor.Grob;
import torrilor.GrobArena;
import torrilor.Turtle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives each controller as MainFrame does, in an 800 by 400 arena that is not displayed, so the
 * arena moves its grobs only when a test steps it.
 */
public class ControllersTest {

  @Rule public Timeout timeout = Timeout.seconds(20);
  private GrobArena arena = new GrobArena();
  /**
   * A StringBuffer, since in the radar-tag test the start thread appends to it while the test
   * thread polls it.
   */
  private StringBuffer text = new StringBuffer();
  private Log log = new Log() {
    public void print(String s) {
      text.append(s);
    }
    public void clear() {
      text.setLength(0);
    }
  };
  private ThreadCounter threadCounter = new ThreadCounter(new JLabel());

  @Before
  public void sizeArena() {
    // Without this the arena's width and height are 0, and the controllers place everything from
    // those values.
    arena.setSize(800, 400);
  }

  private List<Grob> grobs() {
    List<Grob> grobs = new ArrayList<Grob>();
    for( Grob grob : arena ) grobs.add(grob);
    return grobs;
  }
  private BufferedImage paint() {
    BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    arena.paint(g);
    g.dispose();
    return image;
  }
  /**
   * pause leaves the monitor and then enters it again, and leaving a ReentrantLock the thread does
   * not hold throws IllegalMonitorStateException, so any method that pauses must run while
   * entered.
   */
  private static void runEntered(Controller controller, Runnable method) {
    controller.enter();
    try {
      method.run();
    } finally {
      controller.leave();
    }
  }

  @Test
  public void radarTagResetPlacesTurtlesAndRectangle() {
    new RadarTagController(arena, log, threadCounter).reset();
    List<Grob> grobs = grobs();
    Turtle alice = (Turtle) grobs.get(0);
    assertEquals(new Rectangle(770,190,20,20), alice.getShape().getBounds());
    assertEquals(180, alice.getOrientation(), 0);
    assertEquals(new Rectangle(10,190,20,20), grobs.get(1).getShape().getBounds());
    assertEquals(new Rectangle(400,0,50,30), grobs.get(2).getShape().getBounds());
  }

  @Test
  public void radarTagStartScoresAndStopEndsTheLoop() throws Exception {
    final RadarTagController controller = new RadarTagController(arena, log, threadCounter);
    Thread start = new Thread(new Runnable() {
      public void run() {
        runEntered(controller, new Runnable() {
          public void run() {
            controller.start();
          }
        });
      }
    });
    start.start();
    Turtle alice = (Turtle) grobs().get(0);
    Turtle bob = (Turtle) grobs().get(1);
    while( alice.getSpeed()==0 ) Thread.sleep(10);
    // Entering succeeds only while the start thread is inside a pause, so Bob's move does not
    // interleave with a pass of its loop.
    controller.enter();
    bob.setPosition(750, 200);
    controller.leave();
    // Alice's radar turns on after 30 passes of a tenth of a second.
    while( text.indexOf("Alice scores! The score is Alice 1 Bob 0")<0 ) Thread.sleep(50);
    runEntered(controller, new Runnable() {
      public void run() {
        controller.stop();
      }
    });
    start.join(1000);
    assertFalse(start.isAlive());
  }

  @Test
  public void turtle0KeysSteerAndPenDraws() {
    TurtleController0 controller = new TurtleController0(arena, log, threadCounter);
    controller.reset();
    Turtle turtle = (Turtle) grobs().get(0);
    controller.right();
    assertEquals(30, turtle.getOrientation(), 0);
    controller.left();
    controller.up();
    controller.up();
    controller.down();
    assertEquals(10, turtle.getSpeed(), 0);

    controller.penOn();
    // After reset the turtle sits at (400,200) facing 0 at speed 10, so each 3-second step moves
    // it 30 pixels: x 410 is passed with the pen down and x 445 with it up.
    arena.step(3);
    controller.penOff();
    arena.step(3);
    BufferedImage image = paint();
    assertEquals(Color.green.getRGB(), image.getRGB(410, 200));
    assertEquals(Color.white.getRGB(), image.getRGB(445, 200));
  }

  @Test
  public void skyWriterTrailFadesBehindTheWord() {
    final SkyWriter controller = new SkyWriter(arena, log, threadCounter);
    controller.reset();
    runEntered(controller, new Runnable() {
      public void run() {
        controller.write();
      }
    });
    assertEquals("HI\n", text.toString());
    BufferedImage image = paint();
    // The I is written last and stays; the left stroke of the H, written first, has faded.
    assertEquals(Color.magenta.getRGB(), image.getRGB(333, 150));
    assertNotEquals(Color.magenta.getRGB(), image.getRGB(66, 150));
  }

  @Test
  public void hanoiSolveMovesTheTowerToTheRightPeg() {
    final HanoiController controller = new HanoiController(arena, log, threadCounter);
    runEntered(controller, new Runnable() {
      public void run() {
        // Pauses half a second before each of its 15 moves, about 7.5 seconds in all, which is
        // within the 20-second timeout.
        controller.solve();
      }
    });
    String[] moves = text.toString().split("\n");
    // Four discs take 2^4 - 1 = 15 moves. The first comes from the recursion move(4,A,C,B), then
    // move(3,A,B,C) and move(2,A,C,B), down to move(1,A,B,C), which takes disc 1 from A to B.
    assertEquals(15, moves.length);
    assertEquals("Move disc 1 from A to B", moves[0]);
    List<Grob> grobs = grobs();
    // Three pegs, then the discs from the largest up.
    for( int i=0; i<4; ++i ) {
      Rectangle bounds = grobs.get(3+i).getShape().getBounds();
      // Discs are centred on their position, and the right peg stands at 800*3/4 = 600.
      // grobs.get(3+i) is disc 4-i, stacked i discs above the base at 400-20 = 380.
      assertEquals(600, bounds.getCenterX(), 0);
      assertEquals(380-20*i, bounds.getMaxY(), 0);
    }
  }
}
