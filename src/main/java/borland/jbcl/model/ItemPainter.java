/*
 * Measures and draws one item inside a rectangle, using a paint state and a site that supplies
 * colours, font and margins.
 */
package borland.jbcl.model;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface ItemPainter
{
	/**
	 * Each flag after FLAG_NONE is a distinct bit, 1 through 32, so several can be combined in one
	 * int.
	 */
	public static final int FLAG_NONE = 0;
	public static final int FLAG_FIRST = 1;
	public static final int FLAG_SECOND = (1 << 1);
	public static final int FLAG_THIRD = (1 << 2);
	public static final int FLAG_FOURTH = (1 << 3);
	public static final int FLAG_FIFTH = (1 << 4);
	public static final int FLAG_SIXTH = (1 << 5);

	public Dimension measure(Object item, Graphics g, int state, ItemPaintSite site);

	public void paint(Object item, Graphics g, Rectangle where, int state, ItemPaintSite site);
}
