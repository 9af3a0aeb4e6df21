package torrilor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Represents a robot turtle with a body, a radar and a pen that leaves a
 * trail.
 */

public class Turtle extends DynamicGrob
{

	// ---radar fields-------------------------------------------------------

	/**
	 * This is the angle that the cone of "vision" emanates from the center of
	 * the turtle. It is given in degrees.
	 */
	private double radarBeamAngle = 90.0;

	/**
	 * This is the distance of things that can be sensed by the radar.
	 */
	private double radarRadius = 0.0;

	/**
	 * This is the angle of the radar with respect to the front of the turtle.
	 */
	private double radarDirection = 0.0;

	// ---pen fields---------------------------------------------------------

	/**
	 * The visible trail left by the robot.
	 */
	private List<Segment> trail = new LinkedList<Segment>();

	/**
	 * The length of the trail.
	 */
	private double trailLength = 0.0;

	/**
	 * The maximum length of the trail.
	 */
	private double maxTrailLength = Double.POSITIVE_INFINITY;

	/**
	 * The last piece of drawable trail, else null.
	 */
	private Segment lastSegment = null;

	/**
	 * A convenience fuzz factor. See below for its use.
	 */
	private static final double FUZZ = 0.01;

	// ---draw fields--------------------------------------------------------

	/**
	 * The turtle's radius in pixels.
	 */
	private double radius = 10.0;

	/**
	 * An image of a turtle's shell.
	 */
	private static ImageIcon originalImageIcon;
	static
	{
		// The resource is looked up relative to the torrilor package. Without it, every turtle is
		// drawn as an oval.
		URL url = Turtle.class.getResource("JesssTurtle0.png");
		if (url == null)
		{
			System.out.println("URL for image is null");
			originalImageIcon = null;
		} else
			originalImageIcon = new ImageIcon(url);
	}

	/**
	 * Offset from the turtle center of the ImageIcon. The image is
	 * approximately 32x25 pixels.
	 */
	private final static double iconDeltaX = 16.0, iconDeltaY = 12.5;

	/**
	 * The Turtle's shell.
	 */
	private BufferedImage image;

	// -------------------------------------------------------------------------

	/**
	 * Constructor for turtles. They have a body and a trail. They carry around
	 * a radar system.
	 */

	public Turtle(Color c)
	{
		setFillColor(c);
	} // constructor

	// -------------------------------------------------------------------------

	/**
	 * Paint the turtle, its radar beam, and its drawn trail.
	 */

	@Override
	public void paint(Graphics2D g)
	{
		monitor.enter();
		try
		{
			int x = (int) state.position.x;
			int y = (int) state.position.y;
			double radians = orientationInRadians();

			Shape radar = getRadarShape(); // gets attributes from radarRadius,
											// state.position, etc.

			// Draw the radar shape. It's pink.
			g.setColor(Color.pink);
			g.fill(radar);

			// Draw the body of the turtle using one of two methods:
			// by hand or by using an image.

			if (image == null)
				// no img
			{
				// Black nose; it sits further out while the turtle is moving.

				int noseRadius = 4;
				// noseRadius / 2 is integer division, giving 2. With radius 10 the nose sits 8 out
				// at rest and 12 out while moving.
				double noseOffset = (
						(state.speed == 0.0 && state.angularVelocity == 0.0) ?
								radius - noseRadius / 2 :
								radius + noseRadius / 2);
				int noseX = x + (int) (noseOffset * Math.cos(radians));
				int noseY = y + (int) (noseOffset * Math.sin(radians));
				g.setColor(Color.black);
				g.fillOval(noseX - noseRadius, noseY - noseRadius, 2 * noseRadius, 2 * noseRadius);

				// Draw the body of the Turtle.
				g.setColor(fillColor);
				g.fillOval(x - (int) radius, y - (int) radius, 2 * (int) radius, 2 * (int) radius);
			} else
			// image
			{
				// In order, the following lines composes:
				// - a matrix to translate to the correct place
				// - a matrix to rotate it
				// - a matrix to shrink it
				// - a matrix to translate the image centre to the origin

				AffineTransform xform = AffineTransform.getTranslateInstance(x, y);
				AffineTransform rotate = AffineTransform.getRotateInstance(radians);
				AffineTransform shrink = AffineTransform.getScaleInstance(radius / iconDeltaX, radius / 13.0);
				AffineTransform centre = AffineTransform.getTranslateInstance(-iconDeltaX, -iconDeltaY);
				// These transforms apply to image points in the reverse order: the image is
				// centred, then scaled, then rotated, then moved. A different order would rotate
				// about the image corner.
				xform.concatenate(rotate);
				xform.concatenate(shrink);
				xform.concatenate(centre);
				g.drawImage(image, xform, null);
			}

			// Draw the trail left by the robot.
			for (int i = 0; i < trail.size(); i++)
			{
				Segment seg = trail.get(i);
				g.setColor(seg.color);
				g.drawLine(
						(int) seg.startPoint.x, (int) seg.startPoint.y,
						(int) seg.endPoint.x, (int) seg.endPoint.y);
			}

			// Later painters expect the context colour to be black.
			g.setColor(Color.black); // return the context drawing color
		} finally
		{
			monitor.leave();
		}
	} // end paint

