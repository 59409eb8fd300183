// Stands in for the missing PaneLayout of the jbcl library: lays components out in the PaneNode tree that
// their PaneConstraints build, and moves its dividers.
package borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The first component becomes the root pane. Each next one splits the pane named by its
 * constraints' name, on the side given, and takes the proportion given; its id names the new pane.
 * A component added without PaneConstraints is not laid out.
 */
public class PaneLayout implements LayoutManager2, Serializable {
    PaneNode root;
    int gap;
    Rectangle layoutBounds = new Rectangle();
    // the divider found by the last getDividerBounds, moved by moveDivider
    PaneNode divider;

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getGap() {
        return gap;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (!(constraints instanceof PaneConstraints))
            return;
        PaneConstraints cons = (PaneConstraints) constraints;
        if (root == null)
            root = new PaneNode(cons.id, comp, cons.side);
        else if (!root.insertNear(cons.id, cons.name, cons.side, comp, cons.proportion))
            root.split(cons.id, comp, cons.side, cons.proportion);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        if (root == null)
            return;
        if (root.component == comp)
            root = null;
        else {
            PaneNode parent = root.findNode(comp);
            if (parent != null && parent.component == null)
                parent.remove(comp);
        }
        divider = null;
    }

    /**
     * The divider strip at x, y, or null when there is none.
     */
    public Rectangle getDividerBounds(int x, int y) {
        divider = root != null ? root.findDivider(x, y, 2 * gap) : null;
        return divider != null ? divider.getDividerBounds(2 * gap) : null;
    }

    public Rectangle getLayoutBounds() {
        return new Rectangle(layoutBounds);
    }

    /**
     * Moves the divider found last to x, y; the next layout of the container applies it.
     */
    public void moveDivider(int x, int y) {
        if (divider != null)
            divider.updateRatio(x, y);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension d = root != null ? root.computePreferredSize(gap) : null;
        Insets insets = parent.getInsets();
        if (d == null)
            d = new Dimension();
        return new Dimension(d.width + insets.left + insets.right, d.height + insets.top + insets.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        Dimension size = parent.getSize();
        layoutBounds = new Rectangle(insets.left, insets.top, size.width - insets.left - insets.right,
                size.height - insets.top - insets.bottom);
        if (root != null)
            root.layout(new Rectangle(layoutBounds), gap);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }
}
