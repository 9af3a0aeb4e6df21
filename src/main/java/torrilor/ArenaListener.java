package torrilor;

/**
 * Is told of the mouse events on the grobs of a GrobArena.
 */

public interface ArenaListener
{

	void mousePressed(Grob grob);

	void mouseReleased(Grob grob);

	void startDrag(Grob draggedGrob);

	/**
	 * The target is the grob under the pointer other than the dragged one,
	 * else null.
	 */
	void endDrag(Grob draggedGrob, Grob target);

} // end arena listener interface
