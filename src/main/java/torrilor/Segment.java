package torrilor;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * One straight piece of a turtle's trail.
 */

public class Segment
{

	Point2D.Double startPoint;

	Point2D.Double endPoint;

	/**
	 * The turtle's orientation, in degrees, when the segment was begun.
	 */
	double orientation;

	Color color;

	public Segment(Point2D.Double startPoint, Point2D.Double endPoint, double orientation, Color color)
	{
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.orientation = orientation;
		this.color = color;
	}

	public double length()
	{
		return startPoint.distance(endPoint);
	}

} // end segment class
