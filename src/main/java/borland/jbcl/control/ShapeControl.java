/*
 * Paints one of ten shapes on a lightweight AWT component. The foreground color is used for fills
 * and lines, and a separate border color for outlines. Setters store a field and schedule a
 * repaint; paint reads all four fields afresh, so a change appears on the next paint. Square,
 * rounded-square and circle types are fitted into a centered square the size of the smaller side,
 * while the other types span the full width and height.
 */
package borland.jbcl.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class ShapeControl extends Component
{
  /**
   * Shape codes read by paint. Any other value stored through setShapeType paints nothing beyond
   * super.paint.
   */
  public static final int SHAPE_RECTANGLE = 0;
  public static final int SHAPE_ROUND_RECTANGLE = 1;
  public static final int SHAPE_SQUARE = 2;
  public static final int SHAPE_ROUND_SQUARE = 3;
  public static final int SHAPE_OVAL = 4;
  public static final int SHAPE_CIRCLE = 5;
  public static final int SHAPE_HORIZONTAL_LINE = 6;
  public static final int SHAPE_VERTICAL_LINE = 7;
  public static final int SHAPE_SLASH = 8;
  public static final int SHAPE_BACKSLASH = 9;

  private int shapeType = SHAPE_RECTANGLE;
  private Color borderColor = Color.black;
  private boolean borderVisible = true;
  private boolean filled = true;

  public ShapeControl()
  {
    setSize(100, 100);
    // Calling super sets the default white fill without the repaint that the override would
    // schedule.
    super.setForeground(Color.white);
  }

  public ShapeControl(int type)
  {
    // Applies the defaults first. Passing SHAPE_RECTANGLE then schedules no repaint, because
    // setShapeType ignores an unchanged value.
    this();
    setShapeType(type);
  }

  public void setForeground(Color color)
  {
    super.setForeground(color);
    repaint(100); // 100ms and we're out of here...
  }
  public void setShapeType(int newVal)
  {
    // Unlike the other setters, this one repaints only when the value actually changes.
    if (shapeType != newVal)
    {
      shapeType = newVal;
      repaint(100); // 100ms and we're out of here...
    }
  }
  public int getShapeType() {return shapeType;}
  public void setFilled(boolean newVal)
  {
    filled = newVal;
    repaint(100); // 100ms and we're out of here...
  }
  public boolean isFilled() {return filled;}
  public void setBorderColor(Color newVal)
  {
    borderColor = newVal;
    repaint(100); // 100ms and we're out of here...
  }
  public Color getBorderColor() {return borderColor;}
  public void setBorderVisible(boolean newVal)
  {
    borderVisible = newVal;
    repaint(100); // 100ms and we're out of here...
  }
  public boolean isBorderVisible() {return borderVisible;}

  public void paint(Graphics g)
  {
    super.paint(g);

    int offsetX = 0;
    int offsetY = 0;
    int w = getSize().width;
    int h = getSize().height;
    // The smaller side serves two purposes: it sizes the square types and it sets the corner arc
    // size for both rounded types.
    int dim = Math.min(w, h);

    if ((shapeType == SHAPE_SQUARE)
        || (shapeType == SHAPE_ROUND_SQUARE)
        || (shapeType == SHAPE_CIRCLE))
    {
      // Centers the square along the longer axis. In a 120x80 component, dim is 80, so offsetX is
      // 20 and offsetY is 0.
      offsetX += (w - dim) / 2;
      offsetY += (h - dim) / 2;
      w = dim;
      h = dim;
    }

    switch (shapeType)
    {
      case SHAPE_RECTANGLE:
      case SHAPE_SQUARE:
        if (filled)
        {
          g.setColor(getForeground());
          g.fillRect(offsetX, offsetY, w, h);
        }
        if (borderVisible)
        {
          g.setColor(borderColor);
          // Outlines use w - 1 and h - 1 because drawRect covers one pixel more than its width and
          // height. This keeps the right and bottom edges inside the filled area.
          g.drawRect(offsetX, offsetY, w - 1, h - 1);
        }
        break;
      case SHAPE_ROUND_RECTANGLE:
      case SHAPE_ROUND_SQUARE:
        if (filled)
        {
          g.setColor(getForeground());
          // Arc width and height are both dim / 4, so a 120x80 round rectangle gets 20-pixel arcs.
          g.fillRoundRect(offsetX, offsetY, w, h, dim / 4, dim / 4);
        }
        if (borderVisible)
        {
          g.setColor(borderColor);
          g.drawRoundRect(offsetX, offsetY, w - 1, h - 1, dim / 4, dim / 4);
        }
        break;
      case SHAPE_OVAL:
      case SHAPE_CIRCLE:
        if (filled)
        {
          g.setColor(getForeground());
          g.fillOval(offsetX, offsetY, w, h);
        }
        if (borderVisible)
        {
          g.setColor(borderColor);
          g.drawOval(offsetX, offsetY, w - 1, h - 1);
        }
        break;
      // Line shapes always draw in the foreground color and ignore filled. When the border is
      // visible, it is a second parallel line one pixel below, or one pixel to the right for the
      // vertical line.
      case SHAPE_HORIZONTAL_LINE: // "Horizontal line"
        g.setColor(getForeground());
        g.drawLine(offsetX, offsetY, offsetX + w, offsetY);
        if (borderVisible)
        {
          g.setColor(borderColor);
          g.drawLine(offsetX, offsetY + 1, offsetX + w, offsetY + 1);
        }
        break;
      case SHAPE_VERTICAL_LINE: // "Vertical line"
        g.setColor(getForeground());
        g.drawLine(offsetX, offsetY, offsetX, offsetY + h);
        if (borderVisible)
        {
          g.setColor(borderColor);
          g.drawLine(offsetX + 1, offsetY, offsetX + 1, offsetY + h);
        }
        break;
      // Runs from bottom-left to top-right. The border line is drawn first, one pixel lower, so
      // the foreground line paints over any overlap.
      case SHAPE_SLASH: // "Slash"
        if (borderVisible)
        {
          g.setColor(borderColor);
          g.drawLine(offsetX, offsetY + 1 + h, offsetX + w, offsetY + 1);
        }
        g.setColor(getForeground());
        g.drawLine(offsetX, offsetY + h, offsetX + w, offsetY);
        break;
      // Runs from top-left to bottom-right, with the same border-first order as the slash.
      case SHAPE_BACKSLASH: // "Backslash"
        if (borderVisible)
        {
          g.setColor(borderColor);
          g.drawLine(offsetX, offsetY + 1, offsetX + w, offsetY + h + 1);
        }
        g.setColor(getForeground());
        g.drawLine(offsetX, offsetY, offsetX + w, offsetY + h);
        break;
      default:
    }
  }

  /**
   * Always 100x100 whatever the current size, and getMinimumSize returns the same value.
   */
  public Dimension getPreferredSize() {return new Dimension(100, 100);}
  public Dimension getMinimumSize() {return getPreferredSize();}
}
