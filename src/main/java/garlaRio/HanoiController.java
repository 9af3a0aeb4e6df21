package garlaRio;

import torrilor.GrobArena;
import torrilor.ShapeGrob;

import java.awt.Color;
import java.awt.Rectangle;

public class HanoiController extends Controller {

  private static final int DISCS = 4;
  private static final int DISC_HEIGHT = 20;
  private static final int PEG_HEIGHT = 120;
  private static final String PEG_NAMES = "ABC";
  private static final Color[] COLORS = { Color.red, Color.orange, Color.green, Color.blue };

  private ShapeGrob[] pegs = new ShapeGrob[3];
  /** discs[0] is disc 1, the smallest. */
  private ShapeGrob[] discs = new ShapeGrob[DISCS];
  /** How many discs each peg holds. */
  private int[] heights = new int[3];

  public HanoiController(GrobArena arena, Log log, ThreadCounter threadCounter) {
    super(arena, log, threadCounter);
    for( int p=0; p<pegs.length; ++p ){
      pegs[p] = new ShapeGrob(new Rectangle(-5,-PEG_HEIGHT,10,PEG_HEIGHT));
      arena.add(pegs[p]);
    }
    for( int d=DISCS; d>0; --d ){
      discs[d-1] = new ShapeGrob(new Rectangle(-10-10*d,-DISC_HEIGHT,20+20*d,DISC_HEIGHT));
      discs[d-1].setFillColor(COLORS[d-1]);
      arena.add(discs[d-1]);
    }
  }

  public String controllerName() {
    return "Hanoi";
  }

  public String[] buttons() {
    return new String[] { "solve", "reset" };
  }   
  public String[] checkBoxes() {
    return new String[] { };
  }   
  public String[] startUp() {
    return new String[] { "reset" };
  }

  /**
   * Spreads the pegs across the arena and stacks the discs on the left one, largest at the bottom.
   */
  public void reset() {
    for( int p=0; p<pegs.length; ++p ){
      pegs[p].setPosition(pegX(p), base());
      heights[p] = 0;
    }
    for( int d=DISCS; d>0; --d ) put(d, 0);
    log.clear();
  }
  private double pegX(int peg){
    return arena.getWidth()*(peg+1)/4.0;
  }
  private double base(){
    return arena.getHeight()-20;
  }
  /** Puts disc d on top of the peg's stack. */
  private void put(int d, int peg){
    discs[d-1].setPosition(pegX(peg), base()-DISC_HEIGHT*heights[peg]++);
  }

  /**
   * Moves the tower from the left peg to the right one, a disc every half second.
   */
  public void solve() {
    reset();
    move(DISCS, 0, 2, 1);
  }
  /** Moves the top n discs from one peg to another, the third one helping. */
  private void move(int n, int from, int to, int via){
    if( n==0 ) return;
    move(n-1, from, via, to);
    pause(0.5);
    heights[from]--;
    put(n, to);
    log.println("Move disc "+n+" from "+PEG_NAMES.charAt(from)+" to "+PEG_NAMES.charAt(to));
    move(n-1, via, to, from);
  }
}
