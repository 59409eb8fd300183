/*
 * Wraps an optional ItemPainter and passes measuring and painting to it. When state bit 2 is set,
 * it then draws a black dotted rectangle along the inside edge of the paint area.
 */
package borland.jbcl.view;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* Paints with an optional wrapped painter and draws a dotted
* focus rectangle when the focused state bit is set.
*/
public class FocusableItemPainter implements ItemPainter {
    ItemPainter painter;

    public FocusableItemPainter() {
        painter = null;
    }

    public FocusableItemPainter(ItemPainter painter) {
        this.painter = painter;
    }

    public Dimension measure(Object value, Graphics g, int state, ItemPaintSite site) {
        // Without a wrapped painter the item takes no space.
        return painter != null ? painter.measure(value, g, state, site) : new Dimension(0, 0);
    }

    public void paint(Object value, Graphics g, Rectangle area, int state, ItemPaintSite site) {
        if (painter != null) {
            painter.paint(value, g, area, state, site);
        }

        // state bit 2: focused
        if ((state & 2) != 0) {
            // Drawn after the wrapped painter, so the dots lie on top of its output.
            drawFocusRect(g, area.x, area.y, area.width, area.height);
        }
    }

    void drawDottedHorizontal(Graphics g, int y, int x1, int x2) {
        // For non-negative x1 the loop starts at the first even coordinate at or after x1 and
        // steps by two, so dots sit on even pixels; for example, x1 = 3 gives dots at 4, 6 and so
        // on up to x2.
        for (int i = (x1 + 1) / 2 * 2; i <= x2; i += 2) {
            g.drawLine(i, y, i, y);
        }
    }

    void drawDottedVertical(Graphics g, int x, int y1, int y2) {
        for (int i = (y1 + 1) / 2 * 2; i <= y2; i += 2) {
            g.drawLine(x, i, x, i);
        }
    }

    void drawFocusRect(Graphics g, int x, int y, int width, int height) {
              // The current color is saved and restored, so the caller's Graphics color is
              // unchanged afterwards.
              Color saveColor = g.getColor();
            g.setColor(Color.black);
            
            drawDottedHorizontal(g, y, x, x + width - 1);
            drawDottedVertical(g, x + width - 1, y, y + height - 1);
            
            drawDottedHorizontal(g, y + height - 1, x, x + width - 1);
            drawDottedVertical(g, x, y, y + height - 1);
            
            g.setColor(saveColor);
        }

}
