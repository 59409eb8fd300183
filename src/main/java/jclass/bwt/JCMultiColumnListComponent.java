/*
 * Shows rows of data as columns in a list, where each row is a Vector of cell values, and paints
 * each row's cells through one shared JCMultiColumnData that holds the column count, widths,
 * alignments and padding. Adding items and addNotify raise the column count to the longest
 * multi-value row unless the count was set explicitly. While deferUpdates is on, layout work is
 * only flagged in pendingLayout and is done when deferral ends. When the list sits in a
 * JCMultiColumnWindow, column changes are copied to that window's header. Sorting permutes the
 * per-row selection, data and height arrays to match the sorted order.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jclass.util.JCSortInterface;
import jclass.util.JCUtilConverter;
import jclass.util.JCVector;
import jclass.util.JCqsort;

/**
 * General purpose component for displaying multiple columns
 * of data in a list.
 */
public class JCMultiColumnListComponent extends JCListComponent
  implements JCMultiColumnInterface { 

  /**
   * Per-column state lives here; column getters and setters delegate to it and drawItemContent
   * paints through it.
   */
  protected JCMultiColumnData multiColumnData = new JCMultiColumnData(this);
  /**
   * Set by setColumnCount: true for any value other than -998. While it is true, inserted and
   * existing rows no longer raise maxColumnCount.
   */
  boolean columnCountSet = false;
  /**
   * Largest size seen among multi-value Vector rows. It only grows, and setColumnCount(-998) falls
   * back to it.
   */
  int maxColumnCount = 0;
  private static final String DEFAULT_NAME = "multicolumnlist";
  /**
   * Shared by all instances, so generated names run multicolumnlist0, multicolumnlist1 and so on.
   */
  private static int instanceCount = 0;
  
  ////////////////////////////////////////////////////////////////////
  // constructors
  ////////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public JCMultiColumnListComponent() {
    this(null, null, null);
  }

  /**
   * Create JCMultiColumnListComponent with specified list contents.
   */
  public JCMultiColumnListComponent(JCVector items) {
    this(items, null, null);
  }

  /**
   * Create JCMultiColumnListComponent with specified list contents.
   */
  public JCMultiColumnListComponent(JCVector items, Applet applet, String name) {
    super(items, applet, name);

    if (name == null) {
      setName(DEFAULT_NAME + instanceCount++);
    }
    cellSpacing = 1;
    highlightThickness = 1;
    shadowThickness = 1;

    // remove side margins
    margins.right = 0;
    margins.left = 0;

    // applet parameters are only read here for this exact class
    if(getClass().getName().equals("jclass.bwt.JCMultiColumnListComponent")) {
	// The check matches the exact runtime class name, so a subclass has to load its own
	// parameters.
	loadParameters(applet);
    }
    if (items != null) {
      // Items are set again once the field initialisers, including multiColumnData, have run after
      // the super constructor returns.
      setItems(items);
    }
  }

  /**
   * Create JCMultiColumnListComponent
   */
  public JCMultiColumnListComponent(int defaultName, boolean defaultMode) {
    // This constructor skips the naming, border settings and parameter loading done by the other
    // constructors.
    super(defaultName, defaultMode);
  }

  // installs the multi-column converter
  protected void setupConverter() {
    super.setupConverter();
    MultiColumnConverter.register(this, JCComponent.converter);
  }

  ////////////////////////////////////////////////////////////////////
  // set font - must adjust layout
  ////////////////////////////////////////////////////////////////////

  public synchronized void setFont(Font f) {
    super.setFont(f);

    // A component that is not yet displayable skips layout here; addNotify recomputes it later.
    if (!isDisplayable()) {
      return;
    }
    // The no-argument form recomputes column widths, or flags them while deferred; the boolean
    // overload from the superclass then runs on the new widths.
    updateLayout();
    updateLayout(false);
    if(scrollWindow == null) {
        repaint();
    }
  }

  /**
   * Each string is split at commas, so a string such as "a,b" becomes a row with one value per
   * column.
   */
  public void setItems(String[] items) {
    // each string is parsed into a vector of column values
    JCVector vec = new JCVector(items);
    for (int i = 0; i < vec.size(); i++) {
      vec.setOrClear(i, JCComponent.converter.convertVector(this, items[i], ',', true));
    }
    setItems(vec);
  }

  public synchronized String[] getItemsAsStrings() {
    String[] names = new String[items.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = JCUtilConverter.toString(items.elementAt(i));
    }
    return names;
  }

  /**
   * While updates are deferred this only sets pendingLayout; setDeferUpdates(false) does the work
   * later.
   */
  void updateLayout() {
    if (deferUpdates) {
      pendingLayout = true;
    } else {
      multiColumnData.updateWidths();
    }
  }

  // header of the JCMultiColumnWindow containing this list, if any
  JCHeader getHeader() {
    // Null when the list has no scroll window or the window is not multi-column, so every caller
    // checks for null.
    return (scrollWindow != null && (scrollWindow instanceof JCMultiColumnWindow)) ?
      ((JCMultiColumnWindow) scrollWindow).getHeader() : null;
  }

  JCMultiColumnWindow getMultiColumnWindow() {
    return (scrollWindow != null && (scrollWindow instanceof JCMultiColumnWindow)) ?
      (JCMultiColumnWindow) scrollWindow : null;
  }

  /**
   * Does nothing unless the list is inside a JCMultiColumnWindow; the same holds for setData.
   */
  public void setHeaders(JCVector values) {
    if (getMultiColumnWindow() != null) {
      getMultiColumnWindow().setHeaders(values);
    }
  }

  public void setData(JCVector values) {
    if (getMultiColumnWindow() != null) {
      getMultiColumnWindow().setData(values);
    }
  }

  ////////////////////////////////////////////////////////////////////
  // Defer updates
  // Whether or not to defer update of calculated fields
  ////////////////////////////////////////////////////////////////////

  public void setDeferUpdates(boolean defer) {
    // Repeating the current value returns early, so pending work is not flushed twice.
    if (deferUpdates == defer) {
      return;
    }
    deferUpdates = defer;
    if (getHeader() != null) {
      getHeader().resizeSuppressed = defer;
    }
    // Turning deferral on only sets flags; the flush below runs only when deferral is turned off.
    if (deferUpdates) {
      return;
    }
    // Recompute the widths, redo the layout, then fit the header to the new columns.
    if (pendingLayout) {
      updateLayout();
      updateLayout(true);
      if (getHeader() != null) {
	getHeader().fitToColumns();
      }
    }
    // only repaint if something has changed
    if (pendingLayout || pendingRepaint) {
      repaint();
    }
    pendingRepaint = pendingLayout = false;
  }


  ////////////////////////////////////////////////////////////////////
  // add item - recompute column widths
  ////////////////////////////////////////////////////////////////////

  protected synchronized void updateAfterInsert(int ndx, boolean posSet) {
    // Zero marks the cached width as stale, so getContentWidth recomputes it.
    cachedContentWidth = 0;
    updateLayout();
    // the item's columns only count while no explicit column count is set
    if (!columnCountSet) {
      Object theItem = items.elementAt(ndx);
      // Single-item vectors count as one column. For example, a 4-value row added after 3-value
      // rows raises maxColumnCount from 3 to 4.
      if (theItem instanceof Vector && !BWTUtil.isSingleItem(theItem)) {
        maxColumnCount = Math.max(maxColumnCount, ((Vector)theItem).size());
      }
    }
    // Here the column count is only ever raised, never lowered.
    if (getColumnCount() < maxColumnCount) {
      multiColumnData.setColumnCount(maxColumnCount);
    }
    if (getHeader() != null) {
      getHeader().setColumnCount(getColumnCount());
    }

    super.updateAfterInsert(ndx, posSet);
    // While deferred, only a flag is set; setDeferUpdates(false) does the relayout.
    if (deferUpdates) {
      pendingLayout = true;
    } else {
      if (isDisplayable()) {
	updateLayout();
	updateLayout(true);
	if (getHeader() != null) {
	  getHeader().fitToColumns();
	}
      }
    }
  }
  
  public void addParsedItem(String item, char separator) {
    addItem(JCComponent.converter.convertVector(this, item, separator, true));
  }
  
  /**
   * Same as the other form, but the applet is passed to the converter instead of this list.
   */
  public void addParsedItem(Applet applet, String item, char separator) {
    addItem(JCComponent.converter.convertVector(applet, item, separator, true));
  }

  ////////////////////////////////////////////////////////////////////
  // override paint
  ////////////////////////////////////////////////////////////////////

  protected void drawItemContent(Graphics g, Object theItem, int direction, Rectangle bounds) {
    multiColumnData.paintColumns(g, theItem, bounds);
  }

  protected void paintBorder(Graphics g, boolean compute_only) {
    super.paintBorder(g, compute_only);
    if (compute_only) {
	return;
    }
    // The outline sits just inside the highlight. With highlightThickness 1 on a 100x50 list,
    // drawRect(0,0,99,49) covers the full 100x50 edge.
    g.setColor((highlightColor != null) ? highlightColor : Color.black);
    g.drawRect(highlightThickness-1, highlightThickness-1, size().width-2*highlightThickness+1,
	       size().height-2*highlightThickness+1);
  }

  public void addNotify() {
    super.addNotify();

    // set number of columns from existing items
    if (!columnCountSet) {
      int size = items.size();
      for (int i = 0; i < size; i++) {
	Object theItem = items.elementAt(i);
	if (theItem instanceof Vector && !BWTUtil.isSingleItem(theItem)) {
	  maxColumnCount = Math.max(maxColumnCount, ((Vector)theItem).size());
	}
      }
      // The header's column data is raised too, so its button count matches the list.
      if (getColumnCount() < maxColumnCount) {
        multiColumnData.setColumnCount(maxColumnCount);

        // update header button count
        if (getHeader() != null) {
	  getHeader().columnData.setColumnCount(maxColumnCount);
	}
      }
    }
    updateLayout();
    cachedContentWidth = multiColumnData.getPreferredWidth();
  }

  protected int getContentWidth() {
    // A zero cache means an insert made it stale or it was never computed. Either way the width is
    // re-read from multiColumnData and cached again on each call.
    if (cachedContentWidth == 0) {
      updateLayout();
      if (getHeader() != null) {
        getHeader().fitToColumns();
      }
    }
    return cachedContentWidth = multiColumnData.getPreferredWidth();
  }

  ////////////////////////////////////////////////////////////////////
  // sort by column
  ////////////////////////////////////////////////////////////////////

  public void sortColumn(int column, JCSortInterface sorter) {
    sortColumnWithMode(column, sorter, JCMultiColumnWindow.SORT_ASCENDING);
  }

  public void sortColumnWithMode(int column, JCSortInterface sorter, int mode) {
    JCqsort q = new JCqsort(items, sorter);
    int index[];
    // A null index means nothing was sorted, and the per-row arrays stay as they are.
    if ((index = q.indexSortWithMode(column, mode)) == null) {
	return;
    }
    // reverse lookup from sorted position to original position
    int order[] = new int[index.length];
    // This builds the inverse permutation. For example, index {2,0,1} gives order {1,2,0}, and
    // each array is then rebuilt as tmp[i] = old[order[i]].
    for(int i=0; i < index.length; i++) {
	order[index[i]] = i;
    }
    // reorder row data, selection and row heights to match
    if (rowData != null) {
      // resizeData runs first because the copy reads rowData for every item index.
      resizeData();
      Object tmp[] = new Object[items.size()];
      for (int i = 0; i < items.size(); i++) {
        tmp[i] = rowData[order[i]];
      }
      rowData = tmp;
    }
    if(selected != null) {
	boolean tmpsel[] = new boolean[items.size()];
	for(int i=0; i < items.size(); i++) {
	    tmpsel[i] = selected[order[i]];
	    selectedShadow[i] = false;
	}
	selected = tmpsel;
    }
    // Per-row heights and offsets are permuted only when rowHeightSetting is -998.
    if (rowHeightSetting != -998) { 
      repaint();
      return; // no per-row heights to reorder
    }
    int tmpHeights[] = new int[items.size()];
    for (int i = 0; i < items.size(); i++) {
      tmpHeights[i] = rowHeights[order[i]];
    }
    rowHeights = tmpHeights;

    // Offsets are rebuilt as a running sum from the unchanged rowOffsets[0]. With heights 10 and
    // 20, rowOffsets[1] is rowOffsets[0]+10.
    for (int i = 1; i < items.size(); i++) {
      rowOffsets[i] = rowOffsets[i - 1] + rowHeights[i - 1];
    }
    repaint();
  }

  ////////////////////////////////////////////////////////////////////
  // column properties
  ////////////////////////////////////////////////////////////////////

  // get the maximum width of the indicated cells
  public int getDefaultWidth(int column) {
    // A multi-value row supplies its cell at this column, or null if it is shorter. Any other row
    // counts as a whole for every column. Padding is added last, so a widest cell of 50 with
    // paddings 2 and 3 gives 55.
    int maxWidth = 0;
    for (int i = 0; i < items.size(); i++) {
      Object theItem = null;
      Object row = items.elementAt(i);
      if (row instanceof Vector && !(BWTUtil.isSingleItem(row))) {
	if (column < ((Vector)row).size()) {
	  theItem = ((Vector)row).elementAt(column);
	}
      } else { 
	theItem = row;
      }
      maxWidth = Math.max(maxWidth, BWTUtil.getWidth(theItem, this));
    }
    maxWidth += getLeftPadding(column) + getRightPadding(column);

    return maxWidth;
  }

  public int[] getWidths() {
    return multiColumnData.getWidths();
  }

  public void setWidths(int[] widths) {
    // The header is not updated here; JCMultiColumnWindow.setWidths updates both.
    multiColumnData.setWidths(widths);
    repaint();
  }

  public int getColumnWidth(int column) {
    return multiColumnData.getWidth(column);
  }

  public void setWidth(int column, int width) {
    // The header width follows the list before the layout is redone.
    multiColumnData.setWidth(column, width);
    if (getHeader() != null) {
      getHeader().setWidth(column, width);
    }
    updateLayout(true);
    repaint();
  }

  public int getColumnCount() {
    return multiColumnData.columnCount;
  }

  public void setColumnCount(int columns) {
    // -998 reverts to the count found from the rows and clears columnCountSet, so later inserts
    // can grow the count again.
    multiColumnData.setColumnCount((columns != -998) ?
				   columns : maxColumnCount);
    columnCountSet = (columns != -998);
    updateLayout();
    repaint();
  }

  public int[] getAlignments() {
    return multiColumnData.getAlignments();
  }

  public int getAlignment(int column) {
    return multiColumnData.getAlignment(column);
  }

  public void setAlignment(int column, int alignment) {
    multiColumnData.setAlignment(column, alignment);
    repaint();
  }

  public void setAlignments(int[] alignments) {
    multiColumnData.setAlignments(alignments);
    repaint();
  }

  public int getColumnX(int whichColumn) {
    // Column offset plus border and margin, minus the horizontal scroll. With shadow 1, highlight
    // 1, left margin 0 and horizontalOffset 5, a column at offset 40 is drawn at x 38.
    return multiColumnData.getTotalWidth(whichColumn) + shadowThickness +
      2 * highlightThickness + margins.left - horizontalOffset;
  }

  public int getLeftPadding(int column) {
    return multiColumnData.getLeftPadding(column);
  }

  public void setLeftPadding(int column, int padding) {
    // Padding changes column widths, so the layout is recomputed; setRightPadding does the same.
    multiColumnData.setLeftPadding(column, padding);
    updateLayout();
    repaint();
  }

  public int getRightPadding(int column) {
    return multiColumnData.getRightPadding(column);
  }

  public void setRightPadding(int column, int padding) {
    multiColumnData.setRightPadding(column, padding);
    updateLayout();
    repaint();
  }

  /**
   * Returns the live object, so changes made through it affect this list directly.
   */
  public JCMultiColumnData getData() {
    return multiColumnData;
  }
}
