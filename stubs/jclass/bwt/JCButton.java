// Stand-in for jclass.bwt.JCButton (missing from the partial jclass copy): a label with a raised
// border that sinks while pressed and sends a JCActionEvent to its listeners when clicked.
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Vector;

public class JCButton extends JCLabel {

    /** Shown instead of the label while the button is pressed, when set. */
    Object armLabel;
    /** When true, a pressed button's face is filled a shade darker. */
    boolean filled = true;
    /** Colour of a plain single-line border, where a subclass draws one. */
    Color borderColor;
    boolean armed;
    Vector actionListeners = new Vector();

    public JCButton(Object label, Applet applet, String name) {
        super(label, applet, name);
        shadowThickness = 2;
        if (getClass().getName().equals("jclass.bwt.JCButton"))
            initFromApplet(applet);
    }

    protected void initConverter() {
        super.initConverter();
        ButtonConverter.convertArmLabel(this);
    }

    public void addActionListener(JCActionListener l) {
        if (!actionListeners.contains(l))
            actionListeners.addElement(l);
    }

    public void removeActionListener(JCActionListener l) {
        actionListeners.removeElement(l);
    }

    void fireAction(Event e) {
        JCActionEvent ev = new JCActionEvent(this, Event.ACTION_EVENT, getText(), e != null ? e.modifiers : 0);
        for (int i = 0; i < actionListeners.size(); i++)
            ((JCActionListener)actionListeners.elementAt(i)).actionPerformed(ev);
    }

    void setArmed(boolean armed) {
        if (this.armed != armed) {
            this.armed = armed;
            repaint();
        }
    }

    public boolean mouseDown(Event e, int x, int y) {
        super.mouseDown(e, x, y);
        setArmed(true);
        return true;
    }

    public boolean mouseDrag(Event e, int x, int y) {
        setArmed(inside(x, y));
        return true;
    }

    public boolean mouseExit(Event e, int x, int y) {
        setArmed(false);
        return true;
    }

    public boolean mouseUp(Event e, int x, int y) {
        boolean click = armed && inside(x, y);
        setArmed(false);
        if (click)
            fireAction(e);
        return true;
    }

    protected void paintBorder(Graphics g, boolean pressed) {
        pressed |= armed;
        int h = highlightThickness;
        if (pressed && filled) {
            g.setColor(BWTUtil.darker(getBackground()));
            g.fillRect(h, h, size().width - 2 * h, size().height - 2 * h);
        }
        shadowType = pressed ? 3 : 4;
        super.paintBorder(g, false);
    }

    protected void paintComponent(Graphics g) {
        if (armed && armLabel != null)
            drawContent(g, armLabel);
        else
            super.paintComponent(g);
    }
}
