/*
 * Scrolled window that pairs a multi-column component (columnSource, also stored as
 * scrolledComponent) with an optional JCHeader held in a Viewport above it. The header is created
 * on demand by getHeader, setHeaders and setData, and is removed when given null or empty values.
 * Its viewport scrolls horizontally with the list. Column setters check their arguments, then
 * forward to columnSource and the header, and getters read from columnSource. A click on a header
 * column calls sortColumnWithMode, whose body is empty in this class, and each HeaderButton
 * switches between ascending and descending on each click.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Font;

import jclass.util.JCSortInterface;
import jclass.util.JCVector;

public abstract class JCMultiColumnWindow extends JCScrolledWindow 
  implements JCMultiColumnInterface, JCActionListener {

  /**
   * Passed to sortColumnWithMode on header clicks; it may be null.
   */
  JCSortInterface sortInterface;
  /**
   * When false, actionPerformed ignores header clicks.
   */
  boolean sortable = true;

  public static final int SORT_ASCENDING = 0;
  public static final int SORT_DESCENDING = 1;

  public JCMultiColumnWindow() {
    this(null, null);
  }

  public JCMultiColumnWindow(Applet applet, String name) {
    super(applet, name);
  }

  /**
   * setHeader creates and removes this viewport together with the header.
   */
  protected Viewport viewport;
  protected JCHeader header;
  protected JCMultiColumnInterface columnSource;

  public JCHeader getHeader() {
    // Creates the header on first use, named after this window.
    if (header == null) {
      setHeader(new JCHeader(null, applet, getName())); 
    }
    return header;
  }

  public void setHeader(JCHeader h) {
    header = h;

    // A null header also removes the viewport from the window.
    if (h == null) {
      if (viewport != null) {
        remove(viewport);
      }
      viewport = null;
      return;
    }
    // viewport is clipping, scrolled header
    if (viewport == null) {
      viewport = new Viewport();
    }
    viewport.add(h);

    // The cast requires the scrolled component to implement JCMultiColumnInterface, because the
    // header reads its column layout from it.
    header.setColumnSource((JCMultiColumnInterface)scrolledComponent);
    header.addActionListener(this);

    // If not yet displayable, addNotify adds the viewport later.
    if (isDisplayable()) {
      addChildIfNew(viewport);
    }
  }

  public String[] getHeaderLabels() {
    if (header == null) {
      return null;
    }

    // A JCLabel column gives its value text, or an empty string for a null value; other components
    // give their name.
    JCComponent[] columns = header.getColumns();
    String[] labels = new String[columns.length];
    for (int i = 0; i < columns.length; i++) {
      if (columns[i] instanceof JCLabel) {
        Object value = ((JCLabel) columns[i]).getValue();
        labels[i] = (value != null) ? value.toString() : "";
      } else {
	labels[i] = columns[i].getName();
      }
    }
    return labels;
  }
    
  public void setHeaderLabels(String[] values) {
    setHeaders(new JCVector(values));
  }

  public void setHeaders(JCVector values) {
    if (header == null) {
      // With no header, null or empty values do nothing; with a header they remove it. setData
      // follows the same rules but calls resetButtons instead of resetLabels.
      if (values == null || values.size() == 0) {
      	return;
      }
      setHeader(new JCHeader(null, applet, getName())); 
    }
    if (values == null || values.size() == 0) {
      setHeader(null);
    } else {
      header.resetLabels(values);
    }
  }

  public void setHeaders(String[] values) {
    setData(new JCVector(values));
  }

  public void setData(JCVector values) {

    if (header == null) {
      if (values == null || values.size() == 0) {
      	return;
      }
      setHeader(new JCHeader(null, applet, getName())); 
    }
    if (values == null || values.size() == 0) {
      setHeader(null);
    } else {
      header.resetButtons(values);
    }
  }

  protected void setColumnSource(JCMultiColumnInterface columnSource) {
    this.columnSource = columnSource;
    this.scrolledComponent = (Component)columnSource;
  }

  // sizes and positions the header viewport; returns its height
  protected int computeHeaderOffset(int rectx, int recty, int lwidth) {
    int bottom = getFooterSize();
    if (viewport != null) {
      // The viewport takes its preferred height at the top, and the caller offsets the list by the
      // returned value.
      viewport.reshape(rectx, recty, lwidth, bottom);
    }
    return bottom;
  }

  protected int getFooterSize() {
    return ((viewport == null) ? 0 : viewport.preferredSize().height);
  }

  protected int getHeaderPreferredWidth() {
    return ((viewport == null) ? 0 : viewport.preferredSize().width);
  }

  protected void setViewportBounds(int rectx, int recty, int lwidth, int lheight) {
    // make space for the margin
    if (viewport != null) {
      // The list is shifted up by its own highlight thickness, so with thickness 1 a recty of 30
      // becomes 29.
      recty -= ((JCComponent)columnSource).highlightThickness;
    }
    super.setViewportBounds(rectx, recty, lwidth, lheight);
  }

  protected int getPreferredHeight() {
    int width = super.getPreferredHeight();
    if(viewport != null) {
      // The header viewport's preferred height is added to the list's height.
      width += viewport.preferredSize().height;
    }
    return width;
  }

  protected int getScrolledPreferredWidth() {
    int width = super.getScrolledPreferredWidth();
    if(viewport != null) {
      // Uses whichever is wider, the list or the header.
      width = Math.max(width, viewport.preferredSize().width);
    }
    return width;
  }

  ////////////////////////////////////////////////////////
  // standard overridden-methods
  ////////////////////////////////////////////////////////

  public synchronized void setFont(Font newFont) {
    // An equal font returns early and avoids a relayout.
    if (getFont() != null && getFont().equals(newFont)) {
      return;
    }

    super.setFont(newFont);
    if (!isDisplayable()) {
      return;
    }

    ((Component)columnSource).setFont(newFont);
    if (header != null) {
      header.setFont(newFont);
    }
    layout();
  }

  public boolean isSortable() {
    return sortable;
  }

  public void setSortable(boolean sortable) {
    this.sortable = sortable;
  }

  public void setSortInterface(JCSortInterface intf) {
    sortInterface = intf;
  }
  
  public JCSortInterface getSortInterface() {
    return sortInterface;
  }

  // override this for your own sort method in the multi-column algorithm
  public void sortColumn(int column, JCSortInterface sorter) {
  }

  public void sortColumnWithMode(int column, JCSortInterface sorter, int mode) {
  }

  public void addNotify() {
    super.addNotify();
    if (viewport != null) {
      addChildIfNew(viewport);
      // The header is linked again to the current scrolled component, even if that component was
      // replaced after setHeader.
      header.setColumnSource((JCMultiColumnInterface)scrolledComponent);
    }
  }

  protected void updateHorizontalScroll(JCAdjustmentEvent event, int position) {
    if (viewport != null) {
      // The header is scrolled to the same position as the list, so the columns stay aligned.
      viewport.scrollHorizontally(position);
    }
    super.updateHorizontalScroll(event, position);
  }

  // header button pressed - sort by that column
  public void actionPerformed(JCActionEvent evt) {
    if (header == null || !isSortable()) {
      return;
    }

    int mode = SORT_ASCENDING;

    Component object = (Component)evt.getSource();
    int col = header.getComponentIndex(object);
    // A negative index means the source is not one of the header's columns.
    if (col < 0) {
      return;  // not a column of the header
    }

    if (object instanceof HeaderButton) {
      // A HeaderButton's index holds its next sort mode; other columns always sort ascending.
      // After the sort it flips, so clicks alternate between ascending and descending.
      mode = ((HeaderButton) object).index;
    }

    sortColumnWithMode(col, sortInterface, mode);
    if (object instanceof HeaderButton) {
      ((HeaderButton) object).index = (mode == SORT_ASCENDING ? SORT_DESCENDING : SORT_ASCENDING);
    }
  }


  ////////////////////////////////////////////////////////
  // column properties
  ////////////////////////////////////////////////////////

  public int[] getWidths() {
    return columnSource.getWidths();
  }

  public void setWidths(int[] widths) {
    if (header != null) {
      header.setWidths(widths);
    }
    columnSource.setWidths(widths);
  }

  public int getColumnWidth(int column) {
    return columnSource.getColumnWidth(column);
  }

  public void setWidth(int column, int width) {
    // A negative width other than -998 is rejected before anything changes. The header is then
    // updated before columnSource.
    if (width < 0 && width != -998) {
      throw new IllegalArgumentException("invalid column width: " + width);
    }
    if (header != null) {
      header.setWidth(column, width);
    }
    columnSource.setWidth(column, width);
  }

  public int getColumnCount() {
    return columnSource.getColumnCount();
  }

  public void setColumnCount(int columns) {
    // The same check as setWidth; after the change the window lays itself out again.
    if (columns < 0 && columns != -998) {
      throw new IllegalArgumentException("invalid NumColumns: " + columns);
    }
    columnSource.setColumnCount(columns);
    if (header != null) {
      header.setColumnCount(columns);
    }
    layout();
  }

  public int[] getAlignments() {
    return columnSource.getAlignments();
  }

  public int getAlignment(int column) {
    return columnSource.getAlignment(column);
  }

  public void setAlignment(int column, int alignment) {
    // The alignment is checked before any column changes; setHeaderAlignment changes only the
    // header.
    LabelConverter.checkAlignment(alignment);
    columnSource.setAlignment(column, alignment);
  }

  public void setHeaderAlignment(int column, int alignment) {
    LabelConverter.checkAlignment(alignment);
    if (header != null) {
      header.setAlignment(column, alignment);
    }
  }

  public void setAlignments(int[] alignments) {
    columnSource.setAlignments(alignments);
  }

  public int getColumnX(int whichColumn) {
    return columnSource.getColumnX(whichColumn);
  }

  public int getLeftPadding(int column) {
    return columnSource.getLeftPadding(column);
  }

  public void setLeftPadding(int column, int padding) {
    columnSource.setLeftPadding(column, padding);
    if (header != null) {
      header.setLeftPadding(column, padding);
    }
    // Layout runs after the list and header paddings change, and setRightPadding does the same.
    layout();
  } 

  public int getRightPadding(int column) {
    return columnSource.getRightPadding(column);
  }

  public void setRightPadding(int column, int padding) {
    columnSource.setRightPadding(column, padding);
    if (header != null) {
      header.setRightPadding(column, padding);
    }
    layout();
  }

  public int getDefaultWidth(int column) {
    return columnSource.getDefaultWidth(column);
  }

  public JCMultiColumnData getData() {
    return columnSource.getData();
  }
}
