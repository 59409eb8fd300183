// Stands in for the missing TextItemPainter of the jbcl library: measures and draws an item's text.
package borland.jbcl.view;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;

/**
 * The alignment has the codes of ImageItemPainter: low nibble 2 center, 3 east, otherwise west;
 * high nibble 32 middle, 48 south, otherwise north. State bit 1 paints the text disabled. The
 * constructor's flag has no use the callers show, so it is not kept.
 */
public class TextItemPainter implements ItemPainter {
    protected int alignment;
    protected Insets margins;

    public TextItemPainter(int alignment, Insets margins, boolean flag) {
        this.alignment = alignment;
        this.margins = margins;
    }

    FontMetrics metrics(Graphics g, ItemPaintSite site) {
        Font font = site != null && site.getFont() != null ? site.getFont() : new Font("Dialog", Font.PLAIN, 12);
        if (g != null)
            return g.getFontMetrics(font);
        return site instanceof Component ? ((Component) site).getFontMetrics(font)
                : Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public Dimension measure(Object item, Graphics g, int state, ItemPaintSite site) {
        FontMetrics fm = metrics(g, site);
        String text = item != null ? item.toString() : "";
        return new Dimension(fm.stringWidth(text) + margins.left + margins.right,
                fm.getHeight() + margins.top + margins.bottom);
    }

    public void paint(Object item, Graphics g, Rectangle r, int state, ItemPaintSite site) {
        if (item == null)
            return;
        String text = item.toString();
        FontMetrics fm = metrics(g, site);
        g.setFont(fm.getFont());
        int w = r.width - margins.left - margins.right - fm.stringWidth(text);
        int h = r.height - margins.top - margins.bottom - fm.getHeight();
        int x = r.x + margins.left + ((alignment & 0xf) == 2 ? w / 2 : (alignment & 0xf) == 3 ? w : 0);
        int y = r.y + margins.top + ((alignment & 0xf0) == 32 ? h / 2 : (alignment & 0xf0) == 48 ? h : 0);
        g.setColor((state & 1) != 0 ? SystemColor.textInactiveText
                : site != null && site.getForeground() != null ? site.getForeground() : SystemColor.controlText);
        g.drawString(text, x, y + fm.getAscent());
    }
}
