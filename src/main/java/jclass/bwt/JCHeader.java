package jclass.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import jclass.util.JCVector;

/**
 * This component displays a header of several labels or buttons, one per column.
 * The divider between two columns can be dragged to resize the column.
 * When a column source is set, its column widths, alignments and paddings are
 * copied into this header, and columns resized here are passed back to it.
 * */
public class JCHeader extends JCContainer implements JCMultiColumnInterface {

	protected JCMultiColumnData columnData;
	protected JCMultiColumnInterface columnSource; // source of multicolumn info
	protected int resizingColumn; // this is the column (label) that the user is dragging
	protected boolean dragging; // a drag is occurring
	boolean columnCountFixed; // if columns are added dynamically, this is not fixed
	boolean updatesEnabled; // layout refreshes are allowed
	boolean resizeSuppressed; // when set, setColumnCount does not resize the header
	protected JCVector actionListeners; // listeners given to every button column

	private static final String headerNamePrefix = "header"; //NOI18N
	private static int instanceCount = 0;
	/**
	 * Shared by every header. It holds the x of the XOR line last drawn, and -999 means no line is
	 * on screen.
	 */
	private static int dragX = -999; // to keep track of vertical line for dragging

/*------------------------------------------------------------------------*/

/** Creates a JCHeader without any columns. */
	public JCHeader() {
		this(null, null, null);
	}

/**
 * Creates a JCHeader of JCLabels with the specified header labels.
 * @param headers the Strings to use as labels
 */
	public JCHeader(String[] headers) {
		this(headers, null, null);
	}

/**
 * Creates a JCHeader of JCLabels with the specified header labels.
 * @param syncedHeaders the JCVector containing the values to use as labels
 */
	public JCHeader(JCVector syncedHeaders) {
		this(null, null, null);
		if (syncedHeaders != null)
			resetLabels(syncedHeaders);
	}

/**
 * Creates a JCHeader of JCLabels with the specified header labels.
 * @param headers the Strings to use as labels
 * @param parent  the parent of this bean
 * @param name    the bean name
 */
	public JCHeader(String[] headers, Applet parent, String name) {
		super(parent, name);

		columnData = new JCMultiColumnData(this);
		columnSource = null;
		resizingColumn = -999;
		dragging = false;
		columnCountFixed = false;
		updatesEnabled = true;
		resizeSuppressed = false;

		actionListeners = new JCVector(0);

		if (name == null)
			setName(headerNamePrefix+(instanceCount++));

		// no layout, since labels are placed by this header
		setLayout(null);

		// Only an exact JCHeader reads its applet parameters here; subclasses skip this call.
		if (this.getClass().getName().equals("jclass.bwt.JCHeader"))
			readParameters(parent);

		if (headers != null)
			resetLabels(new JCVector(headers));
	}

