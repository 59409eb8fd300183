/*
 * Paints a push button. It fills the area in the control colour, draws a raised or sunken two-line
 * border depending on the pressed bit of state, and paints an optional wrapped painter inside a
 * margin that shifts one pixel down and right when pressed.
 */
package borland.jbcl.view;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ButtonItemPainter implements ItemPainter {

  /**
   * The border lines take 2 pixels, so content sits one pixel clear of them; measure adds this
   * margin on both sides.
   */
  static final int MARGIN = 3;

  protected ItemPainter wrappedPainter;
  /**
   * BOTTOM_LINE_FLAG makes both borders fill inside their lines. Neither border has a wrapped
   * painter, so its paint leaves r unchanged and the margins below are computed from the caller's
   * rectangle.
   */
  protected BorderItemPainter raisedBorder = new BorderItemPainter(BorderItemPainter.STYLE_6, BorderItemPainter.SIDES_ALL, BorderItemPainter.BOTTOM_LINE_FLAG);
  protected BorderItemPainter loweredBorder = new BorderItemPainter(BorderItemPainter.STYLE_7, BorderItemPainter.SIDES_ALL, BorderItemPainter.BOTTOM_LINE_FLAG);

  public ButtonItemPainter() {}

  public ButtonItemPainter(ItemPainter painter) {
    this.wrappedPainter = painter;
  }

  public ItemPainter getPainter() {
    return wrappedPainter;
  }

  public void setPainter(ItemPainter painter) {
    this.wrappedPainter = painter;
  }

  public Dimension measure(Object item, Graphics g, int state, ItemPaintSite site) {
    if (wrappedPainter != null) {
      Dimension d = wrappedPainter.measure(item, g, state, site);
      return new Dimension(d.width + MARGIN + MARGIN, d.height + MARGIN + MARGIN);
    }

    return new Dimension(MARGIN + MARGIN, MARGIN + MARGIN);
  }

  public void paint(Object item, Graphics g, Rectangle r, int state, ItemPaintSite site) {
    g.setColor(SystemColor.control);
    g.fillRect(r.x, r.y, r.width, r.height);

    // state bit 4 selects the pressed look
    if ((state & 4) == 0)
      raisedBorder.paint(null, g, r, 0, site);
    else
      loweredBorder.paint(null, g, r, 0, site);

    if (wrappedPainter != null) {
      Rectangle mr;
      // For r = (0, 0, 50, 20), the content gets (3, 3, 44, 14) when up and (4, 4, 43, 13) when
      // pressed: the top-left moves but the bottom-right edge stays put.
      if ((state & 4) == 0)
        mr = new Rectangle(r.x + MARGIN, r.y + MARGIN, r.width - MARGIN - MARGIN, r.height - MARGIN - MARGIN);
      else
        mr = new Rectangle(r.x + MARGIN + 1, r.y + MARGIN + 1, r.width - MARGIN - MARGIN - 1, r.height - MARGIN - MARGIN - 1);

      wrappedPainter.paint(item, g, mr, state, site);
    }
  }
}
