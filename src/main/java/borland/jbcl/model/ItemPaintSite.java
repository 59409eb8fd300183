/*
 * Exposes the colours, font, paint state and margins that a painter draws with.
 */
package borland.jbcl.model;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

public interface ItemPaintSite
{
	public Color getBackground();
	public Color getForeground();
	public Font getFont();

	public int getPaintState();

	public Insets getMargins();
}
