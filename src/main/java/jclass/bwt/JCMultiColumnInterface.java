/*
 * Contract a multi-column component offers for column data, headers, widths, x positions, paddings
 * and alignments. JCMultiColumnData calls back into it during painting and width updates. It asks
 * for each column's x, width, paddings and alignment, and for a default width.
 */
package jclass.bwt;

import jclass.util.JCVector;

public interface JCMultiColumnInterface {
    
    // Multicolumn

    public void setHeaders(JCVector v);
    
    public void setData(JCVector d);
    
    public int[] getWidths();
    
    public void setWidths(int[] width);
    
    /**
     * JCMultiColumnData stops painting a row at the first column for which this returns a negative
     * width.
     */
    public int getColumnWidth(int column);
    
    /**
     * Used as the column's left edge, before the left padding is added, when a row is painted.
     */
    public int getColumnX(int column);
    
    public void setWidth(int column, int width);
    
    public int getColumnCount();
    
    public void setColumnCount(int count);
    
    public int getLeftPadding(int column);
    
    public void setLeftPadding(int column, int padding);
    
    public int getRightPadding(int column);
    
    public void setRightPadding(int column, int padding);
    
    public int[] getAlignments();
    
    public int getAlignment(int column);
    
    public void setAlignment(int column, int alignment);
    
    public void setAlignments(int[] alignments);

    /**
     * Consulted by JCMultiColumnData for every column whose requested width is -998.
     */
    public int getDefaultWidth(int column);
    
    public JCMultiColumnData getData();
}