	protected void applyConverter() {
		super.applyConverter();
		// The header conversion runs after the inherited one.
		HeaderConverter.convert(this);
	}

/*------------------------------------------------------------------------*/

/**
 Sets the font of the header and of its labels, then resizes and lays out the header.
*/
	public synchronized void setFont(Font fontToUse) {
		super.setFont(fontToUse);

		// Before the peer exists only the font is stored; the labels and widths are updated on a
		// later call.
		if (!isDisplayable())
			return;

		Component[] components = getComponents();
		// Every child must be a JCLabel, or this cast fails.
		for (int i = 0; i < components.length; ++i)
			((JCLabel)components[i]).setFontQuietly(fontToUse);

		columnData.updateWidths();
		resize(preferredSize().width, size().height);
		layout();
		repaint();
	}

/*------------------------------------------------------------------------*/

/**
 * Gets the column source for this JCHeader.
 * @return the column source
 */
	public JCMultiColumnInterface getColumnSource() {
		return columnSource;
	}

/**
 * Sets the multi-column source of this header and copies its column
 * settings into this header.
 * @param source    the column source to use
 */
	public void setColumnSource(JCMultiColumnInterface source) {
		if (columnSource == source)
			return;

		columnSource = source;

		// The source's left and right insets are copied, with top and bottom 0, so the columns
		// start at the same x as in the source.
		if (columnSource instanceof JCComponent)
			insetsOverride = new Insets(0, ((JCComponent)columnSource).getComponentInsets().left, 0,
							   ((JCComponent)columnSource).getComponentInsets().right); 

		int[] widths = (columnSource != null ? columnSource.getWidths() : new int[0]);
		for (int i = 0; columnSource != null && i < columnSource.getColumnCount(); ++i) {
			columnData.setAlignment(i, columnSource.getAlignment(i));
			columnData.setRightPadding (i, columnSource.getRightPadding (i));
			columnData.setLeftPadding  (i, columnSource.getLeftPadding  (i));
			// The widths array may be shorter than the column count; columns without an entry keep
			// their current width.
			if (i < widths.length)
				columnData.setWidth(i, widths[i]);
		}
		layout();
		repaint();
	}

/**
 * Gets the display components.
 * @return the display components.
 */
	public JCComponent[] getColumns() {
		Component[] temp = getComponents();
		JCComponent[] columns = new JCComponent[temp.length];
		for (int i = 0; i < temp.length; ++i)
			columns[i] = (JCComponent)temp[i];
		return columns;
	}

/**
 * Replaces the columns of the header with labels for the specified values.
 * @param syncedHeaders the header values
 * @see #setData
 */
	public void setHeaders(JCVector syncedHeaders) {
		resetLabels(syncedHeaders);
	}

/**
 * For the specified values, this method removes the old labels, adds new ones
 * and refreshes the layout once.
 * @param syncedHeaders the column headers
 * @see #setData
 */
	public void resetLabels(JCVector syncedHeaders) {
		removeAll();

		// A column count that was set explicitly survives replacing the labels.
		if (!columnCountFixed)
			columnData.setColumnCount(0);

		// With updates disabled, each addLabel's refreshLayout returns at once. One fitToColumns
		// and refresh follow after re-enabling.
		updatesEnabled = false;
		for (int i = 0; syncedHeaders != null && i < syncedHeaders.size(); ++i)
			addLabel(syncedHeaders.elementAt(i));
		updatesEnabled = true;

		fitToColumns();
		refreshLayout();
	}

/**
 * Replaces the columns of the header with buttons for the specified values.
 * @param syncedHeaders the header button values
 * @see #setHeaders
 */
	public void setData(JCVector syncedHeaders) {
		resetButtons(syncedHeaders);
	}

/**
 * For the specified values, this method removes the old buttons, adds new ones
 * and refreshes the layout once.
 * @param syncedHeaders the column headers
 * @see #setHeaders
 */
	public void resetButtons(JCVector syncedHeaders) {
		removeAll();

		if (!columnCountFixed)
			columnData.setColumnCount(0);

		updatesEnabled = false;
		for (int i = 0; syncedHeaders != null && i < syncedHeaders.size(); ++i)
			addButton(syncedHeaders.elementAt(i));
		updatesEnabled = true;

		fitToColumns();
		refreshLayout();
	}

/**
 * Adds a JCLabel for the specified value.
 * @param value the object to show as the label
 * @return the JCLabel that was created
 * @see #addButton
 */
	public JCLabel addLabel(Object value) {
		HeaderLabel newColumn = new HeaderLabel(this, value);
		// The column count grows with each label only while it is not fixed.
		if (!columnCountFixed)
			columnData.setColumnCount(getColumnCount()+1);
		add(newColumn);
		refreshLayout();
		return newColumn;
	}

/**
 * Adds a JCButton for the specified value.
 * @param value the object to show as the label
 * @return the JCButton that was created
 * @see #addLabel(Object value)
 */
	public JCButton addButton(Object value) {
		JCButton newColumn = new HeaderButton(this, value);

		// Every new button gets all listeners registered so far.
		for (int i = 0; i < actionListeners.size(); ++i)
			newColumn.addActionListener((JCActionListener)actionListeners.elementAt(i));

		if (!columnCountFixed) // an explicitly set column count is kept
			columnData.setColumnCount(getColumnCount()+1);
		add(newColumn);
		refreshLayout();

		return newColumn;
	}

/*------------------------------------------------------------------------*/

///////////////////////////////////////////////////////////////////////////
/////////////// Layout      ///////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////

/**
 * Invalidate the header and the parent container, then revalidate the parent container.
 * A Viewport parent is skipped in favour of its own parent.
 * Nothing is done while updates are disabled or before the peer exists.
 */
	public void refreshLayout() {
		// No-op during a batch of additions or before the peer exists.
		if (!updatesEnabled || !isDisplayable())
			return;

		columnData.updateWidths();
		invalidate();
		Container container = getParent();
		// A Viewport parent is passed over so that the container holding the viewport is
		// revalidated.
		if (container instanceof Viewport)
			container = container.getParent();
		container.invalidate();
		container.validate();
	}

/**
   Invoked automatically when this component has been added to its parent.
   Recalculates the column widths.
*/
	public void addNotify() {
		super.addNotify();
		columnData.updateWidths();
	}

/**
 * Places the labels according to the column widths.
 * Labels beyond the column count are hidden.
 */
	public synchronized void layout() {
		int columnCount = getColumnCount();
		// With no columns but a source, the count is taken from the source. setColumnCount marks
		// the count as fixed, so the previous flag is restored afterwards.
		if (getColumnCount() == 0 && columnSource != null) {
			boolean countFixed = columnCountFixed;
			columnCount = columnSource.getColumnCount();
			setColumnCount(columnCount);
			columnCountFixed = countFixed;
		}

		Component[] comps = getComponents();

		int totalX = 0;
		int scrollOffset = getScrollOffset();
		for (int i = 0; i < comps.length; ++i) {
			JCLabel current = (JCLabel)comps[i];
			// Labels past the column count stay in the container but are hidden.
			if (i >= columnCount) {
				current.hide();
				continue;
			}

			// set the padding for the component from the column data
			current.margins.left = getLeftPadding(i) - current.borderWidth;
			current.margins.right = getRightPadding(i) - current.borderWidth;

			// the first column also covers the scroll offset
			int actualWidth = getColumnWidth(i);
			// The first label is widened by the source's first column x plus its horizontal scroll
			// offset, so the labels line up with the source's columns. For example, an offset of 4
			// makes column 0 four pixels wider.
			if (i == 0) {
				current.margins.left += scrollOffset;
				actualWidth += scrollOffset;
			}

			current.alignment = getAlignment(i);
			current.reshape(totalX, 0,
							actualWidth+current.borderWidth,
							size().height);
			current.show();
			totalX += actualWidth;
		}
	}

/**
 * Recalculates the column widths, resizes the header to its total
 * column width and lays out the labels again.
 */
	public void fitToColumns() {
		columnData.updateWidths();
		resize(getTotalWidth(), size().height);
		layout();
		repaint();
	}

/////////////// Support Methods  ///////////////////////////////////////////

// the tallest preferred label height plus the vertical insets
	protected int computeMaxHeight() {
		int maxHeight = 0;
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; ++i)
			maxHeight = Math.max(maxHeight, comps[i].preferredSize().height);
		// The tallest preferred height among the labels, plus the top and bottom insets.
		return (maxHeight + insets().top + insets().bottom);
	}

	private int getScrollOffset() {
		int scrollOffset = ( columnSource != null ? columnSource.getColumnX(0) : 0 );
		if (columnSource instanceof JCScrollableInterface)
			scrollOffset += ((JCScrollableInterface)columnSource).getUnitIncrement();
		return scrollOffset;
	}

	protected int getTotalWidth() {
		// One extra pixel is added beyond the column widths and the scroll offset.
		return (columnData.getPreferredWidth()+getScrollOffset()+1);
	}

