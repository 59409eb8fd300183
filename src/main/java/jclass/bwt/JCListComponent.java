/*
 * A scrollable list widget that keeps its items in a JCVector, with per-row selection flags and
 * optional row data held in arrays sized to the item count. updateLayout works out each row's
 * height, either one fixed height or a measured height per item with running offsets, and the
 * total content height. The scroll window moves the view through setUnitIncrement and
 * setBlockIncrement, and paintComponent uses those offsets to find and paint the visible rows.
 * Painting goes through an offscreen image that single-row redraws update and copy to the screen.
 * Mouse and key input is handed to ListSelection, and listeners get item and action events whose
 * source is the scroll window when one is set.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import jclass.util.JCVector;

public class JCListComponent extends JCComponent implements JCListInterface, JCScrollableInterface, JCItemSelectable 
	{
	// instance variables
	JCVector	items = new JCVector();
	/**
	 * When positive, updateLayout sizes totalHeight to this many rows; zero gives a default height
	 * of four rows.
	 */
	int		visibleRows = 0;
	/**
	 * One flag per item, matched by index to items; it can be shorter than items between a change
	 * and the next resize, so readers check both lengths.
	 */
	boolean		selected[] = new boolean[0];
	/**
	 * Every method here that clears or shifts selected does the same to this array.
	 */
	boolean		selectedShadow[] = new boolean[0];
	Color		selectionForeground;
	Color		selectionBackground;
	boolean		multipleSelection = false;
	/**
	 * Added to every row height through getCellPadding; it is read and written through getTopIndex
	 * and setVisibleCount.
	 */
	int		cellSpacing = 0;
	/**
	 * While true, updateLayout and repaint only set pendingLayout or pendingRepaint, and
	 * setDeferUpdates(false) replays them.
	 */
	boolean		deferUpdates = false;
	boolean		pendingLayout = false;
	boolean		pendingRepaint = false;

	// variables related to displaying
	int		totalHeight;
	/**
	 * Zero means stale; getContentWidth recomputes it on demand, and layout and insert reset it to
	 * zero.
	 */
	int		cachedContentWidth;
	/**
	 * -997 takes the height from the font plus padding, -998 measures each item, and a
	 * non-negative value is an explicit pixel height; setRowHeight rejects any other negative
	 * value.
	 */
	int		rowHeightSetting = -997;
	/**
	 * Height of every row unless rowHeightSetting is -998, in which case it is zero and the
	 * per-row arrays are used.
	 */
	int		fixedRowHeight;
	/**
	 * Only allocated when heights are measured per item, and null otherwise; the arrays only grow,
	 * so they can be longer than the item count.
	 */
	int[]		rowHeights;
	/**
	 * rowOffsets[i] is the sum of the heights of rows before i; entry 0 is never written and stays
	 * 0.
	 */
	int[]		rowOffsets;

	// variables related to scrolling
	int		horizontalOffset;
	/**
	 * Content-space pixel at the top of the viewport; -999 makes paintComponent derive it from
	 * firstVisible.
	 */
	int		verticalOffset = -999;
	/**
	 * firstVisible is set by setBlockIncrement and setSpacing2; lastVisible is recomputed on each
	 * paintComponent and stays -999 until the first paint.
	 */
	int		firstVisible = 0;
	int		lastVisible = -999;

	// variables related to selections
	int		targetIndex;
	/**
	 * A multi-click only fires an action event when the row under the pointer equals this value.
	 */
	int		lastClickRow = -999;
	/**
	 * When true, setFocusedRow also selects the newly focused row; isMultipleSelect and
	 * setMultipleSelect read and write it.
	 */
	boolean		focusEnabled = false;

	// variables related to clients (users)
	Object		rowData[];
	/**
	 * Scratch rectangle shared by the geometry methods; getRowBounds returns it directly, so a
	 * caller's copy is overwritten by the next call.
	 */
	Rectangle	cellBounds = new Rectangle();
	/**
	 * Scratch holder whose top and bottom receive firstVisible and lastVisible.
	 */
	Insets		visibleRange = new Insets(0,0,0,0);

	// spare variables
	boolean		spareFlagA = false;
	int		spareIntA = 0;
	int		spareIntB = 0;
	int		spareIntC = 0;
	int		spareIntD = 0;
	int		spareIntE = 0;
	boolean		spareFlagB = false;
	/**
	 * -1 means no focused row; setItems resets it, and Enter fires an action on it.
	 */
	int		focusedRow = -1;
	boolean		spareFlagC = false;
	int		spareIntF;

	// listener vectors
	protected JCVector actionListeners = new JCVector(0);
	protected JCVector itemListeners = new JCVector(0);

	// default name
	private static final String DEFAULT_NAME_PREFIX = "list";
	/**
	 * Shared by all instances; each instance built without a name takes the next number for its
	 * generated name.
	 */
	private static int instanceCount = 0;

	static final int DEFAULT_ROW_COUNT = 4;

	/**
	 * When set, item and action events use it as their source, and setRowCount scrolls through it.
	 */
	protected JCScrolledWindow scrollWindow = null;
				
	// offscreen graphics fields
	Image		offscreenImage;
	Graphics	offscreenGraphics;
	/**
	 * Separate from cellBounds so that paintItem can keep the visible area while it reshapes
	 * cellBounds into the row rectangle.
	 */
	Rectangle	rowBounds = new Rectangle();

	public JCListComponent() 
		{
		this(null, null, null);
		}

	public JCListComponent(JCVector items) 
		{
		this(items, null, null);
		}

	/**
	 * An unnamed list is named with the prefix and a running count. initialize runs only when the
	 * exact class is JCListComponent, so a subclass must call it itself. Items are set last, after
	 * margins and initialization.
	 */
	public JCListComponent(
		JCVector items,
		Applet applet,
		String name) 
		{
		super(applet, name);

		// if no name is explicitly set, generate one
		if(name == null)
			setName(DEFAULT_NAME_PREFIX + String.valueOf(instanceCount++));

		// need some margin by default
		margins = new Insets(5, 5, 5, 5); 

		// initialize here only when this class itself is instantiated
		if (this.getClass().getName().equals("jclass.bwt.JCListComponent")) 
			initialize(applet);

		if(items != null)
			setItems(items);
		}

	/**
	 * The row count and mode are stored after construction, so they take effect at the next
	 * updateLayout, which addNotify runs.
	 */
	public JCListComponent(int visibleRows, boolean multipleSelection) 
		{
		this(null, null, null);
		this.visibleRows = visibleRows;
		this.multipleSelection = multipleSelection;
		}

	protected void setupConverter() 
		{
		super.setupConverter();
		ListConverter.attach(this);
		}

	public void addItemListener(JCItemListener listener) 
		{
		itemListeners.addIfAbsent(listener);
		}

	public void removeItemListener(JCItemListener listener) 
		{
		itemListeners.removeElement(listener);
		}

	public void addActionListener(JCActionListener listener) 
		{
		actionListeners.addIfAbsent(listener);
		}

	public void removeActionListener(JCActionListener listener) 
		{
		actionListeners.removeElement(listener);
		}

	/**
	 * Row heights and the default height depend on font metrics, so a real change rebuilds the
	 * layout, while setting an equal font returns early.
	 */
	public synchronized void setFont(Font font) 
		{
		if (getFont() != null && getFont().equals(font)) 
			return;
		super.setFont(font);
		updateLayout(true);
		}

	public void notifyLayout(boolean force) 
		{
		}

	/**
	 * Dropping the buffer makes the next getOffscreenGraphics call build one at the current size.
	 */
	public void invalidate() 
		{
		super.invalidate();
		offscreenImage = null;
		offscreenGraphics = null;
		}

	/**
	 * A full paint is drawn into the offscreen buffer first, so the buffer that paintItem,
	 * drawRowFocus and scrollContents copy to the screen holds every row.
	 */
	public void paint(Graphics g) 
		{
		// create() gives a copy, so clip or colour changes made during super.paint do not stay on
		// the shared offscreen Graphics.
		Graphics gg = getOffscreenGraphics().create();
		super.paint(gg);
		gg.dispose();
		g.drawImage(getOffscreenImage(), 0, 0, null);
		}

	public Image getOffscreenImage() 
		{
		return (offscreenImage);
		}

	/**
	 * The cached Graphics is shared by every caller and is replaced only when the image changes or
	 * none exists yet.
	 */
	public synchronized Graphics getOffscreenGraphics() 
		{
		Image oldImage = offscreenImage;
		offscreenImage = BWTUtil.ensureImage(this, offscreenImage, size().width, size().height);
		if (offscreenImage != oldImage || offscreenGraphics == null)
                  offscreenGraphics = offscreenImage.getGraphics();
		return (offscreenGraphics);
		}

	/**
	 * Moves pixels inside the offscreen buffer with the clip limited to the visible area, so
	 * nothing outside the list bounds is overwritten, and then copies the whole buffer to g.
	 */
	void scrollContents(Graphics g, int x, int y, int width, int height, int deltaX, int deltaY) 
		{
		paintGraphics = g;
		Graphics gg = getOffscreenGraphics();
		offscreenImage = getOffscreenImage();
		fillVisibleBounds(cellBounds);
		gg.setClip(cellBounds);
		gg.copyArea(x, y, width, height, deltaX, deltaY);
		// After the copy, the clip on the shared buffer Graphics is left at the moved region.
		gg.setClip(x + deltaX, y + deltaY, width, height);
		paintGraphics.drawImage(offscreenImage, 0, 0, null);
		}

	public Object[] getRowData() 
		{
		return rowData;
		}

	/**
	 * resizeData fits the new array to the current item count.
	 */
	public void setRowData(Object[] rowData) 
		{
		this.rowData = rowData;
		resizeData();
		}

	public JCVector getItems() 
		{
		return items;
		}

	public Object getItem(int index) 
		{
		return items.elementAt(index);
		}

	public void setItems(String items[]) 
		{
		setItems(new JCVector(items));
		}

	public synchronized String[] getItemsAsStrings() 
		{
		String strings[] = new String[items.size()];
		for (int i=0; i<strings.length; i++) 
			{
			Object o = items.elementAt(i);
			// A null item becomes an empty string, so the result holds no nulls.
			strings[i] = (o != null ? o.toString() : "");
			}
		return strings;
		}

	/**
	 * A null vector is replaced by an empty one. All selection flags are cleared before the layout
	 * resizes the arrays to the new count, so no old selection carries over.
	 */
	public void setItems(JCVector items) 
		{
		this.items = (items != null ? items : new JCVector());
		for (int i=0; i<selected.length; i++)
			selected[i] = selectedShadow[i] = false;
		focusedRow = -1;
		updateLayout(true);
		repaint();
		}

	// while set, layout and repaint are deferred until a matching call to
	// setDeferUpdates(false).
	public boolean isDeferUpdates() 
		{
		return deferUpdates;
		}

	/**
	 * Setting the same value again does nothing, so nested calls are not counted. Only a change to
	 * false flushes work: a pending layout runs updateLayout and repaints, and a pending repaint
	 * on its own only repaints.
	 */
	public void setDeferUpdates(boolean override) 
		{
		if (deferUpdates == override) return;
		deferUpdates = override;
		if (deferUpdates) return;
		if (pendingLayout)
			updateLayout(true);
		if (pendingLayout || pendingRepaint)
			repaint();
		pendingRepaint = false;
		pendingLayout = false;
		}

	public int getTopIndex() 
		{
		return cellSpacing;
		}

	/**
	 * Spacing is part of every row's padding, so all heights are rebuilt.
	 */
	public void setVisibleCount(int cellSpacing) 
		{
		this.cellSpacing = cellSpacing;
		updateLayout(true);
		repaint();
		}

	public int getCount() 
		{
		return items.size();
		}

	/**
	 * An index that is negative or at least the size appends the item. With 3 items and index 7,
	 * the item goes to index 3, and updateAfterInsert receives 3.
	 */
	public synchronized void insertItem(Object item, int index) 
		{
		if (index < 0 || index >= items.size()) 
			{
			index = items.size();
			items.addElement(item);
			} 
		else 
			items.insertElementAt(item, index);
		updateAfterInsert(index, true);
		repaint();
		}

	public synchronized void addItem(Object item) 
		{
		// Integer.MAX_VALUE always takes the append path in insertItem.
		insertItem(item, Integer.MAX_VALUE);
		}

	/**
	 * Replaces the item by removing it and inserting the new one at the same index; an index at or
	 * past the size is ignored.
	 */
	public synchronized void setItem(Object item, int index) 
		{
		if(index < items.size())
			{
			items.removeElementAt(index);
			insertItem(item, index);
			}
		}

	public synchronized void clear() 
		{
		setItems((JCVector) null);
		}

	/**
	 * Removes items from `from` through `to`, with `to` limited to the last index, going downward
	 * so each removal leaves the lower indices in place. With 5 items, from 1 and to 2, rows 2 and
	 * then 1 are removed, and selected[3..4] is copied down to [1..2]. The arrays keep their
	 * length until updateLayout resizes them.
	 */
	public synchronized void moveItem(int from, int to) 
		{
		to = Math.min(items.size() - 1, to);
		for (int i=to; i >= from; i--)
			items.removeElementAt(i);
		if (selected.length > from) 
			{
			System.arraycopy(selected, to + 1, selected, from, selected.length - to - 1);
			System.arraycopy(selectedShadow, to + 1, selectedShadow, from, selected.length - to - 1);
			}
		if (rowData != null && rowData.length > from)
			System.arraycopy(rowData, to + 1, rowData, from, rowData.length - to - 1);
		updateLayout(true);
		repaint();
		}

	public synchronized void removeItem(int index) 
		{
		moveItem(index, index);
		}

	public synchronized void removeItemByText(String item) 
		{
		// indexOf matches by equals, so the first equal item is removed; if there is none, an
		// exception is thrown.
		int index = items.indexOf(item);
		if (index < 0)
			throw new IllegalArgumentException("item " + item + " not found in JCList");
		removeItem(index);
		}

	/**
	 * Returns the lowest selected index within both the flag and item counts, or -999 when nothing
	 * is selected.
	 */
	public synchronized int getSelectedIndex() 
		{
		int len = items.size();
		for (int i=0; i<selected.length && i<len; i++)
			if (selected[i]) return i;
		return -999;
		}

	public int getSpacing2() 
		{
		return firstVisible;
		}

	/**
	 * Marking verticalOffset as -999 makes the next paint restart the view at the top of this row.
	 */
	public void setSpacing2(int firstVisible) 
		{
		this.firstVisible = firstVisible;
		verticalOffset = -999; // indicates recompute 
		repaint();
		}

	/**
	 * Records the row as targetIndex and scrolls just enough to show it. A row at or above
	 * firstVisible is aligned to the top, and the last item asks for Integer.MAX_VALUE. A row at
	 * or past lastVisible shifts the view by the distance from lastVisible's top to the row's
	 * bottom: with 20px rows, offset 0, lastVisible 4 and row 6, y is 0+140-80 = 60. Without a
	 * scroll window nothing moves.
	 */
	public void setRowCount(int rowNumber) 
		{
		if (rowNumber < 0 || rowNumber >= items.size()) 
			return;
		targetIndex = rowNumber;
		int y;

		// scroll up or down as needed
		if (rowNumber <= firstVisible)// row before target
			y = getRowTop(rowNumber);
		else if (rowNumber == items.size() - 1) // wants to see last row
			y = Integer.MAX_VALUE;
		else if (rowNumber >= lastVisible) //row off visible range
			y = verticalOffset + getRowTop(rowNumber + 1) - getRowTop(lastVisible);
		else // row within visible range
			return;

		// and then make it happen
		if(scrollWindow != null)
			scrollWindow.setVerticalScrollPosition(y);
		}

	public int getRowCount() 
		{
		return targetIndex;
		}

	public synchronized Object getSelectedItem() 
		{
		int selected = getSelectedIndex();
		return (selected >= 0 && selected < items.size() 
			? items.elementAt(selected) : null);
		}

	/**
	 * Returns null rather than an empty array when nothing is selected.
	 */
	public Object[] getSelectedItems() 
		{
		int selected[] = getSelectedIndexes();
		if (selected == null)
			return null;
		Object s[] = new Object[selected.length];
		for (int i=0; i<s.length; i++)
			s[i] = items.elementAt(selected[i]);
		return s;
		}

	/**
	 * Counts in one pass and fills in a second, so the array is exactly sized; null when no row is
	 * selected.
	 */
	public synchronized int[] getSelectedIndexes() 
		{
		int i, count = 0;
		for (i=0; i<selected.length && i<items.size(); i++)
			if (selected[i]) count++;
		if (count == 0) 
			return null;
		int indexes[] = new int[count];
		int s = 0;
		for (i=0; i<selected.length && i<items.size(); i++)
			if (selected[i])
				indexes[s++] = i;
		return indexes;
		}

	/**
	 * at must be a valid index into selected, or the array access throws. If the row is not
	 * selected, nothing happens. In single mode every selection is cleared; otherwise only this
	 * row is cleared and redrawn. Listeners then get an item event for the row's item.
	 */
	public synchronized void selectRange(int at) 
		{//deselect single
		if(!selected[at]) 
			return;
		if (multipleSelection == false) deselectAll();
		else 
			{
			selectedShadow[at] = selected[at] = false;
			redrawItem(at);
			}

		JCListInterface target = this;
		if (scrollWindow != null)
			target = (JCListInterface)scrollWindow;
		JCItemEvent e = new JCItemEvent(target, 702, items.elementAt(at), 2);
		for (int i=0; i<itemListeners.size(); i++)
			((JCItemListener) itemListeners.elementAt(i)).itemChanged(e);
		}

	/**
	 * Only rows whose flag changes are redrawn.
	 */
	public synchronized void deselectAll() 
		{
		for (int i=0; i<selected.length; i++) 
			{
			if(selected[i] == true) 
				{
				selectedShadow[i] = selected[i] = false;
				redrawItem(i);
				}
			}
		}

	public synchronized void selectIndex(int at)  { setIndexSelected(at, true); }

	public synchronized void selectItem(Object value)
		{
		setItemSelected(value, true);
		}

	/**
	 * A value that is not in the list is ignored.
	 */
	public synchronized void setItemSelected(Object value, boolean selected) 
		{
		int index = items.indexOf(value);
		if(index >= 0) ListSelection.setRowSelected(this, index, selected, null);
		}

	public synchronized void setIndexSelected(int at, boolean value) 
		{
		ListSelection.setRowSelected(this, at, value, null);		
		}

	public int indexOfItem(Object item) 
		{
		int index = items.indexOf(item);
		// -999 means the item is absent.
		return (index >= 0 ? index : -999);
		}

	/**
	 * top and bottom are treated as inclusive bounds in either order: top 5 and bottom 2 cover 2
	 * to 5, so 3 is inside. A null range contains nothing.
	 */
	static boolean isInsetRange(Insets in, int i) 
		{
		if (in == null) return false;
		int lowest = Math.min(in.top, in.bottom);
		int highest = Math.max(in.top, in.bottom);
		return (lowest <= i && i <= highest);
		}

	public synchronized boolean isSelected(int index) 
		{
		// Any index outside the flag or item count reads as not selected.
		return (index < selected.length && index >= 0 && index < items.size()
			? selected[index] : false);
		}

	/**
	 * Reads and writes the same multipleSelection flag that allowsMultipleSelection reports.
	 */
	public boolean isAutoScroll() 
		{
		return multipleSelection;
		}

	public boolean allowsMultipleSelection() 
		{
		return multipleSelection;
		}

	public void setAutoScroll(boolean autoScroll) 
		{
		multipleSelection = autoScroll;
		}

	/**
	 * Returns the shared cellBounds rectangle, or null for a row out of range. With offset true,
	 * the scroll offsets are subtracted to give component coordinates. The width is at least the
	 * widest item, so it can extend past the visible area.
	 */
	public Rectangle getRowBounds(int row, boolean offset) 
		{
		if (row < 0 || row >= items.size()) return null;
		fillVisibleBounds(cellBounds);
		cellBounds.reshape(
				cellBounds.x - (offset ? horizontalOffset : 0),
				cellBounds.y + getRowTop(row) - (offset ? verticalOffset : 0),
				Math.max(cellBounds.width, getContentWidth()),
				getRowHeight(row));
		return cellBounds;
		}

	public boolean isMultipleSelect() 
		{
		return focusEnabled;
		}

	public void setMultipleSelect(boolean focusEnabled) 
		{
		this.focusEnabled = focusEnabled;
		repaint();
		}

	protected int getRowHeight(int row) 
		{
		if (rowHeightSetting != -998)
			return fixedRowHeight;
		// In per-item mode, a row past the height array has height 0.
		return (row < rowHeights.length ? rowHeights[row] : 0);
		}

	protected int getItemWidth(int row) 
		{
		return BWTUtil.getWidth(items.elementAt(row), this);
		}

	/**
	 * The row is clamped to 0 through size-1, so getRowTop(size) gives the top of the last row,
	 * not its bottom. With 20px rows and 5 items, getRowTop(7) is 80. An empty list gives 0.
	 */
	protected int getRowTop(int numRow) 
		{
		numRow = Math.max(0, Math.min(numRow, items.size() - 1));
		if (rowHeightSetting != -998)
			return numRow * fixedRowHeight;
		return (numRow < rowOffsets.length ? rowOffsets[numRow] : 0);
		}

        public int getRowHeightSetting() 
		{
		return rowHeightSetting;
		}

        public void setTopIndex(int newHeight) 
		{
		setRowHeight(newHeight);
		}

        /**
         * Any valid setting rebuilds the whole layout and repaints.
         */
        public void setRowHeight(int newHeight) 
		{
		if (newHeight < 0 && newHeight != -997 && newHeight != -998) 
			throw new IllegalArgumentException("invalid row height: " + newHeight);
		this.rowHeightSetting = newHeight;
		updateLayout(true);
		repaint();
		}

	/**
	 * Converts component coordinates to content coordinates by adding the scroll offsets, then
	 * tests them against the row's horizontal and vertical span.
	 */
	private boolean isPointInRow(int row, int x, int y) 
		{
		fillVisibleBounds(cellBounds);
		y = y + (verticalOffset - cellBounds.y);
		x = x + horizontalOffset;
		return (x >= cellBounds.x && (x - cellBounds.x) < cellBounds.width
			&& y >= getRowTop(row) && (y - getRowTop(row)) < 
			getRowHeight(row));
		}

	/**
	 * Returns -999 for an empty or undisplayable list. The first and last visible rows are tested
	 * directly. Otherwise y is turned into a content coordinate and rows are scanned below, above
	 * or inside the view. With 20px rows, offset 40, view top 5, firstVisible 2 and e.y 35, y is
	 * 70, and the scan returns row 3, whose top is 60.
	 */
	public int getRowAtPoint(Event e, boolean repair) 
		{
		if(!isDisplayable() || !(items.size() != 0)) return -999;
		getVisibleRange(visibleRange);
		if(getRowBounds(visibleRange.top, true).inside(e.x, e.y)) return visibleRange.top;
		if (getRowBounds(visibleRange.bottom, true).inside(e.x, e.y)) return visibleRange.bottom;
		fillVisibleBounds(cellBounds);
		// When repair is set, a point outside the visible area, allowing one cell's padding below
		// it, matches no row.
		if (repair && !cellBounds.inside(e.x, e.y + getCellPadding())) 
			return -999;
		// convert to virtual coords
		int y = e.y + verticalOffset - cellBounds.y;
		if (e.y > cellBounds.y + cellBounds.height) 
			{// look down for matching row
			// Below the view: the row before the first one whose top is past y.
			for (int i = visibleRange.bottom; i < items.size(); i++)
				if (y < getRowTop(i)) 
					return i - 1;
			return -999;
			}
		if (e.y < cellBounds.y) 
			{// look up
			// Above the view: the first row, scanning upward, whose top is above y.
			for (int i = visibleRange.top; i >= 0; i--)
				if (y > getRowTop(i))
					return i;
			return -999;
			}
		for (int r = visibleRange.top+1; r <= Math.min(items.size(), visibleRange.bottom+1); r++)
			if (y < getRowTop(r)) 
				return r - 1;
		// A point inside the last row of the list is matched here, because the scan above stops at
		// the clamped last top.
		if (visibleRange.bottom == items.size() - 1 
		    && y < getRowTop(visibleRange.bottom) + getRowHeight(visibleRange.bottom))
			return visibleRange.bottom;
		return -999;
		}

	public int getColumnCount2() 
		{
		return visibleRows;
		}

	public int getColumnCount() 
		{
		return visibleRows;
		}

	/**
	 * Changes the layout height only; no repaint is requested.
	 */
	public void setColumnCount2(int visibleRows) 
		{
		this.visibleRows = visibleRows;
		updateLayout(true);
		}

	public void getVisibleRange(Insets range) 
		{
		range.top = firstVisible;
		range.bottom = lastVisible;
		}

	public Color getSelectionForeground() 
		{
		// With no colour set, the selection foreground defaults to the background and the
		// selection background to the foreground, so selected rows show inverted colours.
		return (selectionForeground != null ? selectionForeground : getBackground());
		}

	public void setSelectionForeground(Color newColor) 
		{
		selectionForeground = newColor;
		if (getSelectedIndex() >= 0)
			repaint();
		}

	public Color getSelectionBackground() 
		{
		return (selectionBackground != null ? selectionBackground : getForeground());
		}

	public void setSelectionBackground(Color newColor) 
		{
		selectionBackground = newColor;
		if (getSelectedIndex() >= 0)
			repaint();
		}

	/**
	 * The character is upper-cased before each item is tested, and the first matching index is
	 * returned; -999 means there is no match.
	 */
	public int findRowByChar(char c) 
		{
		c = Character.toUpperCase(c);
		for (int i=0; i<items.size(); i++) 
			if (BWTUtil.startsWithChar(items.elementAt(i), c))
				return i;
		return -999;
		}

	/**
	 * Skipped until the list is displayable (addNotify runs it then) and while updates are
	 * deferred. Resizes the selection and data arrays, measures rows, then sets totalHeight from
	 * visibleRows, drops the cached width and, if asked, calls refreshLayout.
	 */
	protected void updateLayout(boolean repaint) 
		{
		if (!isDisplayable()) 
			return;
		if (deferUpdates) 
			{
			pendingLayout = true;
			return;
		}
		resizeSelectionArrays();
		resizeData();
		int requiredHeight = 0;
		fixedRowHeight = 0;
		if (rowHeightSetting != -998) // not variable heights
			{
			rowHeights = rowOffsets = null;
			if (rowHeightSetting == -997) 
				fixedRowHeight = getToolkit().getFontMetrics(getFont()).getHeight() + getCellPadding();
			else //explicit height
				fixedRowHeight = rowHeightSetting;
			requiredHeight = items.size() * fixedRowHeight;
			}
		else 
			{//compute variable heights
			// The arrays only grow, so after items are removed the extra entries remain and are
			// ignored.
			if (rowHeights == null || items.size() > rowHeights.length) 
				{
				rowHeights = new int[items.size()];
				rowOffsets = new int[items.size()];
				}
			for (int i=0; i<items.size(); i++) 
				{
				rowHeights[i] = BWTUtil.getHeight(items.elementAt(i), this) + getCellPadding();
				if (i > 0)
					rowOffsets[i] = rowOffsets[i-1] + rowHeights[i-1]; 
				requiredHeight += rowHeights[i];
				}
			}
		if (visibleRows > 0) 
			{// explicit rows
			// Fewer rows requested than items: the height of the first visibleRows rows, for
			// example 3 rows of 20px give 60.
			if (visibleRows < items.size())
				totalHeight = getRowBottomBefore(visibleRows);
			else 
				{
				// More rows than items: the missing rows use the average item height. Two items
				// totalling 40px with visibleRows 6 give an average of 20 and 40+4×20 = 120.
				int minVisibleHeight = requiredHeight > 0 ? requiredHeight : fixedRowHeight;
				if (minVisibleHeight == 0)
					minVisibleHeight = getToolkit().getFontMetrics(getFont()).getHeight() + getCellPadding();
				int averageHeight = minVisibleHeight / Math.max(1, items.size());
				totalHeight = minVisibleHeight + (visibleRows - items.size()) * averageHeight;
				}
			} 
		else 
			{
			int min = fixedRowHeight;
			if (min == 0) 
				min = getToolkit().getFontMetrics(getFont()).getHeight() + getCellPadding();
			// The default is four rows of height; with measured rows it grows to fit all content.
			totalHeight = 4 * min;
			if (rowHeightSetting == -998)
				totalHeight = Math.max(requiredHeight, totalHeight);
			}
		cachedContentWidth = 0;
		if (repaint)
			refreshLayout();
		}

	/**
	 * Grows the array to the item count whenever the count is at least its length, copying the old
	 * entries; it never shrinks. Length 3 and 4 items give a new length-4 array with the first 3
	 * entries copied.
	 */
	synchronized int[] resizeIntArray(int a[]) 
		{
		if (a == null || items.size() >= a.length) 
			{
			if (a == null)
				a = new int[items.size()];
			else 
				{
				int oldSize = a.length;
				int copy[] = a;
				a = new int[items.size()];
				System.arraycopy(copy, 0, a, 0, oldSize);
				}
			}
		return a;
		}

	/**
	 * With isInsert true, the flags, data and heights from index upward move up one slot and the
	 * new slot is cleared. Flags [T,F,T] with an insert at 1 become [T,F,F,T]. With isInsert
	 * false, only the height of the row at index is measured again. Fixed-height modes fall back
	 * to a full updateLayout.
	 */
	protected synchronized void updateAfterInsert(int index, boolean isInsert) 
		{
		if (!isDisplayable()) 
			return;
		int oldSize = selected.length;
		resizeSelectionArrays();
		if (isInsert) 
			{ // insert 
			// The shift only runs when the resize actually added a slot and the insert is not at
			// the end.
			if (oldSize < selected.length && index < oldSize)
				{
				System.arraycopy(selected, index, selected, index + 1, oldSize - index);
				System.arraycopy(selectedShadow, index, selectedShadow, index + 1, oldSize - index);
				}
			selected[index] = selectedShadow[index] = false;
			}
		// we need to reuse oldSize if rowData, 0 otherwise
		oldSize = (rowData != null ? rowData.length : 0);
		resizeData();
		// update rowData if insert, copy over 
		if (isInsert && rowData != null) 
			{
			if (oldSize < rowData.length && index < oldSize)
				System.arraycopy(rowData, index, rowData, index + 1, oldSize - index);
			rowData[index] = null;
			}
		if (deferUpdates) 
			{
			pendingLayout = true;
			return;
			}
		if (rowHeightSetting != -998) 
			{
			updateLayout(true);
			return;
			}
		// rowHeights are generated here, now add new height (none of this
		// is invoked if explicit heights are set)
		if (isInsert) 
			{
			oldSize = rowHeights.length;
			rowHeights = resizeIntArray(rowHeights);
			rowOffsets = resizeIntArray(rowOffsets);
			// Height entries move up so that index can take the new measurement; the offsets are
			// then rebuilt from row 1, since row 0's offset is always 0.
			if (index < items.size() - 1)
				System.arraycopy(rowHeights, index, rowHeights, index + 1, items.size() - 1 - index);
			}
		rowHeights[index] = BWTUtil.getHeight(items.elementAt(index), this) + getCellPadding();
		// recompute rowoffsets now
		for (int i = 1; i < items.size(); i++)
			rowOffsets[i] = rowOffsets[i-1] + rowHeights[i-1];
		// totalHeight does not need updating for explicit heights
		if (visibleRows == 0) 
			{
			totalHeight = 0;
			for (int i=0; i<items.size(); i++) 
				totalHeight += rowHeights[i];
			}
		cachedContentWidth = 0;
		refreshLayout();
		}

	/**
	 * New slots are false, so added rows start unselected.
	 */
	protected void resizeSelectionArrays() 
		{
		selected = BWTUtil.resizeBooleanArray(selected, items.size(), false);
		selectedShadow = BWTUtil.resizeBooleanArray(selectedShadow, items.size(), false);
		}

	protected void resizeData() 
		{
		if(rowData != null) rowData = BWTUtil.resizeObjectArray(rowData, items.size(), null);
		}

	protected int computeMaxWidth() 
		{
		int width = 0;
		for(int i = 0; i<items.size(); i++)
			width = Math.max(width, BWTUtil.getWidth(items.elementAt(i), this));
		// The widest item plus a border on each side.
		return width + (2 * borderWidth);
		}

	private int getRowBottomBefore(int row) 
		{
		// Bottom edge of the row before `row`, which is the combined height of the first `row`
		// rows; 0 when row is 0 or less.
		return (row > 0 ? getRowTop(row-1) + getRowHeight(row-1) : 0);
		}

	private int getCellPadding() 
		{
		// Border on both sides plus cellSpacing; it is added to every row height and taken back
		// off the drawing area in paintItem.
		return (2 * borderWidth + cellSpacing);
		}

	public synchronized void repaint() 
		{
		// While updates are deferred, the request is only recorded for setDeferUpdates(false).
		if (deferUpdates) 
			pendingRepaint = true;
		else 
			super.repaint();
		}

	public void addNotify() 
		{
		super.addNotify();
		// The component is now displayable, so the layout that was skipped before can be computed.
		updateLayout(false);
		enableEventMask(32L);
		}

	protected int getContentWidth() 
		{
		// A content width of 0 is taken as stale, so a list with no width is measured again on
		// each call.
		if (cachedContentWidth == 0)
			cachedContentWidth = computeMaxWidth();
		return cachedContentWidth;
		}

	protected int getContentHeight() 
		{
		return totalHeight;
		}

	public void redrawItem(int row) 
		{
		// Only rows in the last painted visible range are drawn, and only while the list is
		// showing; they are drawn through the offscreen buffer.
		if (!isShowing() || row < firstVisible || row > lastVisible)
			return;
		if (row >= 0 && row < items.size()) 
			paintItem(row, null);
		}

	protected void drawItemContent(Graphics g, Object item, int justification, Rectangle drawArea) 
		{
		BWTUtil.drawItem(this, g, item, justification, drawArea);
		}

	protected void drawFocusState(boolean hasFocus) 
		{
		Graphics g = getGraphics();
		Graphics gg = getOffscreenGraphics();
		// The focus is drawn on both the screen and the buffer, so later copies from the buffer
		// keep the same focus state.
		paintFocus(g, hasFocus);
		paintFocus(gg, hasFocus);
		g.dispose();
		}

	protected void setFocusHighlighted(int row, boolean hasFocus) 
		{
		drawRowFocus(null, row, hasFocus);
		}

	/**
	 * The row rectangle grows by the focus and border widths when the content is wider than the
	 * view. With g null, the drawing goes to the buffer, clipped to the redraw area, and the whole
	 * buffer is then copied to the screen. Unselected rows use the highlight colour when focused
	 * or the background to erase; a focused selected row is drawn in yellow.
	 */
	protected void drawRowFocus(Graphics g, int row, boolean on) 
		{
		if (!isShowing() || row < 0 || row >= items.size()) 
			return;
		fillVisibleBounds(cellBounds);
		int width = getContentWidth();
		if (width > cellBounds.width)
			width += 2 * (focusWidth + borderWidth);
		cellBounds.reshape(cellBounds.x - horizontalOffset, cellBounds.y + getRowTop(row) 
				- verticalOffset, Math.max(cellBounds.width, width), getRowHeight(row));
		Rectangle redrawBounds = getRedrawClip();
		Color oldColor = (g != null ? g.getColor() : null);
		boolean disposeG = false;
		if (g == null) 
			{
			disposeG = true;
			g = getOffscreenGraphics();
			g.setClip(redrawBounds);
			}
		Color color = (on ? getHighlightColor() : getBackground());
		if(color == null) color = getForeground();
		if (!isSelected(row)) g.setColor(color);
		else if (on == true) {
			if (isSelected(row))
				g.setColor(Color.yellow);
		}
		if (on == true) BWTUtil.drawFocusRect(g, cellBounds.x,
								   cellBounds.y,
								   cellBounds.width - 1,
								   cellBounds.height - 1);
		else 
			g.drawRect(cellBounds.x, cellBounds.y, cellBounds.width - 1,
				   cellBounds.height - 1);
		if (disposeG) 
			{
			Graphics gg = getGraphics();
			gg.drawImage(getOffscreenImage(), 0, 0, null);
			gg.dispose();
			} 
		else 
			{
			if (disposeG) g.dispose();
			else if (oldColor != null) g.setColor(oldColor);
			}
		}

	// if g is null, uses offscreen
	protected synchronized void paintItem(int row, Graphics g) 
		{
		// The row rectangle is in component coordinates, and its width is extended by
		// horizontalOffset so the fill reaches the right edge when scrolled.
		fillVisibleBounds(rowBounds);
		cellBounds.reshape(rowBounds.x - horizontalOffset, 
				   rowBounds.y + getRowTop(row) - verticalOffset,
				   rowBounds.width + horizontalOffset, getRowHeight(row));
		boolean disposeG = false;
		if (g == null) 
			{
			disposeG = true;
			g = getOffscreenGraphics();
			g.setClip(rowBounds);
			// On the buffer path, unselected rows are cleared to the background and the text
			// colour is set here, since no caller has prepared the Graphics.
			if(row < selected.length && !selected[row]) 
				{
				g.setColor(getBackground());
				g.fillRect(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
				}
			if(!isEnabled()) g.setColor(Color.lightGray.darker().darker());
			else g.setColor(getForeground());
			g.setFont(getFont());
			} 
		else if(!cellBounds.intersects(getPaintBounds()))
			return;
		// Selected rows are filled with the selection background, and their text uses the
		// selection foreground.
		if (row < selected.length && selected[row])
			{
			g.setColor(resolveSelectionBackground());
			g.fillRect(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
			g.setColor(resolveSelectionForeground());
			}
		// The focus rectangle is drawn before the content, so the text stays on top.
		if (isEnabled() && row == focusedRow) drawRowFocus(g, row, true);
		// inset the drawing area by the border width (also counted in getCellPadding)
		cellBounds.translate(borderWidth, borderWidth);
		cellBounds.width -= (2 * borderWidth);
		cellBounds.height -= (2 * borderWidth);
		drawItemContent(g, items.elementAt(row), 3, cellBounds);

		// The buffer path copies the whole buffer to the screen; with a caller's Graphics,
		// selected rows set its colour back to the foreground.
		if (disposeG)
			{
			Graphics gg = getGraphics();
			gg.drawImage(getOffscreenImage(), 0, 0, null);
			gg.dispose();
			} 
		else if (disposeG) 
			g.dispose();
		else if (row < selected.length && selected[row])
			g.setColor(getForeground());
		}

	Color resolveSelectionForeground() 
		{
		return (selectionForeground != null ? selectionForeground : getBackground());
		}

	Color resolveSelectionBackground() 
		{
		return (selectionBackground != null ? selectionBackground : getForeground());
		}

	/**
	 * The old row's focus is erased only if that row still exists. When focusEnabled is set, the
	 * selection follows the focus.
	 */
	void setFocusedRow(int row) 
		{
		if (row == focusedRow) 
			return;
		if (focusedRow >= 0 && focusedRow < items.size())
			setFocusHighlighted(focusedRow, false);
		focusedRow = row;
		setFocusHighlighted(focusedRow, true);
		if (focusEnabled)
			ListSelection.selectFocused(this, null);
		}

	/**
	 * Clamps firstVisible, derives verticalOffset if it is -999, then takes lastVisible as the
	 * last row whose top is above the bottom edge. With 20px rows, offset 40 and a visible height
	 * of 70, the bottom is 110 and rows 2 to 5 are painted.
	 */
	protected synchronized void paintComponent(Graphics g) 
		{
		if (items.size() == 0) 
			return;
		firstVisible = Math.max(0, Math.min(firstVisible, items.size() - 1));
		if (verticalOffset == -999) // unknown baseline
			verticalOffset = getRowTop(firstVisible);
		// compute last visible row now
		int bottom = verticalOffset + getVisibleHeight();
		int i = firstVisible + 1;
		while (i < items.size() && getRowTop(i) < bottom)
			i++;
		lastVisible = i - 1;
		// great paint them rows.
		Color grayColor = !isEnabled() ? g.getColor() : null;
		if(!isEnabled()) g.setColor(Color.lightGray.darker().darker());
		for (i = firstVisible; i <= lastVisible; i++)
			paintItem(i, g);
		if (!isEnabled()) g.setColor(grayColor);
		}

	/**
	 * Rows outside the flag array are rejected. The event source becomes the scroll window when
	 * there is one, and listeners are called in the order they were added.
	 */
	protected boolean fireActionEvent(Event e, int row) 
		{
		if (row < 0 || row >= selected.length) 
			return false;
		if (!selected[row])
			setIndexSelected(row, false);
		if(scrollWindow != null) e.target = scrollWindow;
		JCActionEvent event = new JCActionEvent(e.target, e.id, null);
		for (int i=0; i<actionListeners.size(); i++)
			((JCActionListener) actionListeners.elementAt(i)).actionPerformed(event);
		return true;
		}

	public boolean mouseDrag(Event e, int x, int y) 
		{
		return ListSelection.mouseDrag(this, e);
		}

	public boolean mouseDown(Event e, int x, int y) 
		{
		super.mouseDown(e, x, y);
		long t = e.when - JCComponent.lastEventTime;
		// A press within 50 ms of the previous event is consumed.
		if (t >= 0 && t < 50)
			return true; // consume the mouse if it's within jitter time
		// A multi-click on lastClickRow fires an action; any other multi-click is reduced to a
		// single click for the handlers below.
		if (e.clickCount > 1) 
			{
			int row = getRowAtPoint(e, true);
			if (row == lastClickRow) 
				{
				return fireActionEvent( e, row);
				}
			e.clickCount = 1; // cancel previous doubleclick attempt
			}
		// Shift and control extend or toggle the selection only in multiple mode. In single mode
		// both selection and release happen on the press.
		if (multipleSelection && e.shiftDown()) 
			return ListSelection.shiftMouseSelect(this, e);
		else 
			if (multipleSelection && e.controlDown()) 
				return ListSelection.controlMouseSelect(this, e);
			else 
				{
				boolean consume = ListSelection.mouseSelect(this, e);
				if (consume && !multipleSelection) // mouse up selection
					consume = ListSelection.releaseSelection(this, e); 
				return consume;
				}
		}

	public boolean mouseUp(Event e, int x, int y) 
		{
		// Ends a multi-click on lastClickRow with no further action, matching mouseDown.
		if (e.clickCount > 1)
			{
			int row = getRowAtPoint(e, true);
			if (row == lastClickRow)
				return true;
			e.clickCount = 1;
			}
		if (multipleSelection && e.shiftDown())
			return ListSelection.mouseUp(this, e);
		else 
			if (multipleSelection && e.controlDown())
				return ListSelection.releaseMultiple(this, e);
			else 
				if (!multipleSelection)
					return true;
				else 
					return ListSelection.releaseSelection(this, e);
		}

	public boolean keyDown(Event e, int key) 
		{
		// Each arrow key is dispatched on its modifier combination, with control and shift
		// together checked first.
		if (e.key == Event.DOWN) 
			{
			if (e.controlDown() && e.shiftDown()) return ListSelection.shiftControlArrowDown(this, e);
			if (e.controlDown()) return ListSelection.controlArrowDown(this, e);
			else if (e.shiftDown()) return ListSelection.shiftArrowDown(this, e);
			else return ListSelection.arrowDown(this, e);
			} 
		else 
			if (e.key == Event.UP)
				{
				if (e.controlDown() && e.shiftDown()) return ListSelection.shiftControlArrowUp(this, e);
				if (e.controlDown()) return ListSelection.controlArrowUp(this, e);
				else if (e.shiftDown()) return ListSelection.shiftArrowUp(this, e);
				else return ListSelection.arrowUp(this, e);
				}
		else 
			if (e.key == '\n' && focusedRow >= 0)
				return fireActionEvent(e, focusedRow);
		else 
			if(e.key == ' ') return ListSelection.selectCurrent(this, e);
		//work on key down select
		else 
			{
			// Any other key jumps to the first item matching the character: the selection is
			// cleared, the row scrolled into view and then selected. Keys with no match go to the
			// superclass.
			int row = findRowByChar((char)key);
			if (row != -999) 
				{
				// reset original structure before additional selects.
				deselectAll();
				setRowCount(row);
				ListSelection.setRowSelected(this, row, true, e);
				return true;
				}
			return super.keyDown(e, key);
			}
		}

	/**
	 * Horizontal scrolling reads and writes horizontalOffset directly, with no repaint.
	 */
	public int getUnitIncrement() 
		{
		return horizontalOffset;
		}

	public void setUnitIncrement(int value) 
		{
		horizontalOffset = value;
		}

	public int getBlockIncrement() 
		{
		return verticalOffset;
		}

	/**
	 * firstVisible becomes the first row whose bottom lies below the offset. With 20px rows and
	 * value 50, rows 0 and 1 end at or above 50, so firstVisible is 2 and that row is partly
	 * scrolled off. paintComponent clamps a result past the last item.
	 */
	public void setBlockIncrement(int value) 
		{
		// used to determine where to start painting
		verticalOffset = value;
		firstVisible = 0;
		while (firstVisible < items.size() && getRowTop(firstVisible) + 
			getRowHeight(firstVisible) <= value)
			firstVisible++;
		}
	}
