/*
 * Finds each tab's parts by the layout its casts expect: a button bar to the north, a status label
 * to the south, and a split pane in the centre with the arena above the log, each in a scroll
 * pane. Controller methods run on their own threads, so each test polls the status, the log or a
 * grob until the change shows, and the 20-second timeout ends any wait that never does.
 */
package garlaRio;

import static org.junit.Assert.assertEquals;

import torrilor.Grob;
import torrilor.GrobArena;
import torrilor.Turtle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the window as a user would, through its components' events. Needs a display.
 */
public class MainFrameTest {

  @Rule public Timeout timeout = Timeout.seconds(20);
  private JTabbedPane tabs;

  @Before
  public void buildFrameAndWaitForStartUp() throws Exception {
    tabs = (JTabbedPane) new MainFrame().getContentPane().getComponent(0);
    // Each tab's start-up methods must end before a test acts. Ready. is the text ThreadCounter
    // shows when no method is running.
    for( int i=0; i<tabs.getTabCount(); ++i )
      while( !status(i).equals("Ready.") ) Thread.sleep(20);
  }

  private Component part(int tab, String where) {
    JPanel panel = (JPanel) tabs.getComponentAt(tab);
    return ((BorderLayout) panel.getLayout()).getLayoutComponent(where);
  }
  private String status(int tab) {
    return ((JLabel) part(tab, BorderLayout.SOUTH)).getText();
  }
  /** The arena, or with top false the log. */
  private Component pane(int tab, boolean top) {
    JSplitPane split = (JSplitPane) part(tab, BorderLayout.CENTER);
    return ((JScrollPane) (top ? split.getTopComponent() : split.getBottomComponent())).getViewport().getView();
  }
  private AbstractButton button(int tab, int index) {
    return (AbstractButton) ((JPanel) part(tab, BorderLayout.NORTH)).getComponent(index);
  }

  @Test
  public void tabsInOrderWithTheirButtons() {
    String titles = "";
    for( int i=0; i<tabs.getTabCount(); ++i ) {
      titles += tabs.getTitleAt(i)+":";
      JPanel buttonBar = (JPanel) part(i, BorderLayout.NORTH);
      for( Component c : buttonBar.getComponents() )
        titles += " "+((AbstractButton) c).getText()+(c instanceof JCheckBox ? "[]" : "");
      titles += ";";
    }
    assertEquals("Turtle0: reset pen[];Turtle1: reset;SkyWriter: write;Hanoi: solve reset;RadarTag: start stop;",
        titles);
  }

  @Test
  public void keyPressRunsTheControllerMethod() throws Exception {
    JPanel panel = (JPanel) tabs.getComponentAt(4);
    // Tab 4 is RadarTag, and its first grob is the turtle called Alice here.
    Turtle alice = (Turtle) ((GrobArena) pane(4, true)).iterator().next();
    // Straight to the tab's key listener, as the window is not shown and has no focus owner.
    panel.getKeyListeners()[0].keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
    while( alice.getOrientation()==180 ) Thread.sleep(20);
    // The key's method runs on its own thread, so the loop waits for the orientation to leave 180,
    // its value after reset; the turn then brings it to 150.
    assertEquals(150, alice.getOrientation(), 0);
  }

  @Test
  public void buttonRunsItsMethodOnItsOwnThread() throws Exception {
    final AbstractButton start = button(4, 0);
    final AbstractButton stop = button(4, 1);
    // start keeps running until stop is clicked, so meanwhile the status names it; the status
    // reads Ready. again only when no method is running.
    click(start);
    while( !status(4).equals("Running: start") ) Thread.sleep(20);
    click(stop);
    while( !status(4).equals("Ready.") ) Thread.sleep(20);
  }

  @Test
  public void turtle1LogsWhetherDraggedTrailsCross() throws Exception {
    GrobArena arena = (GrobArena) pane(1, true);
    JTextPane log = (JTextPane) pane(1, false);
    int x = arena.getWidth(), y = arena.getHeight()/2;
    // TurtleController1.reset put the first turtle at a third of the width, at mid height, with
    // its pen down. Dragging it straight down 60 pixels leaves a vertical trail that meets
    // nothing.
    drag(arena, x/3, y, x/3, y+60, x/3, y+60);
    while( log.getText().isEmpty() ) Thread.sleep(20);
    assertEquals("The trail does not cross the other trail and does not cross itself.\n", log.getText());
    // The second turtle goes down 30 and then left to 40 pixels past the first trail's x. Its
    // stretch at y+30 therefore cuts the first trail, which runs from y to y+60.
    drag(arena, 2*x/3, y, 2*x/3, y+30, x/3-40, y+30);
    while( log.getText().split("\n").length<2 ) Thread.sleep(20);
    assertEquals("The trail crosses the other trail and does not cross itself.", log.getText().split("\n")[1]);
  }

  private static void click(final AbstractButton button) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }
  /** Presses at the first point, drags through the others and releases at the last. */
  private static void drag(final GrobArena arena, final int... xy) throws Exception {
    // Runs on the event thread, and dispatchEvent hands each event straight to the arena's mouse
    // listeners. The press, the drags and the release are therefore handled in order by the time
    // this returns.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for( int i=0; i<xy.length; i+=2 ) {
          int id = i==0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
          arena.dispatchEvent(new MouseEvent(arena, id, 0, InputEvent.BUTTON1_DOWN_MASK, xy[i], xy[i+1], 1, false, MouseEvent.BUTTON1));
        }
        arena.dispatchEvent(new MouseEvent(arena, MouseEvent.MOUSE_RELEASED, 0, 0, xy[xy.length-2], xy[xy.length-1], 1, false, MouseEvent.BUTTON1));
      }
    });
  }
}
