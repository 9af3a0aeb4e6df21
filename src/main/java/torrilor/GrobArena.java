package torrilor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The component that holds, moves and paints the grobs, and tells its
 * listener of the mouse events on them.
 */

public class GrobArena extends JPanel implements Iterable<Grob>
{

	private static final long serialVersionUID = 1L;

	/**
	 * Milliseconds between two motion steps.
	 */
	private static final int DELAY = 40;

	/**
	 * Copied on write, since controller threads add and read the grobs while
	 * the event thread moves and paints them.
	 */
	private List<Grob> grobs = new CopyOnWriteArrayList<Grob>();

	private ArenaListener listener;

	private Timer timer = new Timer(DELAY, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			step(DELAY / 1000.0);
			repaint();
		}
	});

	// ---mouse fields-------------------------------------------------------

	private Grob pressed;

	private boolean dragging;

	/**
	 * The pointer's offset from the pressed grob's position.
	 */
	private double dragDeltaX, dragDeltaY;

	// -------------------------------------------------------------------------

	public GrobArena()
	{
		setBackground(Color.white);
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				pressed = grobAt(e.getPoint(), null);
				dragging = false;
				if (pressed == null)
					return;
				if (pressed instanceof DynamicGrob)
				{
					DynamicGrob.State state = ((DynamicGrob) pressed).state;
					dragDeltaX = e.getX() - state.position.x;
					dragDeltaY = e.getY() - state.position.y;
				}
				listener.mousePressed(pressed);
			}

			public void mouseDragged(MouseEvent e)
			{
				if (!(pressed instanceof DynamicGrob))
					return;
				((DynamicGrob) pressed).setPosition(e.getX() - dragDeltaX, e.getY() - dragDeltaY);
				if (!dragging)
					listener.startDrag(pressed);
				dragging = true;
				repaint();
			}

			public void mouseReleased(MouseEvent e)
			{
				if (dragging)
					listener.endDrag(pressed, grobAt(e.getPoint(), pressed));
				Grob released = grobAt(e.getPoint(), null);
				if (released != null)
					listener.mouseReleased(released);
				pressed = null;
				dragging = false;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * Adds a grob; grobs are painted in the order they were added.
	 */

	public void add(Grob grob)
	{
		grob.arena = this;
		grobs.add(grob);
	}

	public Iterator<Grob> iterator()
	{
		return grobs.iterator();
	}

	public void setListener(ArenaListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The last added grob under the point, other than the one left out, else
	 * null.
	 */

	private Grob grobAt(Point point, Grob leftOut)
	{
		Grob found = null;
		for (Grob grob : grobs)
			if (grob != leftOut && grob.getShape().contains(point))
				found = grob;
		return found;
	}

	// ---motion-------------------------------------------------------------

	/**
	 * Moves every dynamic grob by its speed and angular velocity for the given
	 * time.
	 */

	public void step(double seconds)
	{
		for (Grob grob : grobs)
			if (grob instanceof DynamicGrob)
				((DynamicGrob) grob).move(seconds);
	}

	/**
	 * Would a grob whose shape became the moved one enter a collidable grob,
	 * other than itself, that it does not overlap already?
	 */

	boolean blocks(Grob grob, Shape moved)
	{
		for (Grob other : grobs)
			if (other != grob && other.collidable && other.intersects(moved) && !other.intersects(grob.getShape()))
				return true;
		return false;
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify()
	{
		timer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		for (Grob grob : grobs)
			grob.paint((Graphics2D) g);
	}

} // end grob arena class
