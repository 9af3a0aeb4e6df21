package torrilor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;

/**
 * A graphical object in a GrobArena.
 */

public abstract class Grob
{

	protected Color fillColor = Color.gray;

	protected Monitor monitor = new Monitor();

	/**
	 * The arena that holds this grob; set by GrobArena.add.
	 */
	GrobArena arena;

	/**
	 * Whether moving grobs are kept out of this one.
	 */
	boolean collidable = false;

	public void setFillColor(Color c)
	{
		fillColor = c;
	}

	public abstract Shape getShape();

	public abstract void paint(Graphics2D g);

	/**
	 * Do this grob's shape and the given one share some area?
	 */

	public boolean intersects(Shape shape)
	{
		Area area = new Area(getShape());
		area.intersect(new Area(shape));
		return !area.isEmpty();
	}

	public GrobArena getArena()
	{
		return arena;
	}

	public void setCollidable(boolean collidable)
	{
		this.collidable = collidable;
	}

} // end grob class
