package garlaRio;

import torrilor.GrobArena;
import torrilor.Turtle;

import java.awt.Color;

public class SkyWriter extends Controller {

  /**
   * The strokes of HI as x0, y0, x1, y1, in units of a sixth of the arena's height, in the order
   * they are written. Together they are 14 units long.
   */
  private static final double[][] STROKES = {
    {1,1, 1,5}, {3,1, 3,5}, {1,3, 3,3}, {5,1, 5,5}
  };
  /** Pixels the turtle goes between two pauses. */
  private static final double STEP = 5;

  private Turtle turtle = new Turtle( Color.magenta );

  public SkyWriter(GrobArena arena, Log log, ThreadCounter threadCounter) {
    super(arena, log, threadCounter);
    arena.add(turtle);
  }

  public String controllerName() {
    return "SkyWriter";
  }

  public String[] buttons() {
    return new String[] { "write" };
  }   
  public String[] checkBoxes() {
    return new String[] { };
  }   
  public String[] startUp() {
    return new String[] { "reset" };
  }

  /**
   * Places the turtle near the left edge with its pen up and its trail cleared. The trail is kept
   * to 8 of the word's 14 units, so the first strokes fade while the last are written.
   */
  public void reset() {
    turtle.reset();
    turtle.clearTrail();
    turtle.setTrailLength(8*unit());
    turtle.setPosition(20, arena.getHeight()/2.0);
  }
  private double unit(){
    return arena.getHeight()/6.0;
  }

  /**
   * Writes HI stroke by stroke: the pen is lifted, the turtle goes to the stroke's start, and with
   * the pen down it goes along the stroke in small steps.
   */
  public void write() {
    log.println("HI");
    double unit = unit();
    for( int i=0; i<STROKES.length; ++i ){
      double x0 = STROKES[i][0]*unit;
      double y0 = STROKES[i][1]*unit;
      double dx = STROKES[i][2]*unit-x0;
      double dy = STROKES[i][3]*unit-y0;
      int steps = (int)Math.ceil( Math.hypot(dx, dy)/STEP );
      turtle.penUp();
      turtle.setPosition(x0, y0);
      turtle.setOrientation( Math.toDegrees(Math.atan2(dy, dx)) );
      turtle.penDown();
      for( int j=1; j<=steps; ++j ){
        turtle.setPosition(x0+dx*j/steps, y0+dy*j/steps);
        pause(0.02);
      }
    }
  }
}
