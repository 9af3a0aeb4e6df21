package torrilor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * A shape, filled with the fill colour. Its coordinates are relative to the
 * grob's position.
 */

public class ShapeGrob extends DynamicGrob
{

	private Shape shape;

	public ShapeGrob(Shape shape)
	{
		this.shape = shape;
	}

	@Override
	public Shape getShape()
	{
		return AffineTransform.getTranslateInstance(state.position.x, state.position.y).createTransformedShape(shape);
	}

	@Override
	public void paint(Graphics2D g)
	{
		monitor.enter();
		try
		{
			g.setColor(fillColor);
			g.fill(getShape());
			g.setColor(Color.black); // return the context drawing color
		} finally
		{
			monitor.leave();
		}
	}

} // end shape grob class
