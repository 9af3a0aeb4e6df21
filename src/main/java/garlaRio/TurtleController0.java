package garlaRio;

import torrilor.GrobArena;
import torrilor.Turtle;

import java.awt.Color;

public class TurtleController0 extends Controller {

  private Turtle turtle = new Turtle( Color.green );
  private boolean pen = false;

  public TurtleController0(GrobArena arena, Log log, ThreadCounter threadCounter) {
    super(arena, log, threadCounter);
    arena.add(turtle);
  }

  public String controllerName() {
    return "Turtle0";
  }

  public String[] buttons() {
    return new String[] { "reset" };
  }   
  public String[] checkBoxes() {
    return new String[] { "pen" };
  }   
  public String[] startUp() {
    return new String[] { "reset" };
  }

  /**
   * Places the turtle at rest in the centre of the arena, facing right, with its trail cleared. The
   * pen goes down again if the pen box is ticked.
   */
  public void reset() {
    turtle.reset();
    turtle.clearTrail();
    turtle.setPosition(arena.getWidth()/2.0, arena.getHeight()/2.0);
    if( pen ) turtle.penDown();
  }

  public void penOn(){
    pen=true;
    turtle.penDown();
  }
  public void penOff(){
    pen=false;
    turtle.penUp();
  }
  /**
   * Called by name from the arrow keys: left and right turn by 30, up and down change speed by 10.
   */
  public void left(){turtle.setOrientation(turtle.getOrientation()-30);}
  public void right(){turtle.setOrientation(turtle.getOrientation()+30);}
  public void up(){turtle.setSpeed(turtle.getSpeed()+10);}
  public void down(){turtle.setSpeed(turtle.getSpeed()-10);}
}