/*------------------------------------------------------------------------*/

/**
 * Add a JCActionListener to the list of buttons in this header.
 * @param newListener the JCActionListener to add
 */
	public void addActionListener(JCActionListener newListener) {

		// The list keeps one copy of each listener, but existing buttons are always given the
		// listener.
		actionListeners.addIfAbsent(newListener);
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; ++i) {
			if (comps[i] instanceof JCButton)
				((JCButton)comps[i]).addActionListener(newListener);
		}
	}

/**
 * Remove a JCActionListener from the list of buttons in this header.
 * @param currentListener the JCActionListener to remove
 */
	public void removeActionListener(JCActionListener currentListener) {

		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; ++i) {
			if (comps[i] instanceof JCButton)
				((JCButton)comps[i]).removeActionListener(currentListener);
		}
		actionListeners.removeElement(currentListener);
	}

/*------------------------------------------------------------------------*/

/******************************************************************************
 store the column that the user is dragging
*/
	protected boolean handleMouseDown(Event evt) {
		// if it is dragging, skip.
		if ( dragging )
			return true;

		JCComponent comp = (JCComponent)evt.target;

		resizingColumn = getComponentIndex(comp);
		// if in divider region, prepare for resize
		if (((resizingColumn > 0) && (evt.x < 5))
			|| (evt.x > comp.size().width - 5)) {
			comp.setCursorType(Frame.W_RESIZE_CURSOR);
			// Near the left edge the divider belongs to the previous column, so a press at x=3 in
			// column 2 resizes column 1.
			if (evt.x < 5)
				resizingColumn--;
		}
		else
			return handleMouseUp(evt);

		return true;
	}