	@Override
	public void setFillColor(Color c)
	{
		// recolorTurtle runs on every colour change, including the one in the constructor.
		super.setFillColor(c);
		recolorTurtle(c);
	}

	private void recolorTurtle(Color c)
	{
		if (originalImageIcon != null)
		{
			// The colour is always applied to a fresh copy of the original, so repeated
			// recolouring never compounds. When the icon is not yet loaded, image stays null and
			// paint draws the plain oval.
			image = deepCopy(originalImageIcon.getImage());
			if (image == null)
				return;

			float[] hsbNew = new float[3];
			int newRGB = c.getRGB();
			int newRed = (newRGB >> 16) & 0xFF;
			int newGreen = (newRGB >> 8) & 0xFF;
			int newBlue = newRGB & 0xFF;

			Color.RGBtoHSB(newRed, newGreen, newBlue, hsbNew);

			float[] hsb = new float[3];
			int w = image.getWidth();
			for (int i = 0; i < w; i++)
			{
				int h = image.getHeight();
				for (int j = 0; j < h; j++)
				{
					int rgb = image.getRGB(i, j);
					int alpha = (rgb >> 24) & 0xFF;
					int red = (rgb >> 16) & 0xFF;
					int green = (rgb >> 8) & 0xFF;
					int blue = rgb & 0xFF;
					// Fully transparent pixels are left alone. Other pixels keep their alpha and
					// brightness.
					if (alpha > 0)
					{
						// keep the pixel's brightness, take hue and
						// saturation from the new colour
						Color.RGBtoHSB(red, green, blue, hsb);
						int rgbNew = Color.HSBtoRGB(hsbNew[0], hsbNew[1], hsb[2]);
						newRGB = (alpha << 24) | (rgbNew & 0x00FFFFFF);
						image.setRGB(i, j, newRGB);
					}
				}
			}
		} else
			image = null;
	}

	static BufferedImage deepCopy(Image originalImage)
	{
		int w = originalImage.getWidth(null);
		int h = originalImage.getHeight(null);
		// Image reports -1 for a size that is not known yet.
		if (w < 0 || h < 0)
			return null; // not ready yet.

		// ARGB keeps the icon's transparency for the per-pixel recolouring.
		BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

		Graphics g = copy.createGraphics();
		g.drawImage(originalImage, 0, 0, null);
		g.dispose();
		return copy;
	}

	// -------------------------------------------------------------------------

	/**
	 * Get the turtle's shape: a circle of the turtle's radius around its
	 * position.
	 * 
	 * @see torrilor.Grob#getShape()
	 */

