// Stand-in for jclass.bwt.AdjustableObject (missing from the partial jclass copy): the placeholder
// Adjustable that JCAdjustmentEvent hands to AdjustmentEvent before setting its real source.
package jclass.bwt;

import java.awt.Adjustable;
import java.awt.event.AdjustmentListener;

class AdjustableObject implements Adjustable {
    int value, minimum, maximum, unit, block, visible;
    public int getOrientation() { return HORIZONTAL; }
    public void setMinimum(int min) { minimum = min; }
    public int getMinimum() { return minimum; }
    public void setMaximum(int max) { maximum = max; }
    public int getMaximum() { return maximum; }
    public void setUnitIncrement(int u) { unit = u; }
    public int getUnitIncrement() { return unit; }
    public void setBlockIncrement(int b) { block = b; }
    public int getBlockIncrement() { return block; }
    public void setVisibleAmount(int v) { visible = v; }
    public int getVisibleAmount() { return visible; }
    public void setValue(int v) { value = v; }
    public int getValue() { return value; }
    public void addAdjustmentListener(AdjustmentListener l) { }
    public void removeAdjustmentListener(AdjustmentListener l) { }
}
