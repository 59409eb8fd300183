/*
 * Keeps per-column layout settings for an owner that implements JCMultiColumnInterface, and paints
 * one row of values split across those columns. The settings are requested widths, effective
 * widths, alignments and left and right paddings. The arrays start empty and grow on demand
 * through BWTUtil.resizeArray, and getters fall back to a default past the end. Requested widths
 * live in widths, where -998 means "use the owner's default". The effective values live in
 * computedWidths, which updateWidths rebuilds. paintColumns does not read the arrays directly. It
 * asks the owner for each column's x, width, paddings and alignment.
 */
package jclass.bwt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class JCMultiColumnData implements JCSerializable {

    protected JCMultiColumnInterface multiColumn;

    /**
     * Set only when the owner is a JCComponent. It is used for enabled state, content bounds and
     * margins, and when it is null the scalar painting path draws nothing.
     */
    protected JCComponent component;

    public int[] computedWidths = new int[0];

    public int[] widths = new int[0];

    public int columnCount;

    public int[] alignments = new int[0];

    public int[] leftPaddings = new int[0];

    public int[] rightPaddings = new int[0];

    /**
     * Scratch rectangle that paintColumns reuses for every column. Its y and height come from the
     * clip or from the component bounds, while x and width are reset for each column.
     */
    Rectangle dataBounds = new Rectangle();


    public JCMultiColumnData() {
        columnCount = 1;
    }

    public JCMultiColumnData(JCMultiColumnInterface owner) {
        columnCount = 1;
        this.multiColumn = owner;
        if (owner instanceof JCComponent)
            component = (JCComponent)owner;
    }

    /**
     * For example, with column x 40, left padding 5, right padding 5 and width 100, bounds become
     * x 45 and width 90. The clip argument is not read.
     */
    protected void adjustColumnBounds(int index, Rectangle clip, Rectangle bounds) {
        // Move to the column's x position plus its left padding and remove both paddings from the width
        int lpad = multiColumn.getLeftPadding(index);
        bounds.x = multiColumn.getColumnX(index) + lpad;
        int rpad = multiColumn.getRightPadding(index);
        bounds.width -= lpad + rpad;
    }

    public synchronized void paintColumns(Graphics g, Object data, Rectangle clip) {
        // With no clip, the row takes the full bounds of the owner. If the owner is neither a
        // JCComponent nor an AWT Component, nothing is painted.
        if (clip == null) {
            if (component != null)
                dataBounds = component.getBoundsRect();
            else
                if (multiColumn instanceof Component)
                    dataBounds = ((Component)multiColumn).bounds();
                else
                    return;
        } else 
            dataBounds.reshape(clip.x, clip.y, clip.width, clip.height);
        Color c=null;
        if (component != null) {
            // When the component is disabled, the current colour is saved and the drawing colour
            // is darkened so the content appears greyed.
            if (!component.isEnabled()) {      
                c = g.getColor();
                g.setColor(Color.lightGray.darker().darker()); 
            }
        }

        // A Vector that BWTUtil treats as a text value is drawn as one value, not split into
        // columns.
        if (data instanceof Vector && !BWTUtil.isTextValue(data)) {
            Vector v = (Vector)data;
            Rectangle displayer = null;
            if (component instanceof JCComponent) 
                displayer = component.getContentBounds();
            // Columns outside this rectangle are skipped. The component's content bounds are used
            // when available, and otherwise the graphics clip.
            if (displayer == null)
                displayer = g.getClipRect();

            // Draws element i in column i. The loop stops at the smaller of the element count and
            // columnCount, or at the first column whose owner-reported width is negative.
            for (int i=0; i < v.size() && i < columnCount; i++) {
                dataBounds.width = multiColumn.getColumnWidth(i);
                if (dataBounds.width < 0)
                    break;
                adjustColumnBounds(i, clip, dataBounds);
                if (displayer.intersects(dataBounds)) {
                    // Each column is drawn through its own clipped copy of the graphics, so wide
                    // content cannot spill into the next column. The copy is disposed right after
                    // use.
                    Graphics clipping = g.create();
                    clipping.clipRect(dataBounds.x,dataBounds.y,
                                      dataBounds.width,dataBounds.height);
                    BWTUtil.drawValue((Component)multiColumn, clipping, 
                                      v.elementAt(i), multiColumn.getAlignment(i),dataBounds);
                    clipping.dispose();
                }
            }
            return;
        }
        if (component == null)
            return;
        BWTUtil.drawValue(component, g, data, 
                          multiColumn.getAlignment(0), clip);
        if (!component.isEnabled()) {
            g.setColor(c);
        }
    }

    /**
     * Example: computed widths 50 and 80, marginX 1, marginY 1, left and right margins 5 each
     * gives 130 + 2 + 2 + 10 = 144.
     */
    public int getPreferredWidth() {
        int w = getTotalWidth(getColumnCount());
        if (component != null) {
            w = w + 2*component.marginX + 2*component.marginY + 
                component.getMargins().left + component.getMargins().right;
        }
        return w;
    }
  
    /**
     * Does nothing until the owner is displayable. This assumes the owner is an AWT Component,
     * because of the cast.
     */
    public void updateWidths() {
        if (!((Component)multiColumn).isDisplayable()) 
            return;
        // -998 marks a column whose width comes from the owner's default width
        widths = BWTUtil.resizeArray(widths, columnCount, -998);
        computedWidths = BWTUtil.resizeArray(computedWidths, columnCount, -998);
        // The requested widths are copied first. Only the -998 slots are then replaced. For
        // example, widths {60, -998} with a default of 75 become computed {60, 75}.
        System.arraycopy(widths,0,computedWidths,0,columnCount);
        for (int i=0; i < columnCount; i++) {
            if (widths[i] == -998) {
                computedWidths[i] = multiColumn.getDefaultWidth(i);
            }
        }
    }

    public int[] getWidths() {
        return widths; 
    }
  
    /**
     * A null array is stored as an empty one. updateWidths then pads it out to columnCount.
     */
    public void setWidths(int[] widths) {
        this.widths = (widths != null) ? widths:new int [0];
        updateWidths();
    }
  
    /**
     * An index outside computedWidths, including a negative one, yields 0 and never throws.
     */
    public int getWidth(int i) {
        return (i >= 0 && i < computedWidths.length) ? computedWidths[i] : 0;
    }
  
    /**
     * Records the width both as requested and as computed, so a later updateWidths keeps it.
     * Passing -998 makes the computed value the owner's default.
     */
    public void setWidth(int i, int w) {
        computedWidths = BWTUtil.resizeArray(computedWidths, i + 1, -998);
        widths = BWTUtil.resizeArray(widths, i + 1, -998);
        computedWidths[i] = widths[i] = w;
        if (w == -998) {
            computedWidths[i] = multiColumn.getDefaultWidth(i);
        }
    }
  
    /**
     * Unlike setWidth, only computedWidths receives w, and the requested width is left as it was.
     * The next updateWidths therefore recomputes this column from widths and drops the stored
     * value.
     */
    void storeWidth(int i, int w) {
        computedWidths = BWTUtil.resizeArray(computedWidths, i + 1, -998);
        widths = BWTUtil.resizeArray(widths, i + 1, -998);
        computedWidths[i] = w; 
        if (w == -998) {
            computedWidths[i] = multiColumn.getDefaultWidth(i);
        }
    }
  
    public int getColumnCount() {
        return columnCount;
    }
  
    /**
     * Only stores the count. The arrays are resized later, by updateWidths or getAlignments.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount; 
    }
  
    /**
     * Columns with no stored alignment use 3, the same value as JCLabel.MIDDLELEFT.
     */
    public int getAlignment(int i) {
        return (i < alignments.length) ? alignments[i] : 3;
    }
  
    /**
     * Grows the array to columnCount, with 3 as the fill argument, before returning it. The
     * returned array is the one this object keeps.
     */
    public int[] getAlignments() {
        alignments = BWTUtil.resizeArray(alignments, columnCount, 3);
        return alignments;
    }
  
    public void setAlignment(int i, int align) {
        alignments = BWTUtil.resizeArray(alignments, i + 1, 3);
        alignments[i] = align;
    }
  
    public void setAlignments(int[] alignments) {
        this.alignments = (alignments != null) ? alignments : new int [0];
    }
  
    /**
     * Sums only as many entries as both computedWidths and the given count allow. Columns not yet
     * computed add nothing.
     */
    public int getTotalWidth(int columnCount) {
        int total= 0;
        for (int i=0; i < computedWidths.length && i < columnCount; i++)
            total += computedWidths[i];
        return total;
    }
  
    /**
     * Columns with no stored padding use 5 pixels. setLeftPadding passes the same 5 as the fill
     * value when it grows the array.
     */
    public int getLeftPadding(int i) {
        return (i < leftPaddings.length) ? leftPaddings[i] : 5;
    }
  
    public void setLeftPadding(int i, int w) {
        leftPaddings = BWTUtil.resizeArray(leftPaddings, i + 1, 5);
        leftPaddings[i] = w;
    }
  
    public int getRightPadding(int i) {
        return (i < rightPaddings.length) ? rightPaddings[i] : 5;
    }
  
    public void setRightPadding(int i, int w) {
        rightPaddings = BWTUtil.resizeArray(rightPaddings, i + 1, 5);
        rightPaddings[i] = w;
    }
}
