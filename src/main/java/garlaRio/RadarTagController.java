/*
 * Runs a two-turtle tag game. reset places a red and a blue turtle at opposite sides of the arena
 * with opposite orientations, plus a collidable 50 by 30 rectangle at the top centre. start sets
 * speeds and a downward velocity for the rectangle, then loops with short pauses until stop clears
 * the volatile flag. In that loop the two turtles take turns holding a radar range of 40, and a
 * player scores when their turtle's checkRadarFor reports the other. Single-letter methods,
 * reached through key presses, steer and change speed.
 */
package garlaRio;

import torrilor.GrobArena;
import torrilor.ShapeGrob;
import torrilor.Turtle;

import java.awt.Color;
import java.awt.Rectangle;

public class RadarTagController extends Controller {

  private Turtle alice = new Turtle( Color.red );
  private Turtle bob = new Turtle( Color.blue );
  private ShapeGrob r0 = new ShapeGrob(new Rectangle(0,0,50,30));
  
  public RadarTagController(GrobArena arena, Log log, ThreadCounter threadCounter) {
    super(arena, log, threadCounter);
    arena.add(alice);
    arena.add(bob);
    arena.add(r0);
  }

  public String controllerName() {
    return "RadarTag";
  }

  public String[] buttons() {
    return new String[] { "start", "stop" };
  }   
  public String[] checkBoxes() {
    return new String[] { };
  }   
  public String[] startUp() {
    return new String[] { "reset" };
  }

  public void reset() {
    alice.reset();
    alice.clearTrail();
    alice.setTrailLength(Double.POSITIVE_INFINITY);
    bob.reset();
    bob.clearTrail();
    bob.setTrailLength(Double.POSITIVE_INFINITY);
    double x = arena.getWidth();
    double y  = arena.getHeight();
    // For an arena 800 wide, alice starts at x 780 and bob at x 20, both at half the height.
    alice.setPosition(x-20,y/2);
    bob.setPosition(20,y/2);
    alice.setOrientation(180);
    bob.setOrientation(0);
    r0.setPosition(x/2, 0);
    r0.setCollidable(true);
  }

  /**
   * Volatile because stop runs on a different worker thread from the start loop, which must see
   * the change.
   */
  private volatile boolean running = false;
  public void start(){
    reset();
    alice.setSpeed(10);
    bob.setSpeed(10);
    r0.setVelocity(0, 20);
    running=true;
    int count=0;
    int aliceScore=0;
    int bobScore=0;
    while(running){
      if( alice.checkRadarFor(bob) ){
        // The radar is switched off after a hit, so one sighting scores once instead of on every
        // pass until the turn ends.
        alice.setRadarRange(0.0);
        log.println("Alice scores! The score is Alice "+(++aliceScore)+" Bob "+bobScore );
      }
      if( bob.checkRadarFor(alice) ){
        bob.setRadarRange(0.0);
        log.println("Bob scores!   The score is Alice "+aliceScore+" Bob "+(++bobScore) );
      }
      pause(0.1);
      // At 30 pauses alice gets the radar, and at 60 bob gets it and count restarts at 0, so each
      // turtle holds it for 30 pauses at a time.
      if(++count==30){
        alice.setRadarRange( 40.0 );
        bob.setRadarRange(0.0);
      }
      if(count==60){
        alice.setRadarRange(0.0);
        bob.setRadarRange( 40.0 );
        count=0;
      }
    }
  }
  public void stop(){
    running=false;
    alice.setSpeed(0);
    bob.setSpeed(0);
  }
  private void turn(Turtle t, double deflection){
    double orientation = t.getOrientation();
    t.setOrientation( orientation+deflection );
  }
  private void faster(Turtle t, double amount){
    double speed = t.getSpeed();
    t.setSpeed( speed + amount );
  }
  /**
   * a and d turn alice by 30 either way, w and s change her speed by 10; j, l, i and k do the same
   * for bob.
   */
  public void a(){turn(alice, -30);}
  public void d(){turn(alice,  30);}
  public void w(){faster(alice,  10);}
  public void s(){faster(alice,  -10);}
  public void j(){turn(bob, -30);}
  public void l(){turn(bob,  30);}
  public void i(){faster(bob,  10);}
  public void k(){faster(bob,  -10);}
}
