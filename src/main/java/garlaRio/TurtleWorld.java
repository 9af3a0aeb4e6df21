package garlaRio;

/**
 * Starts the program.
 */
public class TurtleWorld {

  public static void main(String[] args) {
    new MainFrame().setVisible(true);
  }
}
