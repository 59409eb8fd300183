/*
 * Contract for a list component, grouped into three kinds of operation: item storage and
 * reordering, single or multiple selection with selection colours, and display settings such as
 * columns, rows, spacing, auto-scroll and the top visible index. JCMultiColumnList implements it
 * by forwarding each call to its inner list component. JCListEvent reads the selected item through
 * getItem.
 */
package jclass.bwt;

import java.awt.Color;

import jclass.util.JCVector;

public interface JCListInterface extends JCItemSelectable {

    // Items

    public int getCount();
    public JCVector getItems();
    public void setItems(JCVector items);
    /**
     * JCListEvent's constructor calls this with the index it was given. An implementation must
     * therefore answer for any index an event is built with.
     */
    public Object getItem(int index);
    public void addItem(Object item);
    public void insertItem(Object item, int index);
    public void setItem(Object item, int index);
    public void clear();
    public void removeItem(int index);
    /**
     * Takes the item's current position first and the position it moves to second.
     */
    public void moveItem(int oldindex, int newindex);

    // Selection

    public int getSelectedIndex();
    public int[] getSelectedIndexes();
    public Object getSelectedItem();
    public Object[] getSelectedItems();
    public void selectIndex(int index);

    public boolean isMultipleSelect();
    public void setMultipleSelect(boolean multiple);
    /**
     * Takes one index, unlike a two-ended range. Where the range starts from is up to the
     * implementation.
     */
    public void selectRange(int index);
    public boolean isSelected(int index);

    public Color getSelectionForeground();
    public void setSelectionForeground(Color color);
    public Color getSelectionBackground();
    public void setSelectionBackground(Color color);

    // Display

    public int getColumnCount2();
    public void setColumnCount2(int columns);
    public boolean isAutoScroll();
    public void setAutoScroll(boolean scroll);

    public int getRowCount();
    public void setRowCount(int rows);

    public int getSpacing2();
    public void setSpacing2(int space);

    public void setTopIndex(int index);
    public int getTopIndex();

    public void setVisibleCount(int rows);
}
