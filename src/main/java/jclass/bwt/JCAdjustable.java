/*
 * Declares the range model of a scrolling control without depending on java.awt.Adjustable. It
 * covers a value with a minimum and maximum, a visible amount, unit and block step sizes, a fixed
 * orientation given by HORIZONTAL or VERTICAL, and adjustment listener registration.
 */
package jclass.bwt;

//-----------------------------------------------------------------------------
// This interface is a substitute for Adjustable.

public interface JCAdjustable {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public int getValue();
    public void setValue(int v);

    public int getMinimum();
    public void setMinimum(int v);

    public int getMaximum();
    public void setMaximum(int v);

    public int getVisibleAmount();
    public void setVisibleAmount(int v);

    public int getUnitIncrement();
    public void setUnitIncrement(int v);

    public int getBlockIncrement();
    public void setBlockIncrement(int v);

    public int getOrientation();

    public void addAdjustmentListener(JCAdjustmentListener l);
    public void removeAdjustmentListener(JCAdjustmentListener l);

}
