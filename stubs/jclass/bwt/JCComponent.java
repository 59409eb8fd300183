// Stand-in for jclass.bwt.JCComponent (missing from the partial jclass copy): the base of the BWT
// components (labels, buttons, lists, text, separator, progress meter). It holds the shared border
// and margin fields, the preferred-size and paint hooks its subclasses override, and keeps their
// 1.0 handlers (mouseDown, keyDown, gotFocus ...) called although they enable AWT events.
package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import jclass.util.JCConverter;

public class JCComponent extends Canvas {

    static JCConverter converter = new JCConverter();
    static Object paintLock = new Object();
    static Object drawLock = new Object();
    /** Time of the last mouse press a BWT component handled, for debouncing. */
    static long lastEventTime;
    static ImageLoader imageLoader = new ImageLoader();

    /** Loads an image named relative to an applet's document, or a file when there is no applet. */
    static class ImageLoader {
        Image loadImage(Applet applet, String name) {
            return applet != null ? applet.getImage(applet.getDocumentBase(), name)
                : java.awt.Toolkit.getDefaultToolkit().getImage(name);
        }
    }

    Applet applet;
    protected Insets margins = new Insets(0, 0, 0, 0);
    protected int marginX, marginY;
    protected int highlightThickness, shadowThickness;
    protected int shadowType = 4;
    protected int borderWidth = 1, focusWidth = 1;
    protected int gap, borderX, borderY, alignmentX, alignmentY;
    protected int state, priority, focusOrder;
    protected boolean traversable = true, focused, opaque = true, autoLayout = true;
    protected boolean layoutPending, needsLayout, repaintEnabled = true;
    protected Color highlightColor = Color.black;
    /** Hover text support (see JCString.findHoverText); no component sets these. */
    protected Object hoverListener, hoverContext;
    protected Graphics paintGraphics;
    protected Object lock = new Object();
    private Rectangle paintBounds = new Rectangle();

    public JCComponent() {
        this(null, null);
    }

