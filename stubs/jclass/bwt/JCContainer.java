// Stand-in for jclass.bwt.JCContainer (missing from the partial jclass copy): the base of the BWT
// containers (scrollbar, slider, header, scrolled windows, spin box). It holds the shared fields
// and hooks, paints through paintComponent (double-buffered on request) and, like JCComponent,
// keeps the 1.0 handlers called although the subclasses enable AWT events.
package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

import jclass.util.JCConverter;

public class JCContainer extends Panel {

    static JCConverter converter = JCComponent.converter;
    static StringTable stringTable = new StringTable();

    /** Localized strings: the applet parameter "componentName.key", else the key itself. */
    static class StringTable {
        String lookup(Applet applet, Component c, String componentName, String key) {
            return converter.convertString(applet, c, key, key);
        }
    }

    Applet applet;
    boolean doubleBuffered, initialized;
    Insets insetsOverride;
    private Rectangle paintRect = new Rectangle();
    private Image buffer;

    public JCContainer(Applet applet, String name) {
        this.applet = applet;
        if (name != null)
            setName(name);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                     | AWTEvent.FOCUS_EVENT_MASK);
    }

    // Initialization: every entry leads through initialize() and init() to configure() and
    // applyConverter(), which subclasses extend to read their applet parameters.

    public void initFromApplet(Applet applet) {
        initialize(applet);
    }

    protected void initialize(Applet applet) {
        this.applet = applet;
        initialize();
    }

    protected void initApplet(Applet applet) {
        initialize(applet);
    }

    protected void readParameters(Applet applet) {
        initialize(applet);
    }

    protected void initialize() {
        init();
    }

    protected void init() {
        configure();
        initialized = true;
    }

    protected void configure() {
        applyConverter();
    }

    protected void applyConverter() {
    }

    /** The applet parameter named "componentName.key", or null. */
    String getParam(String key) {
        return converter.convertString(applet, this, key, null);
    }

    public String getProperty(String key) {
        return getParam(key);
    }

    // Once events are enabled, AWT no longer calls the 1.0 handlers, so it's done here.
    protected void processEvent(AWTEvent e) {
        super.processEvent(e);
        BWTUtil.postOldEvent(this, e);
    }

    protected void enableEventMask(long mask) {
        enableEvents(mask);
    }

    /** Index of a child, or -999 when comp isn't one. */
    int getComponentIndex(Component comp) {
        Component[] c = getComponents();
        for (int i = 0; i < c.length; i++)
            if (c[i] == comp)
                return i;
        return -999;
    }

    /** Sets the mouse cursor to a java.awt.Cursor type. */
    void changeCursor(int type) {
        setCursor(Cursor.getPredefinedCursor(type));
    }

    public Insets insets() {
        return insetsOverride != null ? insetsOverride : super.insets();
    }

    // Preferred size: getPreferredWidth() falls back on preferredWidth() and that on
    // getTotalWidth(), as in JCComponent; the same for heights with computeMaxHeight().

    public Dimension preferredSize() {
        return new Dimension(getPreferredWidth(), getPreferredHeight());
    }

    public Dimension minimumSize() {
        return preferredSize();
    }

    protected int getPreferredWidth() {
        return preferredWidth();
    }

    protected int getPreferredHeight() {
        return preferredHeight();
    }

    protected int preferredWidth() {
        return getTotalWidth();
    }

    protected int preferredHeight() {
        return computeMaxHeight();
    }

    protected int getTotalWidth() {
        return super.preferredSize().width;
    }

    protected int computeMaxHeight() {
        return super.preferredSize().height;
    }

    // Painting: paintComponent, then the children.

    protected Rectangle getPaintRect() {
        return paintRect;
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Rectangle clip = g.getClipBounds();
        paintRect = clip != null ? clip : new Rectangle(0, 0, size().width, size().height);
        Graphics gg = g;
        if (doubleBuffered) {
            buffer = BWTUtil.ensureImage(this, buffer, size().width, size().height);
            gg = buffer.getGraphics();
            gg.setClip(paintRect);
        }
        gg.setColor(getBackground());
        gg.fillRect(0, 0, size().width, size().height);
        gg.setColor(getForeground());
        gg.setFont(getFont());
        paintComponent(gg);
        if (gg != g) {
            gg.dispose();
            g.drawImage(buffer, 0, 0, null);
        }
        super.paint(g);
    }

    protected void paintComponent(Graphics g) {
    }
}