	@Override
	public Shape getShape()
	{
		int x = (int) state.position.x;
		int y = (int) state.position.y;
		return new Ellipse2D.Double(x - radius, y - radius, 2.0 * radius, 2.0 * radius);
	} // end getShape

	// -------------------------------------------------------------------------

	/**
	 * Set the turtle's radius.
	 */

	public void setRadius(double newRadius)
	{
		monitor.enter();
		radius = newRadius;
		monitor.leave();
	}

	// -------------------------------------------------------------------------

	/**
	 * Get the turtle's radius.
	 */

	public double getRadius()
	{
		monitor.enter();
		double r = radius;
		monitor.leave();
		return r;
	}

	// -------------------------------------------------------------------------

	/**
	 * Get the turtle's radar shape.
	 */

	public Shape getRadarShape()
	{
		int x = (int) state.position.x;
		int y = (int) state.position.y;

		// Arc2D measures degrees counterclockwise, while the y axis points down on screen, so the
		// heading is negated. A beam of 90 at heading 0 spans -45 to 45.
		double degrees = -(state.orientation + radarDirection);
		return new Arc2D.Double(x - radarRadius, y - radarRadius, 2.0 * radarRadius, 2.0 * radarRadius,
				degrees - radarBeamAngle / 2.0, radarBeamAngle, Arc2D.PIE);
	} // end getRadarShape

	/**
	 * Set the Turtle radar range.
	 */

	public void setRadarRange(double range)
	{
		radarRadius = range;
	}

	/**
	 * Set the Turtle radar direction.
	 */

	public void setRadarDirection(double direction)
	{
		radarDirection = direction;
	}

	/**
	 * Set the Turtle radar beam angle.
	 */

	public void setRadarBeamAngle(double beamAngle)
	{
		radarBeamAngle = beamAngle;
	}

	// -------------------------------------------------------------------------

	/**
	 * Check for a Turtle's radar to see whether it meets a grob, which is not
	 * limited to this subclass.
	 * 
	 * @return boolean
	 */

	public boolean checkRadar()
	{
		Shape radar = getRadarShape();

		for (Grob g : getArena())
			if (g != this && g.intersects(radar))
			{
				return true;
			}
		return false;
	} // end checkRadar

	// -------------------------------------------------------------------------

	/**
	 * Check for a THIS Turtle's radar to see whether it meets a grob, which is
	 * not limited to this subclass.
	 * 
	 * @return boolean
	 */

	public boolean checkRadarFor(Grob thing)
	{
		Shape radar = getRadarShape();

		if (thing != this && thing.intersects(radar))
		{
			return true;
		}
		return false;
	}

	// ---pen methods--------------------------------------------------------

	/**
	 * Place the pen on the canvas. When the pen is on, it draws a trail.
	 */

	public void penDown()
	{
		monitor.enter();
		try
		{
			// Calling penDown while the pen is already down adds no duplicate segment.
			if (lastSegment == null)
			{
				// The points are copies, so later changes to state.position do not move the trail.
				Point2D.Double startPoint = (Point2D.Double) state.position.clone();
				Point2D.Double endPoint = (Point2D.Double) state.position.clone();
				lastSegment = new Segment(startPoint, endPoint, state.orientation, fillColor);
				trail.add(lastSegment);
			}
		} finally
		{
			monitor.leave();
		}
	} // end penDown

	// -------------------------------------------------------------------------

	/**
	 * Raise the pen from the canvas.
	 */

