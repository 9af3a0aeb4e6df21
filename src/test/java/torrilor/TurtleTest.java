/*
 * Unit tests for Turtle. A helper builds pen-down trails through point pairs, and the tests check
 * that trail length keeps only the newest part, that trails cross only at real meeting points, and
 * that radar depends on range, direction and arena membership.
 */
package torrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TurtleTest
{

	/**
	 * A turtle that draws the line through the given points, by setPosition.
	 */

	private static Turtle walk(double... xy)
	{
		Turtle t = new Turtle(Color.red);
		// The first pair is set before penDown, so the trail starts there.
		t.setPosition(xy[0], xy[1]);
		t.penDown();
		// Coordinates are read in pairs, so xy needs an even length.
		for (int i = 2; i < xy.length; i += 2)
			t.setPosition(xy[i], xy[i + 1]);
		return t;
	}

	@Test
	public void trailIsExtendedAlongALineAndChoppedToItsLength()
	{
		Turtle t = walk(10, 50);
		t.setTrailLength(60);
		for (int x = 20; x <= 110; x += 10)
			t.setPosition(x, 50);
		// Collinear pieces left unmerged would be reported as touching each other.
		assertFalse(t.doesTrailIntersectTrail(t));

		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		t.paint(g);
		g.dispose();
		// With length 60 and the turtle at x=110, the trail spans x=50 to 110, so x=80 is painted
		// and x=30 is not.
		assertEquals(Color.red.getRGB(), image.getRGB(80, 50));
		assertNotEquals(Color.red.getRGB(), image.getRGB(30, 50));
	}

	@Test
	public void trailsCrossWhereTheyMeetAndOwnNeighboursAreSkipped()
	{
		Turtle across = walk(0, 50, 100, 50);
		assertTrue(across.doesTrailIntersectTrail(walk(50, 0, 50, 100)));
		assertFalse(across.doesTrailIntersectTrail(walk(0, 80, 100, 80)));

		Turtle u = walk(0, 0, 100, 0, 100, 50, 0, 50);
		assertFalse(u.doesTrailIntersectTrail(u));
		// The last leg, from (50,50) to (50,-50), crosses the first leg at (50,0).
		Turtle loop = walk(0, 0, 100, 0, 100, 50, 50, 50, 50, -50);
		assertTrue(loop.doesTrailIntersectTrail(loop));
	}

	@Test
	public void radarSeesWhatIsInItsBeamWithinRange()
	{
		GrobArena arena = new GrobArena();
		Turtle t = new Turtle(Color.red);
		Turtle ahead = new Turtle(Color.blue);
		Turtle behind = new Turtle(Color.blue);
		t.setPosition(100, 100);
		ahead.setPosition(130, 100);
		behind.setPosition(70, 100);
		arena.add(t);
		arena.add(behind);
		assertFalse(t.checkRadarFor(ahead));

		t.setRadarRange(40);
		assertTrue(t.checkRadarFor(ahead));
		assertFalse(t.checkRadarFor(behind));
		// Only turtles added to the arena are scanned, and ahead is not added yet.
		assertFalse(t.checkRadar());
		arena.add(ahead);
		assertTrue(t.checkRadar());
	}

} // end turtle test class
