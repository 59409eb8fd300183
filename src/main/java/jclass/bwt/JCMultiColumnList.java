/*
 * Scrolling window that presents a JCMultiColumnListComponent as a list. Construction creates the
 * inner component and wires it in through setListComponent. Most of the list, selection, sorting
 * and listener methods then forward straight to that component. The window adds its own
 * preferred-size rules, which take the header and scrollbar space into account.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;

import jclass.util.JCSortInterface;
import jclass.util.JCVector;

public class JCMultiColumnList extends JCMultiColumnWindow implements JCListInterface {

    JCMultiColumnListComponent list;

    private static final String defaultName = "multicolumnlist"; 
    private static int instanceCount = 0; 

    public JCMultiColumnList() {
        this(null, null, null);
    }

    public JCMultiColumnList(JCVector list) {
        this(list, null, null);
    }

    /**
     * The name is assigned before the inner component is created, so the component receives this
     * window's name. initFromApplet runs here only when the runtime class is exactly
     * JCMultiColumnList, so a subclass instance skips it in this constructor.
     */
    public JCMultiColumnList(JCVector list, Applet applet, String name) {
        super(applet, name);
        if (name == null) 
            setName(String.valueOf(defaultName).concat(String.valueOf(instanceCount++)));
        setListComponent(new JCMultiColumnListComponent(list, applet, getName()));
        if (getClass().getName().equals("jclass.bwt.JCMultiColumnList")) 
            initFromApplet(applet);
    }

    /**
     * The column count and auto-scroll flag are applied to the inner component after the default
     * construction has created it.
     */
    public JCMultiColumnList(int columns, boolean autoScroll) {
        this(null, null, null);
        list.setColumnCount2(columns);
        list.setAutoScroll(autoScroll);
    }

    public JCMultiColumnListComponent getListComponent() {
        return list;
    }

    /**
     * The argument must not be null, because its scrollWindow is set straight away. The component
     * is linked back to this window and becomes the column source. It is validated if this window
     * is already displayable. This window is then registered for its key events.
     */
    public void setListComponent(JCMultiColumnListComponent list) {
        this.list = list;
        list.scrollWindow = this;
        setColumnSource(list);
        if (isDisplayable())
            validate();
        list.addKeyListener(this);
    }

    /**
     * An empty list uses the header's preferred width, or 100 with no header. Otherwise a fixed 16
     * pixels plus spacing is reserved when a row limit hides some items. For example, a list width
     * of 200 with 5 visible rows of 10 items and spacing 2 gives 218. With no row limit,
     * getScrollbarExtent is added instead.
     */
    protected int getPreferredWidth() {
        if (list == null || list.getCount() == 0)
            return (header != null) ?
                header.preferredSize().width : 100;
        int w = list.preferredSize().width;
        if (list.visibleRows != 0 && list.visibleRows < list.getCount()) {
            w += 16 + spacing;
        } else
            w += getScrollbarExtent();
        return Math.max(getHeaderPreferredWidth(), w);
    }

    /**
     * Measures to the bottom of the last row, then adds twice the sum of marginX and marginY, plus
     * the top and bottom margins. For example, a last row at top 80 with height 20, margins 1 and
     * 1, and insets 2 and 2 gives 80 + 20 + 4 + 4 = 108. An empty list uses the superclass height.
     */
    protected int getScrolledPreferredHeight() {
        int i = list.getCount() - 1;
        if (i<0)
            return super.getScrolledPreferredHeight();
        return list.getRowTop(i) + list.getRowHeight(i) +
            2*(list.marginX + list.marginY) + 
            list.margins.top + list.margins.bottom;
    }

    /**
     * Listeners are attached to the inner component, so the events they receive come from that
     * component and not from this window.
     */
    public void addItemListener(JCItemListener listener) {
        list.addItemListener(listener);
    }

    public void removeItemListener(JCItemListener listener) {
        list.removeItemListener(listener);
    }

    public void addActionListener(JCActionListener listener) {
        list.addActionListener(listener);
    }

    public void removeActionListener(JCActionListener listener) {
        list.removeActionListener(listener);
    }

    public boolean isDeferUpdates() {
        return list.isDeferUpdates();
    }

    public void setDeferUpdates(boolean drawNow) {
        list.setDeferUpdates(drawNow);
    }

    public JCVector getItems() {
        return list.getItems();
    }

    public void setItems(JCVector items) {
        list.setItems(items);
    }

    public void setItems(String[] items) {
        list.setItems(items);
    }

    /**
     * Locks this window and then reads through the inner component, so the list is only as
     * consistent as that component's own locking allows.
     */
    public synchronized String[] getItemsAsStrings() {
        return list.getItemsAsStrings();
    }

    /**
     * Same as setItems(String[]), except the call is made while holding this window's lock.
     */
    public synchronized void setItemsSynchronized(String[] items) {
        list.setItems(items);
    }

    public int getCount() {
        return list.getCount();
    }

    public Object getItem(int i) {
        return list.getItem(i);
    }

    public void addItem(Object item) {
        list.addItem(item);
    }

    /**
     * This method adds some text list items to a list by
     * parsing a String (input) with tokens (delimiter).
     */
    public void setTextItems(String input, char delimiter) {
        list.addParsedItem(input, delimiter);
    }

    /**
     * This method adds some text list items to a list by
     * parsing a String (input) with tokens (delimiter), using
     * the given applet.
     */
    public void setTextItemsFromApplet(Applet a, String input, char delimiter) {
        list.addParsedItem(a, input, delimiter);
    }

    public void insertItem(Object item, int i) {
        list.insertItem(item,i);
    }

    public void setItem(Object item, int i) {
        list.setItem(item, i);
    }

    public void clear() {
        list.clear();
    }

    public void removeItem(int i) {
        list.removeItem(i);
    }

    public void moveItem(int i, int newindex) {
        list.moveItem(i,newindex);
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }
    
    public int[] getSelectedIndexes() {
        return list.getSelectedIndexes();
    }
    
    public Object getSelectedItem() {
        return list.getSelectedItem();
    }
    
    public Object[] getSelectedItems() {
        return list.getSelectedItems();
    }

    public void selectIndex(int i) {
        list.selectIndex(i);
    }

    public boolean isMultipleSelect() {
        return list.isMultipleSelect();
    }
    
    public void setMultipleSelect(boolean multiple) {
        list.setMultipleSelect(multiple);
    }
    
    public void selectRange(int index) {
        list.selectRange(index);
    }
    
    public boolean isSelected(int index) {
        return list.isSelected(index);
    }

    public Color getSelectionForeground() {
        return list.getSelectionForeground();
    }

    public void setSelectionForeground(Color color) {
        list.setSelectionForeground(color);
    }

    public Color getSelectionBackground() {
        return list.getSelectionBackground();
    }

    public void setSelectionBackground(Color color) {
        list.setSelectionBackground(color);
    }

    public int getSpacing2() {
        return list.getSpacing2();
    }

    public void setColumnCount2(int columns) {
        list.setColumnCount2(columns);
    }

    public int getColumnCount2() {
        return list.getColumnCount2();
    }

    public void setSpacing2(int space) {
        list.setSpacing2(space);
    }

    public boolean isAutoScroll() {
        return list.isAutoScroll();
    }
    
    /**
     * Returns the same value as isAutoScroll.
     */
    public boolean isAutoScrollOn() {
        return list.isAutoScroll();
    }
    
    public void setAutoScroll(boolean scroll) {
        list.setAutoScroll(scroll);
    }
    
    public int getRowCount() {
        return list.getRowCount();
    }

    public void setRowCount(int rows) {
        list.setRowCount(rows);
    }

    public int getVisibleRows() { return list.getColumnCount2(); }

    public void setTopIndex(int index) {
        list.setTopIndex(index);
    }

    /**
     * Return the top-most index of item visible in the list
     */
    public int getTopIndex() {
        return list.getTopIndex();
    }

    public void setVisibleCount(int rows) {
        list.setVisibleCount(rows);
    }

    /**
     * Sort the list by comparing based on the given column using
     * the given sorter in the given direction.
     *
     * @param columnIndex the index of column to sort by
     * @param sorter JCSortInterface algorithm to be used for sorting
     * @param direction the direction of the sort
     */
    public void sortColumnWithMode(int columnIndex, JCSortInterface sorter, 
				  int direction) {
        list.sortColumnWithMode(columnIndex, sorter, direction);
    }

    /**
     * Sort the list by comparing based on the given column using
     * the given sorter. Use the default sorting direction.
     *
     * @param columnIndex the index of column to sort by
     * @param sorter JCSortInterface algorithm to be used for sorting
     */
    public void sortColumn(int columnIndex, JCSortInterface sorter) {
        list.sortColumn(columnIndex, sorter);
    }

    public void redrawItem(int i) {
        list.redrawItem(i);
    }

    /**
     * Get the row data array;
     */
    public Object[] getRowData() {
        // Returns the inner component's rowData field itself, not a copy, so changes to the
        // returned array reach the component directly.
        return list.rowData; 
    }

    public void setRowData(Object[] rowData) {
        list.setRowData(rowData); 
    }
}
