package garlaRio;

import torrilor.Grob;
import torrilor.GrobArena;
import torrilor.Turtle;

import java.awt.Color;

public class TurtleController1 extends Controller {

  private Turtle first = new Turtle( Color.red );
  private Turtle second = new Turtle( Color.blue );

  public TurtleController1(GrobArena arena, Log log, ThreadCounter threadCounter) {
    super(arena, log, threadCounter);
    arena.add(first);
    arena.add(second);
  }

  public String controllerName() {
    return "Turtle1";
  }

  public String[] buttons() {
    return new String[] { "reset" };
  }   
  public String[] checkBoxes() {
    return new String[] { };
  }   
  public String[] startUp() {
    return new String[] { "reset" };
  }

  /**
   * Places the turtles at one third and two thirds of the arena's width at mid height, with fresh
   * trails and their pens down, so that dragging one draws its path.
   */
  public void reset() {
    double x = arena.getWidth();
    double y = arena.getHeight();
    place(first, x/3, y/2);
    place(second, 2*x/3, y/2);
    log.clear();
  }
  private void place(Turtle t, double x, double y){
    t.reset();
    t.clearTrail();
    t.setPosition(x, y);
    t.penDown();
  }

  /**
   * Called by name when a drag ends: logs whether the dragged turtle's trail crosses the other's
   * and its own, and whether it was dropped onto the other turtle.
   */
  public void onEndDrag(Grob dragged, Grob target){
    Turtle turtle = (Turtle) dragged;
    Turtle other = turtle==first ? second : first;
    String line = "The trail "+(turtle.doesTrailIntersectTrail(other) ? "crosses" : "does not cross")
        +" the other trail and "+(turtle.doesTrailIntersectTrail(turtle) ? "crosses" : "does not cross")
        +" itself";
    if( target==other ) line += "; dropped onto the other turtle";
    log.println(line+".");
  }
}