/******************************************************************************
   Reset the mouse state.
*/
	protected boolean handleMouseUp(Event evt) {
		// if it is dragging, return true;
		if ( dragging )
			return true;
		// -999 means no column is selected for resizing; startDrag refuses to begin then.
		resizingColumn = -999;
		changeCursor(Frame.DEFAULT_CURSOR);
		return true;
	}

/******************************************************************************
   If a column is being resized, start the drag and draw the drag line.
*/
	protected boolean startDrag(Event evt) {
		if (resizingColumn == -999) return false;
		dragging = true;
		JCComponent comp = (JCComponent)evt.target;
		// evt.x is relative to the label, so the label's x converts it to header coordinates.
		drawDragLine(false, evt.x+comp.location().x);
		return true;
	}

/******************************************************************************
   It is still in a drag operation and we need to move the drag line.
*/
	protected boolean handleDrag(Event evt) {
		if (!dragging) return false;
		Component comp = (Component)evt.target;
		int newPos = evt.x + comp.location().x;
		// don't let it shrink too much
		int currentX = getColumnX(resizingColumn)+getLeftPadding(resizingColumn);
		// A column may not shrink below 20 pixels past its start plus left padding. The line is
		// then left where it was.
		if (newPos - currentX < 20)
			return false;
		// Erase the previous line before drawing the new one; otherwise stale XOR lines stay on
		// screen.
		drawDragLine(true, 0);
		drawDragLine(false, newPos);
		return true;
	}

/******************************************************************************
   Set the new width of the resized column and end the drag.
*/
	protected boolean endDrag(Event evt) {
		if (!dragging) return false;
		Component comp = (Component)evt.target;

		drawDragLine(true, 0);

		// compute the new width of the resized column
		int newPos = evt.x + comp.location().x;
		// Width grows by how far the drop point lies past the next column's start, with a minimum
		// of 10. For example, width 100, next column at 100, drop at 130: new width 130.
		newPos = Math.max(10, (getColumnWidth(resizingColumn) + newPos) -
							   getColumnX(resizingColumn+1));

		// With a column source, the new width goes to the source rather than to this header's own
		// data.
		if (columnSource != null) {
			columnSource.setWidth(resizingColumn, newPos);
		} else {
			setWidth(resizingColumn, newPos);
		}

		resizingColumn = -999;
		dragging = false;
		changeCursor(Frame.DEFAULT_CURSOR);
		return true;
	}

/******************************************************************************
   If the mouse exits the header while not dragging, revert to default mouse state.
*/
	public boolean mouseExit(Event evt, int x, int y) {
		// While dragging, leaving the header keeps the drag state, so the drag can still end
		// normally.
		if ( dragging )
			return false;
		resizingColumn = -999;
		dragging = false;
		changeCursor(Frame.DEFAULT_CURSOR);
		return true;
	}

