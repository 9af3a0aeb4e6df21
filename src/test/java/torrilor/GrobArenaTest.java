/*
 * Tests GrobArena without a display: motion by velocity, blocking by collidable grobs, and the
 * events a drag sends to the listener, with mouse events dispatched straight to the arena.
 */
package torrilor;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class GrobArenaTest
{

	/**
	 * The arena is never shown, so addNotify never starts the timer and grobs move only when a
	 * test calls step.
	 */
	private GrobArena arena = new GrobArena();

	private static double centreX(Grob grob)
	{
		return grob.getShape().getBounds2D().getCenterX();
	}

	@Test
	public void stepMovesByVelocity()
	{
		ShapeGrob grob = new ShapeGrob(new Rectangle(0, 0, 10, 10));
		arena.add(grob);
		grob.setVelocity(30, 40);
		// A velocity of (30,40) gives speed 50 at about 53.13 degrees. Half a second moves the
		// grob 25 pixels: 15 along x and 20 along y.
		arena.step(0.5);
		Rectangle2D bounds = grob.getShape().getBounds2D();
		assertEquals(15, bounds.getX(), 1e-9);
		assertEquals(20, bounds.getY(), 1e-9);
	}

	@Test
	public void collidableGrobBlocksWhatWouldEnterIt()
	{
		ShapeGrob wall = new ShapeGrob(new Rectangle(0, 0, 10, 100));
		wall.setPosition(50, 0);
		wall.setCollidable(true);
		Turtle outside = new Turtle(Color.red);
		outside.setPosition(30, 50);
		outside.setSpeed(10);
		Turtle inside = new Turtle(Color.red);
		inside.setPosition(55, 70);
		inside.setSpeed(10);
		arena.add(wall);
		arena.add(outside);
		arena.add(inside);

		// The first step takes outside from 30 to 40. The second would take it to 50, into the
		// wall spanning x 50 to 60, so it stays at 40. inside starts within the wall, so the wall
		// never blocks it, and it moves from 55 to 75.
		arena.step(1);
		arena.step(1);
		assertEquals(40, centreX(outside), 1e-9);
		assertEquals(75, centreX(inside), 1e-9);
		wall.setCollidable(false);
		arena.step(1);
		assertEquals(50, centreX(outside), 1e-9);
	}

	@Test
	public void dragMovesTheGrobAndTellsTheListener()
	{
		final Turtle a = new Turtle(Color.red);
		final Turtle b = new Turtle(Color.blue);
		a.setPosition(50, 50);
		b.setPosition(150, 50);
		arena.add(a);
		arena.add(b);
		final StringBuilder events = new StringBuilder();
		arena.setListener(new ArenaListener()
		{
			String name(Grob grob)
			{
				return grob == a ? "a" : grob == b ? "b" : "null";
			}

			public void mousePressed(Grob grob)
			{
				events.append("pressed " + name(grob) + ";");
			}

			public void mouseReleased(Grob grob)
			{
				events.append("released " + name(grob) + ";");
			}

			public void startDrag(Grob grob)
			{
				events.append("start " + name(grob) + ";");
			}

			public void endDrag(Grob dragged, Grob target)
			{
				events.append("end " + name(dragged) + " " + name(target) + ";");
			}
		});

		// Pressing at (52,50) grabs a with an offset of (2,0), so the last drag puts a at
		// (150,50), on top of b. b is then both the drop target and the released grob, being the
		// last added grob under that point.
		mouse(MouseEvent.MOUSE_PRESSED, 52, 50);
		mouse(MouseEvent.MOUSE_DRAGGED, 100, 80);
		mouse(MouseEvent.MOUSE_DRAGGED, 152, 50);
		mouse(MouseEvent.MOUSE_RELEASED, 152, 50);
		assertEquals("pressed a;start a;end a b;released b;", events.toString());
		assertEquals(150, centreX(a), 1e-9);
	}

	private void mouse(int id, int x, int y)
	{
		arena.dispatchEvent(new MouseEvent(arena, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

} // end grob arena test class
