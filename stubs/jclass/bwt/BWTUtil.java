// Stand-in for jclass.bwt.BWTUtil (missing from the partial jclass copy): static drawing, measuring,
// geometry and array helpers of the BWT components, and the conversion of AWT events to the 1.0
// events their handlers (mouseDown, keyDown ...) take.
package jclass.bwt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import jclass.util.JCString;

class BWTUtil {

    static Color brighter(Color c) {
        return c.brighter();
    }

    static Color darker(Color c) {
        return c.darker();
    }

    /** The colour of a scrollbar's trough, a shade darker than its background. */
    static Color getTroughColor(Color bg) {
        return new Color(bg.getRed() * 7 / 8, bg.getGreen() * 7 / 8, bg.getBlue() * 7 / 8);
    }

    /** The point (x,y) of child in the coordinates of its ancestor to. */
    static Point translatePoint(Component to, Component child, int x, int y) {
        for (Component c = child; c != null && c != to; c = c.getParent()) {
            x += c.location().x;
            y += c.location().y;
        }
        return new Point(x, y);
    }

    static Point convertPoint(Container to, Component from, int x, int y) {
        return translatePoint(to, from, x, y);
    }

    static boolean isAlignRight(int a) {
        return a % 3 == 2;
    }

    static boolean isAlignCenterH(int a) {
        return a % 3 == 1;
    }

    static boolean isAlignCenterV(int a) {
        return a / 3 == 1;
    }

    static boolean isAlignBottom(int a) {
        return a / 3 == 2;
    }

    /** True for a value drawn as text: a String or a JCString. */
    static boolean isTextValue(Object o) {
        return o instanceof String || o instanceof JCString;
    }

    /** True for a value drawn as one item, as opposed to a row Vector of column values. */
    static boolean isSingleItem(Object o) {
        return !(o instanceof Vector);
    }

    static boolean startsWithChar(Object o, char upper) {
        if (o instanceof Vector && ((Vector)o).size() > 0)
            o = ((Vector)o).elementAt(0);
        String s = o != null ? o.toString() : "";
        return s.length() > 0 && Character.toUpperCase(s.charAt(0)) == upper;
    }

    /** 1, 2 or 3 for the left, middle or right mouse button. */
    static int getMouseButton(Event e) {
        return (e.modifiers & Event.ALT_MASK) != 0 ? 2 : (e.modifiers & Event.META_MASK) != 0 ? 3 : 1;
    }

    static int getWidth(Object o, Component c) {
        return measureWidth(o, c, c.getFont());
    }

    static int getHeight(Object o, Component c) {
        return measureHeight(o, c, c.getFont());
    }

    /** Width of a value: the widest line of its text, an image, both side by side, or a row's cells. */
    static int measureWidth(Object o, Component c, Font f) {
        if (o instanceof Vector) {
            int w = 0;
            for (int i = 0; i < ((Vector)o).size(); i++)
                w += measureWidth(((Vector)o).elementAt(i), c, f);
            return w;
        }
        Image im = imageOf(o);
        String s = textOf(o);
        int w = im != null ? im.getWidth(c) + (s != null ? 4 : 0) : 0;
        if (s != null && f != null) {
            FontMetrics fm = c.getFontMetrics(f);
            int max = 0;
            for (String line : s.split("\n", -1))
                max = Math.max(max, fm.stringWidth(line));
            w += max;
        }
        return w;
    }

    static int measureHeight(Object o, Component c, Font f) {
        if (o instanceof Vector) {
            int h = 0;
            for (int i = 0; i < ((Vector)o).size(); i++)
                h = Math.max(h, measureHeight(((Vector)o).elementAt(i), c, f));
            return h;
        }
        Image im = imageOf(o);
        String s = textOf(o);
        int h = s != null && f != null ? s.split("\n", -1).length * c.getFontMetrics(f).getHeight() : 0;
        return Math.max(h, im != null ? im.getHeight(c) : 0);
    }

    private static Image imageOf(Object o) {
        return o instanceof Image ? (Image)o : o instanceof JCString ? ((JCString)o).getImage() : null;
    }

    private static String textOf(Object o) {
        return o instanceof Image ? null : o instanceof JCString ? ((JCString)o).getValue() : o != null ? o.toString() : null;
    }

    /** Draws a value in r, placed by an alignment 0..8 (JCLabel's TOPLEFT .. BOTTOMRIGHT). */
    static void drawValue(Component c, Graphics g, Object value, int alignment, Rectangle r) {
        if (value == null || r == null)
            return;
        if (value instanceof Vector) {
            Rectangle cell = new Rectangle(r);
            for (int i = 0; i < ((Vector)value).size(); i++) {
                Object o = ((Vector)value).elementAt(i);
                cell.width = measureWidth(o, c, g.getFont());
                drawValue(c, g, o, alignment, cell);
                cell.x += cell.width;
            }
            return;
        }
        Font f = g.getFont() != null ? g.getFont() : c.getFont();
        int x = r.x, y = r.y, w = measureWidth(value, c, f), h = measureHeight(value, c, f);
        if (isAlignRight(alignment))
            x += r.width - w;
        else if (isAlignCenterH(alignment))
            x += (r.width - w) / 2;
        if (isAlignBottom(alignment))
            y += r.height - h;
        else if (isAlignCenterV(alignment))
            y += (r.height - h) / 2;
        Image im = imageOf(value);
        if (im != null) {
            g.drawImage(im, x, y + (h - im.getHeight(c)) / 2, c);
            x += im.getWidth(c) + 4;
        }
        String s = textOf(value);
        if (s == null || f == null)
            return;
        FontMetrics fm = g.getFontMetrics(f);
        String[] lines = s.split("\n", -1);
        y += (h - lines.length * fm.getHeight()) / 2 + fm.getAscent();
        for (String line : lines) {
            int lx = isAlignRight(alignment) ? x + w - fm.stringWidth(line)
                : isAlignCenterH(alignment) ? x + (w - fm.stringWidth(line)) / 2 : x;
            g.drawString(line, lx, y);
            y += fm.getHeight();
        }
    }