    public JCComponent(Applet applet, String name) {
        this.applet = applet;
        if (name != null)
            setName(name);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
                     | AWTEvent.FOCUS_EVENT_MASK);
    }

    /** Reads the applet's parameters for this component, then lets subclasses load theirs. */
    public void initFromApplet(Applet applet) {
        this.applet = applet;
        initialize(applet);
    }

    protected void initialize(Applet applet) {
        this.applet = applet;
        initialize();
    }

    protected void initialize() {
        initConverter();
        setupConverter();
        initComponent();
        loadProperties();
    }

    protected void loadParameters(Applet applet) {
        initialize(applet);
    }

    protected void initConverter() {
    }

    protected void setupConverter() {
    }

    protected void initComponent() {
    }

    protected void loadProperties() {
    }

    /** The applet parameter named "componentName.key", or null. */
    protected String getResourceString(String key) {
        return converter.convertString(applet, this, key, null);
    }

    public String getProperty(String key) {
        return getResourceString(key);
    }

    // Once events are enabled, AWT no longer calls the 1.0 handlers, so it's done here.
    protected void processEvent(AWTEvent e) {
        super.processEvent(e);
        BWTUtil.postOldEvent(this, e);
    }

    protected void enableEventMask(long mask) {
        enableEvents(mask);
    }

    public boolean gotFocus(Event e, Object what) {
        focused = true;
        repaint();
        return true;
    }

    public boolean lostFocus(Event e, Object what) {
        focused = false;
        repaint();
        return true;
    }

    public boolean isFocusTraversable() {
        return traversable;
    }

    /** Sets the mouse cursor to a java.awt.Cursor type. */
    public void setCursorType(int type) {
        setCursor(Cursor.getPredefinedCursor(type));
    }

    // Geometry: the drawing area lies inside highlight, shadow and margins.

    public Insets getMargins() {
        return margins;
    }

    public void setMargins(Insets margins) {
        this.margins = margins;
        refreshLayout();
    }

    public Insets getBorderInsets() {
        int t = highlightThickness + shadowThickness;
        return new Insets(t + marginY, t + marginX, t + marginY, t + marginX);
    }

    public Insets getComponentInsets() {
        Insets b = getBorderInsets();
        return new Insets(b.top + margins.top, b.left + margins.left, b.bottom + margins.bottom, b.right + margins.right);
    }

    void fillDrawingArea(Rectangle r) {
        Insets i = getComponentInsets();
        r.setBounds(i.left, i.top, size().width - i.left - i.right, size().height - i.top - i.bottom);
    }

    public Rectangle getDrawingArea() {
        Rectangle r = new Rectangle();
        fillDrawingArea(r);
        return r;
    }

    void fillTextBounds(Rectangle r) {
        fillDrawingArea(r);
    }

    void fillVisibleBounds(Rectangle r) {
        fillDrawingArea(r);
    }

    Rectangle getContentBounds() {
        return getDrawingArea();
    }

    Rectangle getBoundsRect() {
        return getDrawingArea();
    }

    Rectangle getRedrawClip() {
        return getDrawingArea();
    }

    int getVisibleHeight() {
        return getDrawingArea().height;
    }

    /** The area being painted now. */
    Rectangle getPaintBounds() {
        return paintBounds;
    }

    /** Fills r with the area that scrolled contents are painted in. */
    void getPaintBounds(Rectangle r) {
        fillDrawingArea(r);
    }

    // Preferred size: each subclass overrides the hook it knows; the insets are added once.

    public Dimension preferredSize() {
        return new Dimension(getPreferredWidth(), getPreferredHeight());
    }

    public Dimension minimumSize() {
        return preferredSize();
    }

    protected int getPreferredWidth() {
        Insets i = getComponentInsets();
        return calcPreferredWidth() + i.left + i.right;
    }

    protected int getPreferredHeight() {
        Insets i = getComponentInsets();
        return calcPreferredHeight() + i.top + i.bottom;
    }

    protected int calcPreferredWidth() {
        return preferredWidth();
    }

    protected int calcPreferredHeight() {
        return preferredHeight();
    }

    protected int preferredWidth() {
        return getContentWidth();
    }

    protected int preferredHeight() {
        return getContentHeight();
    }

    int getContentWidth() {
        return 0;
    }

    int getContentHeight() {
        return 0;
    }

    /** A resize lays the component out again (layout() is the subclasses' hook). */
    public void reshape(int x, int y, int width, int height) {
        boolean resized = width != size().width || height != size().height;
        super.reshape(x, y, width, height);
        if (resized)
            layout();
    }

    /** Sets the thickness of the bevelled border and repaints. */
    public void setShadowThickness(int thickness) {
        shadowThickness = thickness;
        refreshLayout();
    }

    /** Lays the component out again in its parent and repaints it. */
    public void refreshLayout() {
        invalidate();
        if (getParent() != null && isDisplayable())
            getParent().validate();
        repaint();
    }

    // Painting

    public void paint(Graphics g) {
        Rectangle clip = g.getClipBounds();
        paintBounds = clip != null ? clip : new Rectangle(0, 0, size().width, size().height);
        if (opaque) {
            g.setColor(getBackground());
            g.fillRect(0, 0, size().width, size().height);
        }
        if (highlightThickness > 0)
            paintFocus(g, focused);
        paintBorder(g, false);
        g.setColor(getForeground());
        g.setFont(getFont());
        Rectangle area = getDrawingArea();
        g.clipRect(area.x, area.y, area.width, area.height);
        paintComponent(g);
    }

    public void update(Graphics g) {
        paint(g);
    }

    protected void paintComponent(Graphics g) {
    }

    /** Draws the bevel inside the highlight; with computeOnly true nothing is drawn. */
    protected void paintBorder(Graphics g, boolean computeOnly) {
        int h = highlightThickness;
        if (!computeOnly && shadowThickness > 0)
            Shadow.drawBevelBorder(g, shadowType, shadowThickness, h, h, size().width - 2 * h,
                                   size().height - 2 * h, getBackground(), getForeground());
    }

    /** Hook run before the border is drawn; the base keeps no border state to prepare. */
    protected void prepareBorder() {
    }

    /** The highlight ring: in the highlight colour with focus, else in the background. */
    protected void paintFocus(Graphics g, boolean hasFocus) {
        Color c = hasFocus ? getHighlightColor() : getBackground();
        if (c == null)
            return;
        g.setColor(c);
        for (int i = 0; i < highlightThickness; i++)
            g.drawRect(i, i, size().width - 2 * i - 1, size().height - 2 * i - 1);
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setRepaintEnabled(boolean enabled) {
        repaintEnabled = enabled;
    }

    public void setPaintFlag(boolean enabled) {
        setRepaintEnabled(enabled);
    }

    public void setPaintEnabled(boolean enabled) {
        setRepaintEnabled(enabled);
        if (enabled)
            repaint();
    }

    /** Goes through repaint(x, y, w, h), which subclasses may redirect. */
    public void repaint() {
        repaint(0, 0, size().width, size().height);
    }

    public void repaint(long tm, int x, int y, int width, int height) {
        if (repaintEnabled)
            super.repaint(tm, x, y, width, height);
    }

    protected void copyArea(Graphics g, int x, int y, int width, int height, int dx, int dy) {
        g.copyArea(x, y, width, height, dx, dy);
    }

    /** Paints the given area now with g. */
    protected void repaintArea(Graphics g, int x, int y, int width, int height) {
        Graphics gg = g.create();
        gg.clipRect(x, y, width, height);
        paint(gg);
        gg.dispose();
    }
}