/******************************************************************************
   Using XOR mode, draws a vertical line.
   Passing in false for show draws the line at x and remembers that position;
   passing in true draws again at the remembered position, which erases the line.
   @param show  if false, draw a new line at x.  If true, erase the last line
   @param x     the x position to draw the line
*/
	protected void drawDragLine(boolean show, int x) {
		// Drawing in XOR mode twice at the same x restores the pixels. So show=true redraws at the
		// remembered dragX to erase the line, and does nothing if no line was drawn.
		if (!show)
			dragX = x;
		else if (dragX == -999)
			return;
		int drawX = dragX;
		// The line is drawn on the child under dragX. Its Graphics is shifted by the child's x so
		// drawX stays in header coordinates.
		Component comp = locate(drawX, 0);
		// if no component is at that position, ignore it
		if (comp == null) return;

		Graphics g = comp.getGraphics();
		g.translate(-comp.location().x, 0);
		g.setXORMode(getBackground());
		g.drawLine(drawX, 0, drawX, size().height);
		g.dispose();

	}

/*------------------------------------------------------------------------*/

	public int getDefaultWidth(int column) {
		int textWidth = 0;
		int[] currentWidths = (columnSource != null ? columnSource.getWidths() : new int[0]);
		if (columnSource != null) {
			int chkPadding = getLeftPadding(column)+getRightPadding(column);
			textWidth = columnSource.getColumnWidth(column);
			// An entry of -998 in the source widths skips this branch. Otherwise the source width
			// is used if it exceeds the column's padding total; if not, it counts as 0.
			if (column < currentWidths.length && currentWidths[column] != -998) {
				if (textWidth-chkPadding > 0)
					return textWidth;
				else
					textWidth = 0;
			}
		}

		// A column with no label has a default width of 0, even if a source width was found above.
		if (column >= countComponents()) return 0;

		JCLabel temp = (JCLabel)getComponents()[column];
		// reset padding to value in the data array
		temp.margins.left = getLeftPadding(column);
		temp.margins.right = getRightPadding(column);
		int labelWidth = temp.preferredSize().width-temp.borderWidth;

		// store the label width for a column that uses the preferred width
		if (labelWidth > textWidth && column < currentWidths.length && currentWidths[column] == -998 &&
			columnSource.getData() != null)
			columnSource.getData().storeWidth(column, labelWidth);

		return Math.max(textWidth, labelWidth);
	}

/*------------------------------------------------------------------------*/

///////////////////////////////////////////////////////////////////////////
/////////////// Multiple Column Settings   /////////////////////////////////
/////////////////////////////////////////////////////////////////////////

/**
 * Gets the column widths.
 * @return column widths
 */
	public int[] getWidths()
		{ return columnData.getWidths(); }

/**
 * Sets the column widths.
 * @param    newWidths     new column width
 */
	public void setWidths(int[] newWidths) {
		columnData.setWidths(newWidths);
		layout();
		resize(getTotalWidth(), size().height);
		repaint();
	}

/*------------------------------------------------------------------------*/

/**
 * Gets the width of the specified column.
 * @param    column        column number (starting from 0)
 * @return column width
 */
	public int getColumnWidth(int column)
		{ return columnData.getWidth(column); }

/**
 * Sets the width of the specified column.
 * @param    column        column number (starting from 0)
 * @param    newWidth      new column width
 */
	public void setWidth(int column, int newWidth) {
		// The difference is taken before the width is stored, so it is the change in width.
		int diff = newWidth - getColumnWidth(column);
		columnData.setWidth(column, newWidth);

		// Without a parent only the width is stored; no resize or layout happens.
		if (getParent() == null)
			return;

		int newMaxWidth;
		if (getParent() instanceof Viewport) {
			// Inside a Viewport the header changes by the difference but never becomes narrower
			// than the viewport.
			newMaxWidth = Math.max(size().width+diff, getParent().size().width);
		} else
			newMaxWidth = getTotalWidth();
			
		resize(newMaxWidth, size().height);

		refreshLayout();
		repaint();
	}

/*------------------------------------------------------------------------*/