    static void drawItem(Component c, Graphics g, Object item, int alignment, Rectangle r) {
        drawValue(c, g, item, alignment, r);
    }

    static void drawText(Component c, Graphics g, String text, int alignment, Rectangle r) {
        drawValue(c, g, text, alignment, r);
    }

    static void drawImage(Component c, Graphics g, Image im) {
        if (im != null)
            g.drawImage(im, 0, 0, c);
    }

    /** A dotted rectangle. */
    static void drawFocusRect(Graphics g, int x, int y, int w, int h) {
        for (int i = 0; i <= w; i += 2) {
            g.drawLine(x + i, y, x + i, y);
            g.drawLine(x + i, y + h, x + i, y + h);
        }
        for (int i = 0; i <= h; i += 2) {
            g.drawLine(x, y + i, x, y + i);
            g.drawLine(x + w, y + i, x + w, y + i);
        }
    }

    /** An off-screen image of at least w x h: old when it is big enough, else a new one. */
    static Image ensureImage(Component c, Image old, int w, int h) {
        if (old != null && old.getWidth(null) >= w && old.getHeight(null) >= h)
            return old;
        return c.createImage(Math.max(w, 1), Math.max(h, 1));
    }

    /** The array grown to at least n, new places set to fill. */
    static int[] resizeArray(int[] a, int n, int fill) {
        if (a != null && a.length >= n)
            return a;
        int[] b = a != null ? Arrays.copyOf(a, n) : new int[n];
        Arrays.fill(b, a != null ? a.length : 0, n, fill);
        return b;
    }

    /** The array at exactly n, new places set to fill. */
    static boolean[] resizeBooleanArray(boolean[] a, int n, boolean fill) {
        boolean[] b = a != null ? Arrays.copyOf(a, n) : new boolean[n];
        Arrays.fill(b, a != null ? Math.min(a.length, n) : 0, n, fill);
        return b;
    }

    static Object[] resizeObjectArray(Object[] a, int n, Object fill) {
        Object[] b = a != null ? Arrays.copyOf(a, n) : new Object[n];
        Arrays.fill(b, a != null ? Math.min(a.length, n) : 0, n, fill);
        return b;
    }

    /**
     * Hands the 1.0 form of an AWT event to c's postEvent (so to mouseDown, keyDown, gotFocus ...),
     * which AWT no longer does once c enables events, and notes the time of mouse presses.
     */
    static void postOldEvent(Component c, AWTEvent e) {
        Event old = toOldEvent(e);
        if (old != null && c.postEvent(old) && e instanceof InputEvent)
            ((InputEvent)e).consume();
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
            JCComponent.lastEventTime = ((MouseEvent)e).getWhen();
    }

    /** The 1.0 Event for an AWT event, or null when it has none. */
    static Event toOldEvent(AWTEvent e) {
        int id;
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED: id = Event.MOUSE_DOWN; break;
        case MouseEvent.MOUSE_RELEASED: id = Event.MOUSE_UP; break;
        case MouseEvent.MOUSE_MOVED: id = Event.MOUSE_MOVE; break;
        case MouseEvent.MOUSE_DRAGGED: id = Event.MOUSE_DRAG; break;
        case MouseEvent.MOUSE_ENTERED: id = Event.MOUSE_ENTER; break;
        case MouseEvent.MOUSE_EXITED: id = Event.MOUSE_EXIT; break;
        case KeyEvent.KEY_PRESSED: id = Event.KEY_PRESS; break;
        case KeyEvent.KEY_RELEASED: id = Event.KEY_RELEASE; break;
        case FocusEvent.FOCUS_GAINED: return new Event(e.getSource(), Event.GOT_FOCUS, null);
        case FocusEvent.FOCUS_LOST: return new Event(e.getSource(), Event.LOST_FOCUS, null);
        default: return null;
        }
        InputEvent ie = (InputEvent)e;
        if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)e;
            Event old = new Event(e.getSource(), me.getWhen(), id, me.getX(), me.getY(), 0, me.getModifiers());
            old.clickCount = me.getClickCount();
            return old;
        }
        KeyEvent ke = (KeyEvent)e;
        int key = actionKey(ke.getKeyCode());
        if (key != 0)
            id = (id == Event.KEY_PRESS) ? Event.KEY_ACTION : Event.KEY_ACTION_RELEASE;
        else if (ke.getKeyCode() == KeyEvent.VK_DELETE)
            key = 127;
        else if (ke.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
            key = ke.getKeyChar();
        else
            return null;
        return new Event(e.getSource(), ie.getWhen(), id, 0, 0, key, ie.getModifiers());
    }

    private static final int[] ACTION_CODES = {KeyEvent.VK_HOME, KeyEvent.VK_END, KeyEvent.VK_PAGE_UP,
        KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT};

    /** Event.HOME .. Event.RIGHT for the keys that have one, else 0. */
    private static int actionKey(int code) {
        for (int i = 0; i < ACTION_CODES.length; i++)
            if (ACTION_CODES[i] == code)
                return Event.HOME + i;
        return 0;
    }
}
