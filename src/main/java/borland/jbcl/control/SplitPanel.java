/*
 * Hosts panes arranged by a PaneLayout and lets the user drag the dividers between them. The panel
 * listens to its own mouse events. A press over a divider, found by getDividerBounds, records the
 * drag axis and grab offset, disables the enabled children and shows the splitter canvas over the
 * divider. Each drag clamps the new position into the layout bounds and moves both the divider and
 * the canvas. Release hides the canvas, re-enables the children it disabled and calls validate;
 * splitBounds, panelBounds, dragging and disabledComponents carry the drag state across these
 * calls.
 */
package borland.jbcl.control;

import borland.jbcl.layout.PaneLayout;
import borland.jbcl.view.BeanPanel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class SplitPanel extends BeanPanel
  implements MouseListener, MouseMotionListener
{
  PaneLayout paneLayout = new PaneLayout();
  /**
   * Drag feedback bar. It is a child of this panel, placed over the divider while dragging and
   * hidden otherwise.
   */
  Canvas splitter = new Canvas();
  Cursor savedCursor;

  boolean dragVertical;
  int dragOffsetX;
  int dragOffsetY;

  private Rectangle splitBounds;
  private Rectangle panelBounds;

  boolean dragging = false;
  /**
   * Index-aligned with getComponents() at press time. It holds only the children this drag
   * disabled and null everywhere else.
   */
  Component[] disabledComponents;

  public SplitPanel()
  {
    add(splitter);
    splitter.setVisible(false);
    // Because the splitter starts disabled, mousePressed never records it, so a release leaves it
    // disabled.
    splitter.setEnabled(false);
    setSplitterColor(Color.black);
    paneLayout.setGap(2);
    addMouseListener(this);
    addMouseMotionListener(this);
    super.setLayout(paneLayout);
  }

  public void setGap(int newGap) {paneLayout.setGap(newGap);}
  public int getGap() {return paneLayout.getGap();}

  public void setSplitterColor(Color newColor)
  {
    splitter.setBackground(newColor);
  }

  public Color getSplitterColor()
  {
    return splitter.getBackground();
  }

  public void setLayout(LayoutManager newManager)
  {
    // Any other manager is ignored without error, which keeps paneLayout as the manager actually
    // in use.
    if (newManager instanceof PaneLayout)
    {
      paneLayout = (PaneLayout)newManager;
      super.setLayout(newManager);
    }
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.getComponent()!=this)
      return;

    int eventX = e.getX();
    int eventY = e.getY();

    splitBounds = paneLayout.getDividerBounds(eventX, eventY);

    if (splitBounds != null)
    {
      panelBounds = paneLayout.getLayoutBounds();

      // A divider wider than it is tall is a horizontal bar, so it moves along y. For example,
      // bounds 200x2 at y 90 pressed at y 91 give dragOffsetY 1, which keeps the grab point under
      // the cursor.
      if (splitBounds.width > splitBounds.height)
      {
        dragVertical = true;
        dragOffsetY = eventY - splitBounds.y;
      }
      else
      {
        dragVertical = false;
        dragOffsetX = eventX - splitBounds.x;
      }
      dragging = true;

      // disable all sub-components during drag "loop"
      Component[] components = getComponents();
      disabledComponents = new Component[components.length];
      for (int i=0; i<components.length; i++)
      {
        if (components[i].isEnabled())
        {
          disabledComponents[i]=components[i];
          components[i].setEnabled(false);
        }
      }

      splitter.setBounds(splitBounds.x, splitBounds.y, splitBounds.width, splitBounds.height);
      splitter.setVisible(true);
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    splitter.setVisible(false);
    // A release that did not start on a divider skips re-enabling, but it still hides the splitter
    // and validates.
    if (dragging)
    {
      dragging = false;
      for (int i=0; i<disabledComponents.length; i++)
      {
        if (disabledComponents[i]!=null)
          disabledComponents[i].setEnabled(true);
      }
    }
    validate();
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
    if (savedCursor!=null)
      setCursor(savedCursor);
  }

  public void mouseEntered(MouseEvent e)
  {
    // Remembers the cursor on entry so that mouseExited can restore it after mouseMoved has
    // switched to a resize cursor.
    savedCursor = getCursor();
  }

  public void mouseMoved(MouseEvent e)
  {
    if (e.getComponent()!=this)
      return;

    // A local variable shadowing the field, so hovering never disturbs the bounds of an ongoing
    // drag.
    Rectangle splitBounds = paneLayout.getDividerBounds(e.getX(), e.getY());
    if (splitBounds != null)
    {
      if (splitBounds.width > splitBounds.height)
        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      else
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }
    else
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  public void mouseDragged(MouseEvent e)
  {
    if (dragging)
    {
      int x = splitBounds.x;
      int y = splitBounds.y;

      if (dragVertical)
      {
        // Keeps the grab offset and clamps y into the layout bounds. With panelBounds at y 0 and
        // height 300, y stays between 0 and 299.
        if ((y = (e.getY() - dragOffsetY)) < panelBounds.y)
          y = panelBounds.y;
        else if (y > (panelBounds.height + panelBounds.y - 1))
          y = panelBounds.height + panelBounds.y - 1;
      }
      else
      {
        if ((x = (e.getX() - dragOffsetX)) > (panelBounds.width + panelBounds.x - 1))
          x = panelBounds.width + panelBounds.x - 1;
        else if (x < panelBounds.x)
          x = panelBounds.x;
      }
      paneLayout.moveDivider(x, y);
      // Storing the new position lets the next drag event keep the unmoved axis at this value.
      splitBounds.x = x;
      splitBounds.y = y;

      splitter.setLocation(x, y);
    }
  }

  public Dimension getPreferredSize()
  {
    Dimension preferredSize = super.getPreferredSize();
    // Each axis is checked on its own, so 10x250 becomes 100x250.
    if (preferredSize.width == 10)  // widen a 10-pixel default to 100
      preferredSize.width = 100;
    if (preferredSize.height == 10)  // likewise for the height
      preferredSize.height = 100;
    return preferredSize;
  }
}
