// Stand-in for jclass.bwt.JCArrowButton (missing from the partial jclass copy): a button showing an
// arrow that sends its action on press and repeats it while it is held down.
package jclass.bwt;

import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Fills a triangle in the drawing area pointing the given direction, grey when disabled; a press
 * fires the action, then a daemon thread refires it on the event thread after repeatDelay and
 * every 50 ms while armed, until mouseUp or mouseExit clears repeater.
 */
public class JCArrowButton extends JCButton {

    /** Directions as the callers pass them. */
    static final int LEFT = 0, RIGHT = 2, DOWN = 9, UP = 10;

    int direction;
    Color arrowColor = Color.black;
    /** Milliseconds before a held button starts repeating. */
    int repeatDelay = 300;
    boolean focusable = false;
    private Thread repeater;

    public JCArrowButton(int direction) {
        this(direction, null, null);
    }

    public JCArrowButton(int direction, Applet applet, String name) {
        super(null, applet, name);
        this.direction = direction;
        margins = new java.awt.Insets(2, 2, 2, 2);
        traversable = false;
    }

    public boolean isFocusTraversable() {
        return focusable;
    }

    protected int calcPreferredWidth() {
        return 8;
    }

    protected int calcPreferredHeight() {
        return 8;
    }

    public boolean mouseDown(final Event e, int x, int y) {
        super.mouseDown(e, x, y);
        fireAction(e);
        repeater = new Thread() {
            public void run() {
                try {
                    for (long wait = repeatDelay; repeater == this; wait = 50) {
                        sleep(wait);
                        EventQueue.invokeAndWait(new Runnable() {
                            public void run() {
                                if (armed)
                                    fireAction(e);
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        };
        repeater.setDaemon(true);
        repeater.start();
        return true;
    }

    public boolean mouseUp(Event e, int x, int y) {
        repeater = null;
        setArmed(false);
        return true;
    }

    public boolean mouseExit(Event e, int x, int y) {
        repeater = null;
        return super.mouseExit(e, x, y);
    }

    protected void paintComponent(Graphics g) {
        Rectangle r = getDrawingArea();
        int cx = r.x + r.width / 2, cy = r.y + r.height / 2, s = Math.max(2, Math.min(r.width, r.height) / 2);
        Polygon p = new Polygon();
        if (direction == LEFT || direction == RIGHT) {
            int d = direction == LEFT ? -s : s;
            p.addPoint(cx + d, cy);
            p.addPoint(cx - d, cy - s);
            p.addPoint(cx - d, cy + s);
        } else {
            int d = direction == UP ? -s : s;
            p.addPoint(cx, cy + d);
            p.addPoint(cx - s, cy - d);
            p.addPoint(cx + s, cy - d);
        }
        g.setColor(isEnabled() ? arrowColor : Color.gray);
        g.fillPolygon(p);
    }
}