/**
 * Gets the number of columns in this header.
 * @return number of columns
 */
	public int getColumnCount() {
		return columnData.columnCount;
	}

/**
 * Sets the number of columns in this header.
 * If newCount is -998 then the number of components is used
 * and the column count is no longer fixed.
 * @param    newCount   number of columns
 */
	public void setColumnCount(int newCount) {
		// -998 takes the count from the number of components and makes the count follow later
		// additions.
		columnData.setColumnCount(newCount == -998 ? countComponents() : newCount);
		columnCountFixed = (newCount != -998);

		columnData.updateWidths();
		// While resizeSuppressed is set, the widths are recalculated but the header is neither
		// resized nor relaid.
		if (!resizeSuppressed) {
			resize(getTotalWidth(), size().height);
			refreshLayout();
		}
	}

/*------------------------------------------------------------------------*/

/**
 * Gets the alignments for all the columns.
 * @return     alignment array
 */
	public int[] getAlignments()
		{ return columnData.getAlignments(); }

/**
 * Gets the alignment for particular column.
 * @param	column	the column number
 * @return     alignment setting for that column
 */
	public int getAlignment(int column)
		{ return columnData.getAlignment(column); }

/**
 * Sets the alignment for a particular column.
 * @param	column	the column number
 * @param	align	   alignment setting
 */
	public void setAlignment(int column, int align) {
		columnData.setAlignment(column, align);
		// The label is updated only if the column has one; the value is kept in the column data
		// either way.
		if (column < countComponents())
			((JCLabel)getComponent(column)).setAlignment(align);
		repaint();
	}

/**
 * Sets the alignments for all the columns.
 * @param	newAligns	alignment for each individual column
 */
	public void setAlignments(int[] newAligns) {
		columnData.setAlignments(newAligns);
		layout();
		repaint();
	}

/*------------------------------------------------------------------------*/

/**
 * Gets the starting x coordinate for a particular column.
 * @param  column  the column number
 * @return         the starting x coordinate
 */
	public int getColumnX(int column) {
		return (columnData.getTotalWidth(column) + insets().left);
	}

/**
 * Get the size of the padding on the left side.
 * @param	column	the column number
 * @return   the amount of padding (in pixels) on the left side
 */
	public int getLeftPadding(int column)
		{ return columnData.getLeftPadding(column); }

/**
 * Set the size of the padding on the left side of a column.
 * @param	column	the column number
 * @param	 newSize  the size of the padding on the left side
 */
	public void setLeftPadding(int column, int newSize) {
		// Holds the old padding. The header is resized by new minus old, so going from 2 to 5
		// widens it by 3.
		int diff = getLeftPadding(column);
		columnData.setLeftPadding(column, newSize);

		// Only a column within the count, with a parent present, resizes the header and refreshes
		// the layout.
		if (getParent() != null && column < getColumnCount())
			resize(size().width+newSize-diff, size().height);
		else
			return;
		refreshLayout();
	}

/**
 * Get the size of the padding on the right side.
 * @param	column	the column number
 * @return   the amount of padding (in pixels) on the right side
 */
	public int getRightPadding(int column)
		{ return columnData.getRightPadding(column); }

/**
 * Set the size of the padding on the right side of a column.
 * @param	column	the column number
 * @param	 newSize  the size of the padding on the right side
 */
	public void setRightPadding(int column, int newSize) {
		int diff = getRightPadding(column);
		columnData.setRightPadding(column, newSize);

		if (getParent() != null && column < getColumnCount())
			resize(size().width+newSize-diff, size().height);
		else
			return;
		refreshLayout();
	}

/*------------------------------------------------------------------------*/

/**
 * Get the JCMultiColumnData object that holds the characteristics of each column.
 * @return   a JCMultiColumnData object
 */
	public JCMultiColumnData getData()
		{ return columnData; }

/*------------------------------------------------------------------------*/

/**
 * Set the internal layout of the header.
 * This has no effect; the header always uses a null layout.
 * @param mgr ignored
 */
	public final void setLayout(LayoutManager mgr)
		{ }

/*------------------------------------------------------------------------*/

}
