package garlaRio;

import torrilor.GrobArena;
import torrilor.Monitor;

/**
 * The base of every tab's controller. MainFrame calls its public methods by name, each on its own
 * thread between enter() and leave(), so the methods of one controller exclude each other.
 */
public abstract class Controller {

  protected GrobArena arena;
  protected Log log;
  private ThreadCounter threadCounter;
  private Monitor monitor = new Monitor();

  public Controller(GrobArena arena, Log log, ThreadCounter threadCounter) {
    this.arena = arena;
    this.log = log;
    this.threadCounter = threadCounter;
  }

  /** The tab's title. */
  public abstract String controllerName();
  /** The names of the methods that get a button. */
  public abstract String[] buttons();
  /** The names n of the check boxes, each calling nOn or nOff. */
  public abstract String[] checkBoxes();
  /** The names of the methods that run when the tab is built. */
  public abstract String[] startUp();

  public ThreadCounter threadCounter() {
    return threadCounter;
  }

  public void enter() {
    monitor.enter();
  }

  public void leave() {
    monitor.leave();
  }

  /**
   * Waits the given seconds outside the controller, so that its other methods can run meanwhile,
   * and enters it again before returning.
   */
  public void pause(double seconds) {
    leave();
    try {
      Thread.sleep((long)(seconds*1000));
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      enter();
    }
  }
}
