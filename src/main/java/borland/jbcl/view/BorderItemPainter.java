/*
 * Draws one- or two-line bevelled borders in system colours and can wrap another ItemPainter,
 * growing its measured size by the border insets and painting it inside the border. A style is
 * either an index translated through styleThickness and styleFlags, or raw line bits in 0x0F00.
 * paint clips to the item, calls the static paintBorder, then clips the wrapped painter to the
 * inner area and restores the caller's clip.
 */
package borland.jbcl.view;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class BorderItemPainter implements ItemPainter {

  // bits 0x0300 select the outer line, bits 0x0C00 the inner line
  public static final int TOP_LINE_1    = 0x100;
  public static final int TOP_LINE_2    = 0x200;
  public static final int BOTTOM_LINE_1 = 0x400;
  public static final int BOTTOM_LINE_2 = 0x800;
  /**
   * Outer bit 0x100 and inner bit 0x400 put highlight colours at the top-left, while 0x200 and
   * 0x800 put shadows there. TOP_MASK is 0x500, BOTTOM_MASK 0xA00, LINE_MASK_A 0x600 and
   * LINE_MASK_B 0x900. When both bits of a pair are set, as in LINE_MASK_C, the 0x200 or 0x800 bit
   * decides the colours.
   */
  public static final int TOP_MASK      = TOP_LINE_1 | BOTTOM_LINE_1;
  public static final int BOTTOM_MASK   = TOP_LINE_2 | BOTTOM_LINE_2;
  public static final int LINE_MASK_A   = TOP_LINE_2 | BOTTOM_LINE_1;
  public static final int LINE_MASK_B   = TOP_LINE_1 | BOTTOM_LINE_2;
  public static final int LINE_MASK_C   = TOP_LINE_1 | TOP_LINE_2;
  public static final int BOTH_LINES    = BOTTOM_LINE_1 | BOTTOM_LINE_2;
  public static final int ALL_LINES     = LINE_MASK_C | BOTH_LINES;

  // style indices into styleThickness / styleFlags
  public static final int STYLE_0       = 0;
  public static final int STYLE_1       = 1;
  public static final int STYLE_2       = 2;
  public static final int STYLE_3       = 3;
  public static final int STYLE_4       = 4;
  public static final int STYLE_5       = 5;
  public static final int STYLE_6       = 6;
  public static final int STYLE_7       = 7;
  public static final int STYLE_8       = 8;
  public static final int STYLE_9       = 9;
  public static final int STYLE_10      = 10;

  public static final int SIDE_LEFT     = 0x01;
  public static final int SIDE_TOP      = 0x02;
  public static final int SIDE_RIGHT    = 0x04;
  public static final int SIDE_BOTTOM   = 0x08;

  public static final int SIDES_TOP_LEFT     = SIDE_TOP|SIDE_LEFT;
  public static final int SIDES_TOP_RIGHT    = SIDE_TOP|SIDE_RIGHT;
  public static final int SIDES_LEFT_BOTTOM  = SIDE_LEFT|SIDE_BOTTOM;
  public static final int SIDES_RIGHT_BOTTOM = SIDE_RIGHT|SIDE_BOTTOM;

  public static final int SIDES_ALL = SIDE_TOP|SIDE_LEFT|SIDE_BOTTOM|SIDE_RIGHT;

  /**
   * Bit 0x0800 in flags asks paintBorder to fill inside the lines, and INNER_FLAG picks the second
   * colour pair of each line. LOWERED_FLAG, tested first, and RAISED_FLAG switch to flat
   * one-colour lines.
   */
  public static final int BOTTOM_LINE_FLAG    = 0x800;
  public static final int INNER_FLAG          = 0x1000;
  public static final int RAISED_FLAG         = 0x4000;
  public static final int LOWERED_FLAG        = 0x8000;

  /**
   * Maps index 0 to 10 to line bits. Indexes 0 and 1 give no lines, and 8, 9 and 10 repeat 6, 7
   * and 5 but get no INNER_FLAG from styleFlags.
   */
  private static int[] styleThickness = {
    0, 0, BOTTOM_LINE_1, BOTTOM_LINE_2, LINE_MASK_B, LINE_MASK_A, TOP_MASK, BOTTOM_MASK, TOP_MASK, BOTTOM_MASK, LINE_MASK_A
  };

  private static int[] styleFlags = {
                      0,0,0,0,0,0,INNER_FLAG,INNER_FLAG,0,0, 0 };

  private int style;
  private int sides;
  private ItemPainter wrappedPainter;
  private int flags;

  /**
   * A style with no 0x0F00 bit is an index that must be 0 to 10, or the table lookup throws. Its
   * table flags are ORed with the caller's, so STYLE_6 with 0x0800 gives flags 0x1800. Any other
   * value is kept as raw bits with the flags as given.
   */
  public BorderItemPainter(int style, int sides, int flags) {
    if((style & 0x0f00) == 0) {
      this.style = styleThickness[style];
      this.flags |= styleFlags[style];
      this.flags |= flags;
    }
    else {
      this.style = style;
      this.flags = flags;
    }

    this.sides = sides;
  }

  public BorderItemPainter(int style, int sides) {
    this(style, sides, 0);
  }

  public BorderItemPainter(int style) {
    this(style, SIDES_ALL, 0);
  }

  public BorderItemPainter() {
    this(STYLE_0, SIDES_ALL, 0);
  }

  public BorderItemPainter(ItemPainter painter, int style, int sides, int flags) {
    this(style, sides, flags);
    wrappedPainter = painter;
  }

  public BorderItemPainter(ItemPainter painter, int style, int sides) {
    this(style, sides);
    wrappedPainter = painter;
  }

  public BorderItemPainter(ItemPainter painter, int style) {
    this(style);
    wrappedPainter = painter;
  }

  public BorderItemPainter(ItemPainter painter) {
    this();
    wrappedPainter = painter;
  }

  public int getStyle() {
    return style;
  }

  /**
   * Only ORs in table flags, so flags already set remain. Going from STYLE_6 to STYLE_8 keeps
   * INNER_FLAG until setFlags replaces the whole word.
   */
  public void setStyle(int style) {
    if((style & 0x0f00) == 0) {
      this.style = styleThickness[style];
      this.flags |= styleFlags[style];
    }
    else
      this.style = style;
  }

  public int getSides() {
    return sides;
  }

  public void setSides(int sides) {
    this.sides = sides;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public ItemPainter getPainter() {
    return wrappedPainter;
  }

  public void setPainter(ItemPainter painter) {
    wrappedPainter = painter;
  }

  /**
   * Thickness is one pixel per line pair present, so 0, 1 or 2, applied to each listed side; style
   * 0x0500 with SIDES_TOP_LEFT gives Insets(2, 2, 0, 0).
   */
  public Insets getInsets() {
    int thickness = ((style & 0x0300) != 0 ? 1 : 0) +
                    ((style & 0x0C00) != 0 ? 1 : 0);
    return new Insets(
      thickness * ((sides & SIDE_TOP)    != 0 ? 1 : 0),
      thickness * ((sides & SIDE_LEFT)   != 0 ? 1 : 0),
      thickness * ((sides & SIDE_BOTTOM) != 0 ? 1 : 0),
      thickness * ((sides & SIDE_RIGHT)  != 0 ? 1 : 0)
                    );
  }

  /**
   * A 40x10 wrapped item in style 0x0500 on all sides measures 44x14. With no wrapped painter,
   * only the border's size is returned.
   */
  public Dimension measure(Object item, Graphics g, int state, ItemPaintSite site) {
    Insets insets = getInsets();

    if (wrappedPainter != null) {
      Dimension d = wrappedPainter.measure(item, g, state, site);
      return new Dimension(d.width + insets.left + insets.right,
                           d.height + insets.top + insets.bottom);
    }

    return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
  }

  /**
   * The clip is saved because clipRect and setClip below narrow the caller's Graphics; it is
   * restored as the last step.
   */
  public void paint(Object item, Graphics g, Rectangle r, int state, ItemPaintSite site) {
    Rectangle clip = g.getClipBounds();
    g.clipRect(r.x, r.y, r.width, r.height);
    paintBorder(g, r, style, sides, flags);

    if (wrappedPainter != null) {
      Insets insets = getInsets();

      int thickness = ((style & 0x0300) != 0 ? 1 : 0) +
                      ((style & 0x0C00) != 0 ? 1 : 0);

      // Make sure that the r matches the insets
      r.x += insets.left;
      // These steps shrink the caller's own Rectangle, which still holds the inner bounds after
      // paint returns.
      r.width -= insets.left + insets.right;
      r.y += insets.top;
      r.height -= insets.top + insets.bottom;

      // Clipping to the inner area keeps the wrapped painter off the border.
      g.setClip(r.x, r.y, r.width, r.height);
      wrappedPainter.paint(item, g, r, state, site);
    }

    g.setClip(clip.x, clip.y, clip.width, clip.height);
  }

  /**
   * Works on a copy of r, moved one pixel inward on every side after each line so the inner line
   * sits inside the outer one; it always returns true.
   */
  public static boolean paintBorder(Graphics g, Rectangle r, int style, int sides, int flags) {
    Rectangle lr = new Rectangle(r.x, r.y, r.width, r.height);

    // Either flag ends the method early. Only the outer bits draw a line, in one colour, the inner
    // bits are ignored, and bit 0x0800 draws an outline rather than a fill.
    if ((flags & LOWERED_FLAG) != 0) {
      if ((style & 0x0300) != 0) {
        drawBevelLines(g, lr, sides, SystemColor.windowBorder, SystemColor.windowBorder);
        lr.grow(-1, -1);
      }
      if ((flags & 0x0800) != 0) {
        g.setColor(SystemColor.window);
        g.drawRect(lr.x, lr.y, lr.width, lr.height);
      }
      return true;
    }
    else if ((flags & RAISED_FLAG) != 0) {
      if ((style & 0x0300) != 0) {
        drawBevelLines(g, lr, sides, SystemColor.controlShadow, SystemColor.controlShadow);
        lr.grow(-1, -1);
      }
      if ((flags & 0x0800) != 0) {
        g.setColor(SystemColor.control);
        g.drawRect(lr.x, lr.y, lr.width, lr.height);
      }
      return true;
    }

    if ((style & 0x0300) != 0) {
      Color[] tla = new Color[] {
        SystemColor.controlHighlight,
        SystemColor.controlLtHighlight,
        SystemColor.controlShadow,
        SystemColor.controlDkShadow
      };
      Color[] bra = new Color[] {
        SystemColor.controlDkShadow,
        SystemColor.controlDkShadow,
        SystemColor.controlLtHighlight,
        SystemColor.controlLtHighlight,
      };
      // Bit 0x0200 adds 2 and INNER_FLAG adds 1. STYLE_7 (0x0A00 plus INNER_FLAG) gives i = 3,
      // controlDkShadow above controlLtHighlight, a sunken edge, while STYLE_6 gives i = 1, the
      // raised reverse.
      int i = ((style & 0x0200) != 0 ? 2 : 0) |
              ((flags & INNER_FLAG) != 0 ? 1 : 0);

      drawBevelLines(g, lr, sides, tla[i], bra[i]);
      lr.grow(-1, -1);
    }

    if ((style & 0x0C00) != 0) {
      Color[] tla = new Color[] {
        SystemColor.controlLtHighlight,
        SystemColor.controlHighlight,
        SystemColor.controlDkShadow,
        SystemColor.controlShadow
      };
      Color[] bra = new Color[] {
        SystemColor.controlShadow,
        SystemColor.controlShadow,
        SystemColor.controlHighlight,
        SystemColor.controlHighlight,
      };
      // The inner line's pair is chosen the same way using bit 0x0800; for STYLE_6, i is 1, giving
      // controlHighlight over controlShadow.
      int i = ((style & 0x0800) != 0 ? 2 : 0) |
              ((flags & INNER_FLAG) != 0 ? 1 : 0);

      drawBevelLines(g, lr, sides, tla[i], bra[i]);
      lr.grow(-1, -1);
    }

    if ((flags & 0x0800) != 0) {
      g.setColor(SystemColor.control);
      g.fillRect(lr.x, lr.y, lr.width, lr.height);
    }

    return true;
  }

  /**
   * The left line starts one pixel down, and right and bottom are drawn last. So when those sides
   * are on, the bottom-right colour owns the top-right and bottom-left corner pixels.
   */
  static void drawBevelLines(Graphics g, Rectangle r, int sides, Color tla, Color bra) {
    if ((sides & (SIDE_LEFT | SIDE_TOP)) != 0) {
      g.setColor(tla);
      if ((sides & SIDE_LEFT) != 0)
        g.drawLine(r.x, r.y + 1, r.x, r.y + r.height - 1);
      if ((sides & SIDE_TOP) != 0)
        g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
    }

    if ((sides & (SIDE_RIGHT | SIDE_BOTTOM)) != 0) {
      g.setColor(bra);
      if ((sides & SIDE_RIGHT) != 0)
        g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
      if ((sides & SIDE_BOTTOM) != 0)
        g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    }
  }

  /**
   * The top line stops one pixel short and the bottom line starts one pixel in, with those end
   * pixels taking the corner colour. A right line drawn from r.y still covers the top-right one.
   */
  static void drawBevelLinesWithCorners(Graphics g, Rectangle r, int sides, Color tla, Color bra, Color corner) {
    if ((sides & (SIDE_LEFT | SIDE_TOP)) != 0) {
      g.setColor(tla);
      if ((sides & SIDE_LEFT) != 0)
        g.drawLine(r.x, r.y + 1, r.x, r.y + r.height - 1);
      if ((sides & SIDE_TOP) != 0) {
        g.drawLine(r.x, r.y, r.x + r.width - 2, r.y);
        g.setColor(corner);
        g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y);
      }
    }

    if ((sides & (SIDE_RIGHT | SIDE_BOTTOM)) != 0) {
      g.setColor(bra);
      if ((sides & SIDE_RIGHT) != 0)
        g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
      if ((sides & SIDE_BOTTOM) != 0) {
        g.drawLine(r.x + 1, r.y + r.height - 1, r.x + r.width - 2, r.y + r.height - 1);
        g.setColor(corner);
        g.drawLine(r.x, r.y + r.height - 1, r.x, r.y + r.height - 1);
      }
    }
  }
}
