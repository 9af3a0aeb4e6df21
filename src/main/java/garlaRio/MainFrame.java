/*
 * Builds a tabbed Swing window in which each tab hosts one Controller with its own GrobArena, log
 * pane and status-bar ThreadCounter, and turns user actions into reflective calls on that
 * controller. The constructor builds a menu bar and then passes one factory per controller to
 * initializeOneTab. initializeOneTab lays out the tab, wires arena mouse events, key presses,
 * buttons and check boxes, and launches the controller's startup methods. Every action looks up a
 * public method by name on the controller's class and runs it on a new thread. The counter is
 * incremented before that thread starts and decremented in the invoker's finally block, and the
 * call itself sits between controller.enter() and leave().
 */
package garlaRio;

import torrilor.ArenaListener;
import torrilor.Grob;
import torrilor.GrobArena;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class MainFrame extends JFrame {

  private static final long serialVersionUID = -6412571791124100909L;
  /**
   * Kept as a field so the tab-change listener can read the currently selected tab.
   */
  private JTabbedPane tabbedPane;
  
  /**
   * Lets the constructor hand each controller's constructor to initializeOneTab, which must first
   * create the arena, log and counter that make receives.
   */
  private interface ControllerFactory{
    Controller make(GrobArena arena, Log log, ThreadCounter threadCounter);
  }
  
  //Construct the frame
  public MainFrame() {
    // Turns on window-event delivery for the frame; exit-on-close is set separately at the end of
    // the constructor.
    enableEvents( AWTEvent.WINDOW_EVENT_MASK );
    // Any exception while building tabs is only printed, so a failure partway leaves the frame
    // with just the tabs built before it.
    try {
      setTitle("Turtle World");

      //Build menu bar
      JMenu fileMenu = new JMenu("File");
      JMenuItem exitMenuItem = new JMenuItem("Exit");
      exitMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Ends the whole JVM at once, taking any controller worker threads still running with
          // it.
          System.exit(0);
        }
      });

      JMenu helpMenu = new JMenu("Help");
      JMenuItem aboutMenuItem = new JMenuItem("About");
      aboutMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JOptionPane.showMessageDialog(
              MainFrame.this,
              "GarlaRio\n"
                  + "(c) Alex Sample\n"
                  + "Licence is granted to modify and redistribute\n"
                  + "this program in creative ways for fun and education." );
        }
      });

      JMenuBar menuBar = new JMenuBar();
      fileMenu.add(exitMenuItem);
      helpMenu.add(aboutMenuItem);
      menuBar.add(fileMenu);
      menuBar.add(helpMenu);
      setJMenuBar(menuBar);

      // Build the tabs
      tabbedPane = new JTabbedPane();
      this.getContentPane().add(tabbedPane);

      // Tabs appear in the order of these initializeOneTab calls, each titled by its controller's
      // controllerName.
      ControllerFactory factory = new ControllerFactory() {
        public Controller make(GrobArena arena, Log log, ThreadCounter threadCounter) {
          return new TurtleController0(arena, log, threadCounter);
        }
      };
      initializeOneTab(tabbedPane, factory);
      factory = new ControllerFactory() {

        public Controller make(GrobArena arena, Log log, ThreadCounter threadCounter) {
          return new TurtleController1(arena, log, threadCounter);
        }
      };
      initializeOneTab(tabbedPane, factory);

      factory = new ControllerFactory() {
        public Controller make(GrobArena arena, Log log, ThreadCounter threadCounter) {
          return new SkyWriter(arena, log, threadCounter);
        }
      };

      initializeOneTab(tabbedPane, factory);
      factory = new ControllerFactory() {
        public Controller make(GrobArena arena, Log log, ThreadCounter threadCounter) {
          return new HanoiController(arena, log, threadCounter);
        }
      };
      initializeOneTab(tabbedPane, factory);
      factory = new ControllerFactory() {
        public Controller make(GrobArena arena, Log log, ThreadCounter threadCounter) {
          return new RadarTagController(arena, log, threadCounter);
        }
      };
      initializeOneTab(tabbedPane, factory);

      ChangeListener cl = new ChangeListener() {
        // Catch changes in the tab and make sure the right
        // tab gets the focus.
        public void stateChanged(ChangeEvent e) {
          Component c = tabbedPane.getSelectedComponent();
          // The selected tab's panel is focusable and carries the Keys listener, so giving it
          // focus sends key strokes to the controller of the visible tab.
          if(c != null) c.requestFocusInWindow();
        }
      };
      tabbedPane.addChangeListener(cl);
      // Passing null is harmless here because stateChanged never reads its event argument.
      cl.stateChanged(null); // Ensure current tab gets focus
        
      this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Each call creates a separate status bar, log, arena, counter and controller, so no two tabs
   * share state. The controller must exist before the arena listener and key listener are made,
   * and its startup threads start only after the layout is validated.
   */
  private void initializeOneTab(JTabbedPane tabbedPane, ControllerFactory factory) throws Exception{
    // Build the graphical components
    JLabel statusBar = new JLabel();
    JPanel buttonBar = new JPanel();
    final JTextPane logComponent = new JTextPane();
    JSplitPane jSplitPane = new JSplitPane();
    JScrollPane arenaScrollPane = new JScrollPane();
    JScrollPane logScrollPane = new JScrollPane();

    // Build the other components
    ThreadCounter threadCounter = new ThreadCounter( statusBar );
    GrobArena arena = new GrobArena();
    // Controller code calls this log from worker threads as well as from the event thread, so
    // print and clear are synchronized.
    Log log = new Log(){
      // Appends at the document's end and then moves the caret there, so the scroll pane follows
      // the newest text.
      @Override public synchronized void print(String text) {
        Document doc = logComponent.getDocument();
        try{
          doc.insertString(doc.getLength(),text,null);
          logComponent.setCaretPosition(doc.getLength());
        } catch(BadLocationException e){
          // Both offsets come from the document's own length, so a BadLocationException is not
          // expected and is treated as an assertion failure.
          Assert.assertTrue(false, "Unreachable reached");
        }
      }
      public synchronized void clear() {
        Document doc = logComponent.getDocument();
        try{
          // Removes everything from offset 0 to the current length, after which the caret position
          // is 0.
          doc.remove(0,doc.getLength());
          logComponent.setCaretPosition(doc.getLength());
        } catch(BadLocationException e){
          Assert.assertTrue(false, "Unreachable reached");
        }
        
      }
    };
    // The factory receives the same arena, log and counter that this tab displays, so controller
    // output lands in this tab's panes.
    Controller controller = factory.make(arena, log, threadCounter);
    // Mouse and drag events on this arena are routed only to this tab's controller.
    arena.setListener(new ArenaEventListener(controller));
    
    // Lay out the panes in a panel and add it as a tab.
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    // The tab title is whatever the controller reports as its name.
    tabbedPane.addTab(controller.controllerName(), panel);
    statusBar.setText("Ready.");
    logComponent.setBackground(Color.lightGray);
    // Kept unfocusable so clicking in the log does not pull focus away from the panel that
    // receives key strokes.
    logComponent.setFocusable(false);
    
    jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    // A weight of 0.5 shares any extra height equally between the arena and the log when the
    // window grows.
    jSplitPane.setResizeWeight(0.5);
    
    panel.add(statusBar, BorderLayout.SOUTH);
    panel.add(buttonBar, BorderLayout.NORTH);
    panel.add(jSplitPane, BorderLayout.CENTER);
    
    
    jSplitPane.add(arenaScrollPane, JSplitPane.TOP);
    jSplitPane.add(logScrollPane, JSplitPane.BOTTOM);
    arenaScrollPane.setViewportView(arena);
    logScrollPane.setViewportView(logComponent);
    jSplitPane.setDividerLocation(300);
    
    // Make things visible
    logComponent.setVisible(true);
    arena.setVisible(true);
    
    // Create and add some custom buttons, check boxes, etc.
    createButtonBar(buttonBar, controller);
    
    // Make key strokes visible.
    KeyListener keyListener = new Keys(controller);
    // Key events reach the controller only while this panel has focus, which the tab-change
    // listener and the unfocusable buttons and log help preserve.
    panel.addKeyListener(keyListener);
    // Make the panel focusable so that the above listener gets key events.
    panel.setFocusable(true);
    
    // Compute some good positions and sizes. Packed only once, for the first tab: a later pack
    // would shrink the arenas that earlier tabs' startup methods may be reading.
    if( !isDisplayable() ) this.pack();
    // Every tab resets the frame to 800 by 600 after the one-time pack, so pack's computed size
    // does not stay.
    this.setSize( new Dimension(800,600) );
    validate();
    // Startup methods begin only after validate, so an arena read by a startup method such as
    // reset already has its laid-out size.
    startInitialThreads(threadCounter, buttonBar, controller);
    
    addWindowListener( new WindowAdapter() {
      public void windowActivated(WindowEvent e){
      }
    }); 
  }

  /**
   * Forwards arena mouse and drag events to controller methods onMousePressed, onMouseReleased,
   * onStartDrag and onEndDrag, which take Grob parameters; each call runs on its own thread.
   */
  private class ArenaEventListener implements ArenaListener{
    private Controller controller;
    
    ArenaEventListener(Controller controller){
      this.controller=controller;
    }
    
    public void mousePressed(Grob grob) {
      fire("onMousePressed", new Class[]{Grob.class}, new Object[]{grob});
    }
    public void mouseReleased(Grob grob) {
      fire("onMouseReleased", new Class[]{Grob.class}, new Object[]{grob});
    }
    public void startDrag(Grob draggedGrob){
      fire("onStartDrag", new Class[]{Grob.class}, new Object[]{draggedGrob});
    }
    public void endDrag(Grob draggedGrob, Grob target){
      fire("onEndDrag", new Class[]{Grob.class, Grob.class}, new Object[]{draggedGrob,target});
    }
    private void fire(String name, Class<?>[] parameterTypes, Object[] arguments) {
      try{
        // getMethod finds only public methods, inherited ones included, whose parameter types
        // match exactly. When the controller lacks the method, the event is reported on stderr and
        // no thread or count is added.
        Method method = controller.getClass().getMethod( name, parameterTypes );
        Runnable runnable = new Invoker(name, method, controller, arguments);
        Thread thread = new Thread(runnable);
        // Incrementing before start ensures the Invoker's decrement can never run first and
        // briefly undercount.
        controller.threadCounter().increment(name);
        thread.start();
      } catch (NoSuchMethodException e){
        System.err.println( "Couldn't find method "+name );
      } catch (SecurityException e){
        System.err.println( "Security exception while dealing with arena event" );
      }
    }
    
  }
  /**
   * Maps key presses to public no-argument controller methods named after the key, each run on a
   * new thread.
   */
  private class Keys implements KeyListener {
    
    private Controller controller;
    
    Keys(Controller controller){
      this.controller=controller;
    }
    
    public void keyPressed(KeyEvent event) {
      // Find the name of the method
      String name;
      // Works from key codes rather than typed characters, so Shift has no effect. For example,
      // VK_A is 65, which is 'A', giving the name "a", and VK_5 is 53, giving "digit5".
      int kc = event.getKeyCode();
      if( kc < '0' || kc > '9' ){
        // Letter key codes equal upper-case ASCII, so lower-casing gives method names such as "w"
        // or "k".
        if( 'A' <= kc && kc <= 'Z' ) name = (""+(char)kc).toLowerCase(); else
          switch(kc){
            case KeyEvent.VK_UP:    name="up"; break;
            case KeyEvent.VK_DOWN:  name="down"; break;
            case KeyEvent.VK_LEFT:  name="left"; break;
            case KeyEvent.VK_RIGHT: name="right"; break;
            case KeyEvent.VK_PAGE_UP: name="pageUp"; break;
            case KeyEvent.VK_PAGE_DOWN: name="pageDown"; break;
            case KeyEvent.VK_HOME: name="home"; break;
            case KeyEvent.VK_END: name="end"; break;
            case KeyEvent.VK_ESCAPE: name="escape"; break;
            // Any other key leaves the name empty, and the check below then ignores it.
            default: name="";
          }
      } else
        name="digit"+(kc - '0');

      // Invoke it
      if( name.length()>0 ) {
        try{
          Method method = controller.getClass().getMethod( name );
          Runnable runnable = new Invoker(name, method, controller);
          Thread thread = new Thread(runnable);
          controller.threadCounter().increment(name);
          thread.start();
        } catch (NoSuchMethodException e){
          System.err.println( "Couldn't find method "+name );
        } catch (SecurityException e){
          System.err.println( "Security exception while dealing with keypress" );
        }
      }
    }
    public void keyReleased(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {
    }
  }
  /**
   * Runs each name from startUp() on its own thread without waiting, so several startup methods
   * can run at the same time. A missing name is reported, and the remaining names still start.
   */
  private void startInitialThreads(ThreadCounter threadCounter,JPanel buttonBar, Controller controller){
    String[] startUp = controller.startUp();
    for(int i=0; i<startUp.length; ++i) {        
      String name = startUp[i];
      try{
        Method method = controller.getClass().getMethod( name );
        Runnable runnable = new Invoker(name, method, controller);
        Thread thread = new Thread(runnable);
        threadCounter.increment(name);
        thread.start();
      } catch (NoSuchMethodException e){
        System.err.println( "Couldn't find method "+name+" for start up" );
      } catch (SecurityException e){
        System.err.println( "Security exception while doing start up" );
      }
    }
    buttonBar.revalidate();
  }
  /**
   * Each name X from buttons() needs a public no-argument method X, and each name N from
   * checkBoxes() needs both NOn and NOff. When a lookup fails, no widget is added for that name.
   */
  private void createButtonBar(JPanel buttonBar, Controller controller) {
    buttonBar.setLayout(new FlowLayout() );
    buttonBar.setMinimumSize( new Dimension(100,100) );
    buttonBar.setPreferredSize( new Dimension(600,100) );
    String[] buttons = controller.buttons();
    for(int i=0; i<buttons.length; ++i){
      String name = buttons[i];
      try{
        Method method = controller.getClass().getMethod(name);
        JButton button = new JButton(buttons[i]);
        // Buttons are unfocusable so that clicking one leaves key focus on the tab panel.
        button.setFocusable(false);
        buttonBar.add(button);
        Runnable runnable = new ButtonInvoker(name, button, method, controller);        
        addConcurrentAction(controller, name, button, runnable );
      } catch (NoSuchMethodException e){
        System.err.println( "Couldn't find method "+name+" to build a button" );
      } catch (SecurityException e){
        System.err.println( "Security exception while building button" );
      }
    }
    buttons = controller.checkBoxes();
    for(int i=0; i<buttons.length; ++i){
      String name = buttons[i];
      // methodName is updated before each lookup so the error message names the method actually
      // missing; for a box "grid" with only gridOn defined, it reports gridOff.
      String methodName = name + "On";
      try{
        Method onMethod = controller.getClass().getMethod(methodName);
        methodName = name + "Off";
        Method offMethod = controller.getClass().getMethod(methodName);
        JToggleButton button = new JCheckBox(buttons[i]);
        button.setFocusable(false);
        buttonBar.add(button);
        Runnable runnable = new ToggleInvoker(name, button, onMethod, offMethod, controller);        
        addConcurrentAction(controller, name, button, runnable );
      } catch (NoSuchMethodException e){
        System.err.println( "Couldn't find method "+methodName+" to build a button" );
      } catch (SecurityException e){
        System.err.println( "Security exception while building button" );
      }
    }
    buttonBar.revalidate();
  }
  /**
   * Runs one reflective controller call, with optional arguments, on a worker thread. The outer
   * finally decrements the counter on every path, matching the increment made before the thread
   * started.
   */
  private class Invoker implements Runnable{
    private Controller controller;
    private String name;
    private Method method;
    private Object[] arguments;
    Invoker(String name, Method method, Controller controller){
      this(name, method, controller, new Object[0]);
    }
    Invoker(String name, Method method, Controller controller, Object[] arguments){
      this.name=name;
      this.method = method;
      this.controller = controller;
      this.arguments = arguments;
    }
    
    public void run(){
      try {
        controller.enter();
        // leave sits in an inner finally so it runs even when invoke throws, before the outer
        // handlers report the error.
        try {
          method.invoke(controller, arguments);
        }
        finally {
          controller.leave();
        }
      } catch (IllegalAccessException e) {
        System.err.println( "IllegalAccessException while invoking method" );
        e.printStackTrace(System.err);
      } catch (IllegalArgumentException e){
        System.err.println( "IllegalArgumentException while invoking method" );
        e.printStackTrace(System.err);
      } catch (InvocationTargetException e){
        System.err.println( "InvocationTargetException while invoking method" );
        System.err.println( "Original exception is" );
        e.getTargetException().printStackTrace(System.err);
      } finally {
        controller.threadCounter().decrement(name);
      }
    }
  }
  /**
   * Like Invoker, but it disables its button while the method runs and re-enables it in finally,
   * even after an exception.
   */
  private class ButtonInvoker implements Runnable{
    private Controller controller;
    String name;
    private Method method;
    private JButton button;
    
    ButtonInvoker( String name, JButton button, Method method, Controller controller){
      this.name=name;
      this.method = method;
      this.button = button;
      this.controller = controller;
    }
    public void run(){
      button.setEnabled(false);
      try {
        controller.enter();
        try {
          method.invoke(controller);
        }
        finally {
          controller.leave();
        }
      } catch (IllegalAccessException e) {
        System.err.println( "IllegalAccessException while invoking method" );
        e.printStackTrace(System.err);
      } catch (IllegalArgumentException e){
        System.err.println( "IllegalArgumentException while invoking method" );
        e.printStackTrace(System.err);
      } catch (InvocationTargetException e){
        System.err.println( "InvocationTargetException while invoking method" );
        System.err.println( "Original exception is" );
        e.getTargetException().printStackTrace(System.err);
      } finally {
        button.setEnabled(true);
        controller.threadCounter().decrement(name);
      }
    }
  }
  /**
   * Calls NOn or NOff depending on the check box state read when the thread runs. Because the
   * click has already flipped the state by then, ticking the box calls NOn and unticking it calls
   * NOff.
   */
  private class ToggleInvoker implements Runnable{
    private Controller controller;
    private String name;
    private Method onMethod, offMethod;
    private JToggleButton button;
    ToggleInvoker( String name, JToggleButton button, Method onMethod, Method offMethod, Controller controller){
      this.name=name;
      this.onMethod = onMethod;
      this.offMethod = offMethod;
      this.button = button;
      this.controller = controller;
    }
    public void run(){
      try {
        if( button.isSelected() ) {
          controller.enter();
          try {
            onMethod.invoke(controller);
          }
          finally {
            controller.leave();
          }
        }
        else {
          controller.enter();
          try {
            offMethod.invoke(controller);
          }
          finally {
            controller.leave();
          }
        }
      } catch (IllegalAccessException e) {
        System.err.println( "IllegalAccessException while invoking method" );
        e.printStackTrace(System.err);
      } catch (IllegalArgumentException e){
        System.err.println( "IllegalArgumentException while invoking method" );
        e.printStackTrace(System.err);
      } catch (InvocationTargetException e){
        System.err.println( "InvocationTargetException while invoking method" );
        System.err.println( "Original exception is" );
        e.getTargetException().printStackTrace(System.err);
      } finally {
        controller.threadCounter().decrement(name);
      }
      
    }
  }
  
  /**
   * Each click starts a fresh thread running the same Runnable instance. The count goes up before
   * start, and the Runnable's finally brings it back down.
   */
  private void addConcurrentAction(final Controller controller, final String name, AbstractButton button, final Runnable runnable) {
    
    button.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            Thread thread = new Thread(runnable);
            controller.threadCounter().increment(name);
            thread.start();
          }
        } );
  }
}
