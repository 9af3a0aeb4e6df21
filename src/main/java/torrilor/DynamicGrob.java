package torrilor;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A grob that moves. Every change of its state passes through updateHook
 * before the new state replaces the old one, under the monitor.
 */

public abstract class DynamicGrob extends Grob
{

	/**
	 * Where the grob is and how it moves.
	 */
	public static class State
	{
		public Point2D.Double position = new Point2D.Double();

		/**
		 * In degrees: 0 points to +x, 90 down the screen.
		 */
		public double orientation;

		/**
		 * In pixels a second along the orientation.
		 */
		public double speed;

		/**
		 * In degrees a second.
		 */
		public double angularVelocity;

		State copy()
		{
			State copy = new State();
			copy.position = (Point2D.Double) position.clone();
			copy.orientation = orientation;
			copy.speed = speed;
			copy.angularVelocity = angularVelocity;
			return copy;
		}
	}

	protected State state = new State();

	/**
	 * Is told of every new state before it replaces the old one. It does
	 * nothing here.
	 */

	protected void updateHook(State newState)
	{
	}

	// ---state changes------------------------------------------------------

	/**
	 * Enters the monitor and returns a copy of the state to change; commit
	 * leaves the monitor.
	 */

	private State edit()
	{
		monitor.enter();
		return state.copy();
	}

	private void commit(State newState)
	{
		try
		{
			updateHook(newState);
			state = newState;
		} finally
		{
			monitor.leave();
		}
	}

	/**
	 * Back to position (0,0), orientation 0, at rest.
	 */

	public void reset()
	{
		edit();
		commit(new State());
	}

	public void setPosition(double x, double y)
	{
		State newState = edit();
		newState.position.setLocation(x, y);
		commit(newState);
	}

	public void setOrientation(double orientation)
	{
		State newState = edit();
		newState.orientation = orientation;
		commit(newState);
	}

	public double getOrientation()
	{
		return state.orientation;
	}

	public double orientationInRadians()
	{
		return Math.toRadians(state.orientation);
	}

	public void setSpeed(double speed)
	{
		State newState = edit();
		newState.speed = speed;
		commit(newState);
	}

	public double getSpeed()
	{
		return state.speed;
	}

	/**
	 * Sets orientation and speed to match a velocity in pixels a second.
	 */

	public void setVelocity(double vx, double vy)
	{
		State newState = edit();
		newState.orientation = Math.toDegrees(Math.atan2(vy, vx));
		newState.speed = Math.hypot(vx, vy);
		commit(newState);
	}

	/**
	 * Moves the grob by its speed and angular velocity for the given time,
	 * unless that would take it into a collidable grob it does not overlap
	 * already: then it stays where it is.
	 */

	void move(double seconds)
	{
		State newState = edit();
		double distance = state.speed * seconds;
		newState.position.x += distance * Math.cos(orientationInRadians());
		newState.position.y += distance * Math.sin(orientationInRadians());
		newState.orientation += state.angularVelocity * seconds;
		Shape moved = AffineTransform.getTranslateInstance(
				newState.position.x - state.position.x,
				newState.position.y - state.position.y).createTransformedShape(getShape());
		if (arena.blocks(this, moved))
			newState = state;
		commit(newState);
	}

} // end dynamic grob class
