package garlaRio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Keeps count of the controller methods running now and shows them in the status bar.
 */
public class ThreadCounter {

  private JLabel statusBar;
  private List<String> running = new ArrayList<String>();

  public ThreadCounter(JLabel statusBar) {
    this.statusBar = statusBar;
  }

  public synchronized void increment(String name) {
    running.add(name);
    show();
  }

  public synchronized void decrement(String name) {
    running.remove(name);
    show();
  }

  /** Called while synchronized, so the label's changes keep their order on the event thread. */
  private void show() {
    final String text = running.isEmpty() ? "Ready." : "Running: "+String.join(", ", running);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        statusBar.setText(text);
      }
    });
  }
}
