// Stands in for the missing XYLayout of the jbcl library: places each component where its XYConstraints say.
package borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * A component without constraints sits at 0,0. A width or height of 0 or less means the
 * component's preferred one.
 */
public class XYLayout implements LayoutManager2, Serializable {
    private Hashtable constraints = new Hashtable();

    public void addLayoutComponent(Component component, Object cons) {
        if (cons instanceof XYConstraints)
            constraints.put(component, cons);
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
        constraints.remove(component);
    }

    Rectangle getComponentBounds(Component component) {
        XYConstraints cons = (XYConstraints) constraints.get(component);
        if (cons == null)
            cons = new XYConstraints();
        Dimension d = component.getPreferredSize();
        return new Rectangle(cons.getPosX(), cons.getPosY(), cons.getExtentX() > 0 ? cons.getExtentX() : d.width,
                cons.getExtentY() > 0 ? cons.getExtentY() : d.height);
    }

    /**
     * This stub has no width or height setting of its own, so the preferred size is always the
     * extent of the visible components plus the insets; the jbcl XYLayout instead uses a width or
     * height set on the layout, when it is above 0, in place of the measured one.
     */
    public Dimension preferredLayoutSize(Container target) {
        Dimension size = new Dimension();
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                Rectangle r = getComponentBounds(c);
                size.width = Math.max(size.width, r.x + r.width);
                size.height = Math.max(size.height, r.y + r.height);
            }
        }
        Insets insets = target.getInsets();
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        for (Component c : target.getComponents()) {
            if (c.isVisible()) {
                Rectangle r = getComponentBounds(c);
                c.setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
            }
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
