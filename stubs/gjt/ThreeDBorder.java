// Stand-in for gjt.ThreeDBorder (outside code that isn't served anywhere): a panel that shows one
// component inside a raised or inset 3-D edge of the given thickness, at a gap from it.
package gjt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class ThreeDBorder extends Panel {

    int thickness, gap;
    boolean raised = true;

    public ThreeDBorder(Component borderMe, int thickness, int gap) {
        this.thickness = thickness;
        this.gap = gap;
        setLayout(new BorderLayout());
        add(borderMe, "Center");
    }

    public void raise() {
        raised = true;
    }

    public void inset() {
        raised = false;
    }

    public Insets insets() {
        int t = thickness + gap;
        return new Insets(t, t, t, t);
    }

    public void paint(Graphics g) {
        Dimension d = size();
        g.setColor(getBackground());
        for (int i = 0; i < thickness; i++)
            g.draw3DRect(i, i, d.width - 2 * i - 1, d.height - 2 * i - 1, raised);
        super.paint(g);
    }
}