	public void penUp()
	{
		monitor.enter();
		try
		{
			// The trail stays. The next penDown starts a separate, unconnected segment.
			if (lastSegment != null)
				lastSegment = null;
		} finally
		{
			monitor.leave();
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Clear the Turtle's trail.
	 */

	public void clearTrail()
	{
		monitor.enter();
		try
		{
			// Clearing also lifts the pen, so penDown must be called again to draw.
			if (lastSegment != null)
				lastSegment = null;
			trail = new LinkedList<Segment>();
			trailLength = 0.0;
		} finally
		{
			monitor.leave();
		}
	} // end clearTrail

	// -------------------------------------------------------------------------

	/**
	 * Set the trail length of the turtle.
	 */

	public void setTrailLength(double newLength)
	{
		monitor.enter();
		try
		{
			maxTrailLength = newLength;
		} finally
		{
			monitor.leave();
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Get the turtle's trail length.
	 */

	public double getTrailLength()
	{
		monitor.enter();
		try
		{
			// This returns the limit set by setTrailLength, not the current trailLength.
			return maxTrailLength;
		} finally
		{
			monitor.leave();
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Determine whether this turtle's trail crosses the trail of another
	 * turtle by checking each Segment of one trail against the Segments of the
	 * other. If the other turtle is this turtle, adjacent segments are not
	 * compared.
	 * 
	 * @param otherTurtle
	 *            Turtle
	 * @return boolean
	 */

	public boolean doesTrailIntersectTrail(Turtle otherTurtle)
	{

		monitor.enter();
		try
		{
			// Compare the trails of both turtles...
			for (int i = 0; i < trail.size(); i++)
			{
				// A turtle checked against itself skips segment i and its neighbour i+1, because
				// each new segment starts at the previous end point and would always be reported
				// as touching.
				int j = (otherTurtle == this) ? i + 2 : 0;
				for (; j < otherTurtle.trail.size(); j++)
				{
					if (intersect(trail.get(i), otherTurtle.trail.get(j)))
					{
						return true;
					}
				}
			}
			return false;
		} finally
		{
			monitor.leave();
		}

	} // end doesTrailIntersectTrail

	// ---update methods-----------------------------------------------------

	/**
	 * Extends the Turtle's trail to the new position while the pen is down.
	 */

	@Override
	protected void updateHook(DynamicGrob.State newState)
	{
		// With the pen up, the turtle moves without leaving a trail.
		if (lastSegment == null)
		{
			return;
		}

		// If position has changed, extend the trail.

		if (
		(int) lastSegment.endPoint.x != (int) newState.position.x
				|| (int) lastSegment.endPoint.y != (int) newState.position.y
		)
		{

			// if orientation is unchanged and the new position is colinear
			// with the last segment, then revise existing segment....

			if (
			lastSegment.orientation == newState.orientation
					&& colinear(lastSegment.startPoint, lastSegment.endPoint, newState.position)
			)
			{
				double oldLastSegLength = lastSegment.length();
				lastSegment.endPoint.x = newState.position.x;
				lastSegment.endPoint.y = newState.position.y;
				double newLastSegLength = lastSegment.length();
				trailLength += newLastSegLength - oldLastSegLength;

				// ... otherwise make new segment
			} else
			{
				// The new segment reuses the previous end point object rather than a copy, so the
				// two consecutive segments share one corner.
				Point2D.Double startPoint = lastSegment.endPoint;
				Point2D.Double endPoint = (Point2D.Double) newState.position.clone();

				// Allocate a new segment and add it to the trail.

				lastSegment = new Segment(startPoint, endPoint, newState.orientation, fillColor);
				double newLastSegLength = lastSegment.length();
				trail.add(lastSegment);
				trailLength += newLastSegLength;
			}

			// Chop segments at beginning of trail to keep it within bounds.

			double amountToChop = trailLength - maxTrailLength;
			while (
			amountToChop > 0.0
					&& trail.size() > 0
			)
			{
				Segment firstSegment = trail.get(0);
				double firstSegmentLength = firstSegment.length();

				// A segment shorter than the excess is removed entirely,
				// as long as at least one segment remains.
				if (
				firstSegmentLength < amountToChop
						&& trail.size() > 1
				)
				{
					trail.remove(0);
					trailLength -= firstSegmentLength;
					amountToChop -= firstSegmentLength;

					continue;
				}
				// Otherwise a piece of the segment is chopped off.
				double ratio = amountToChop / firstSegmentLength;
				// Moves the start toward the end by the excess fraction. For a 10-long segment and
				// an excess of 4, ratio is 0.4, the start moves 40% along, and the length drops to
				// 6.
				firstSegment.startPoint.x += ratio * (firstSegment.endPoint.x - firstSegment.startPoint.x);
				firstSegment.startPoint.y += ratio * (firstSegment.endPoint.y - firstSegment.startPoint.y);
				double newFirstSegmentLength = firstSegment.length();
				trailLength += (newFirstSegmentLength - firstSegmentLength);
				amountToChop = 0;
			}
		}
	}

	// ---general methods----------------------------------------------------

	/**
	 * Is the middle position on the line between the start position and end
	 * position?
	 * 
	 * @return boolean
	 */

	private static boolean colinear(Point2D.Double start, Point2D.Double middle, Point2D.Double end)
	{
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		// A nearly vertical line is treated as vertical. Only the order of y values is checked,
		// and middle.x is ignored.
		if (-FUZZ <= dx && dx < FUZZ)
		{
			if (
			start.y <= middle.y
					&& middle.y <= end.y
					|| end.y <= middle.y
							&& middle.y <= start.y
			)
			{
				return true;
			}
			return false;
		}
		if (-FUZZ <= dy && dy < FUZZ)
		{
			if (
			start.x <= middle.x
					&& middle.x <= end.x
					|| end.x <= middle.x
							&& middle.x <= start.x
			)
			{
				return true;
			}
			return false;
		}
		// dx and dy are at least FUZZ here, so neither division is by zero. For start (0,0), end
		// (10,5) and middle (4,2), sx and sy are both 0.4, and the points are colinear.
		double sx = (middle.x - start.x) / dx;
		double sy = (middle.y - start.y) / dy;
		if (
		0.0 <= sx
				&& sx <= 1.0
				&& 0.0 <= sy
				&& sy <= 1.0
		)
		{
			double ds = sx - sy;
			if (-FUZZ <= ds && ds <= FUZZ)
				return true;
			return false;
		} else
		{
			return false;
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Do two line segments cross? Solves the parametric line equations of both
	 * segments.
	 */

	static boolean oldIntersect(Segment m, Segment n)
	{
		double mStartX = m.startPoint.x;
		double mEndX = m.endPoint.x;
		double nStartX = n.startPoint.x;
		double nEndX = n.endPoint.x;
		double mStartY = m.startPoint.y;
		double mEndY = m.endPoint.y;
		double nStartY = n.startPoint.y;
		double nEndY = n.endPoint.y;
		double denom = (
				(-mEndY * nEndX
						+ mEndY * nStartX
						+ mStartY * nEndX
						- mStartY * nStartX
						+ nEndY * mEndX
						- nEndY * mStartX
						- nStartY * mEndX
						+ nStartY * mStartX
				)
		);
		// A near-zero denominator means the lines are parallel, and overlap is decided by testing
		// each end point against the other segment.
		if (-FUZZ < denom && denom < FUZZ)
		{
			if
			(
			colinear(m.startPoint, n.startPoint, m.endPoint)
					|| colinear(m.startPoint, n.endPoint, m.endPoint)
					|| colinear(n.startPoint, m.startPoint, n.endPoint)
					|| colinear(n.startPoint, m.endPoint, n.endPoint)
			)
			{
				return true;
			} else
			{
				return false;
			}
		}
		double t = (
				(-nEndY * mStartX
						+ nStartY * mStartX
						- nEndX * nStartY
						+ nStartX * nEndY
						+ mStartY * nEndX
						- mStartY * nStartX
				)
						/
						denom
		);
		double s = (
				(-mStartY * mEndX
						+ mEndY * mStartX
						- mEndY * nStartX
						+ mStartY * nStartX
						+ nStartY * mEndX
						- nStartY * mStartX
				)
						/
						denom
		);
		// t and s are the positions along each segment. Both must lie within 0 and 1 for the
		// crossing to lie on both segments.
		if (
		0.0 <= t && t <= 1.0
				&& 0.0 <= s && s <= 1.0
		)
		{
			return true;
		} else
		{
			return false;
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Do two line segments cross? Each segment's endpoints must not both lie
	 * strictly on the same side of the other segment's line.
	 */

	static boolean intersect(Segment m, Segment n)
	{
		Point2D.Double mStart = m.startPoint;
		Point2D.Double mEnd = m.endPoint;
		Point2D.Double nStart = n.startPoint;
		Point2D.Double nEnd = n.endPoint;

		int sideStart = side(mStart, mEnd, nStart);
		int sideEnd = side(mStart, mEnd, nEnd);

		boolean value;
		// Both ends of n being nonzero and not opposite means they have the same sign. A zero
		// counts as touching, so meeting at an end point is an intersection.
		if (sideStart != 0 && sideEnd != 0 && sideStart != -sideEnd)
		{ // both ends of n on the same side of m
			value = false;
		} else
		{
			int sideMStart = side(nStart, nEnd, mStart);
			int sideMEnd = side(nStart, nEnd, mEnd);

			if (sideMStart == 0 || sideMEnd == 0)
			{
				value = true;
			} else if (sideMStart == -sideMEnd)
			{
				value = true;
			} else
			{
				value = false;
			}
		}
		return value;
	}

	// -------------------------------------------------------------------------

	/**
	 * Which side of the line from origin to lineEnd is the point on? Returns 0
	 * if the point is on the line.
	 */

	static int side(Point2D.Double origin, Point2D.Double lineEnd, Point2D.Double point)
	{
		lineEnd = new Point2D.Double(lineEnd.x - origin.x, lineEnd.y - origin.y);
		point = new Point2D.Double(point.x - origin.x, point.y - origin.y);
		// Mirroring puts lineEnd in the first quadrant, and the point is mirrored the same way.
		// The sign of the result can flip with the number of mirrorings, so results compare only
		// between calls on the same line.
		if (lineEnd.y < 0)
		{
			lineEnd.y = -lineEnd.y;
			point.y = -point.y;
		}
		if (lineEnd.x < 0)
		{
			lineEnd.x = -lineEnd.x;
			point.x = -point.x;
		}
		if (fuzzyEqual(lineEnd.x, 0))
		{
			return fuzzyEqual(point.x, 0) ? 0 : point.x < 0 ? 1 : -1;
		}
		if (fuzzyEqual(point.x, 0))
		{
			// A point straight above or below the origin cannot be given a slope.
			return fuzzyEqual(point.y, 0) ? 0 : point.y < 0 ? 1 : -1;
		}
		if (point.x > 0)
		{
			double lineSlope = lineEnd.y / lineEnd.x;
			double pointSlope = point.y / point.x;
			return fuzzyEqual(pointSlope, lineSlope) ? 0 : pointSlope < lineSlope ? 1 : -1;
		} else
		{
			double lineSlope = lineEnd.y / lineEnd.x;
			double pointSlope = point.y / point.x;
			// Dividing by a negative x reverses the order of slopes, so the signs here are swapped
			// relative to the branch above.
			return fuzzyEqual(pointSlope, lineSlope) ? 0 : pointSlope < lineSlope ? -1 : 1;
		}
	}

	// -------------------------------------------------------------------------

	/**
	 * Are two values equal within FUZZ?
	 * 
	 * @return true iff y lies within FUZZ of x
	 */

	static boolean fuzzyEqual(double x, double y)
	{
		// Both bounds are inclusive, so a difference of exactly FUZZ counts as equal.
		if (x - FUZZ <= y && y <= x + FUZZ)
		{
			return true;
		} else
		{
			return false;
		}
	}

} // end turtle class
