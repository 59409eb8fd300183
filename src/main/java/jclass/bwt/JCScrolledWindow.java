package jclass.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Lays out one scrolled component and up to two scrollbars itself. Each scrollbar is 16 pixels
 * thick, and `spacing` separates it from the component.
 */
public class JCScrolledWindow extends JCContainer
        implements KeyListener, JCAdjustmentListener {

    /**
     * Scrollbars appear only where the content does not fit.
     */
    public static final int AS_NEEDED = 0;

    /**
     * Both horizontal and vertical scrollbars always appear, whatever the
     * size of the content.
     */
    public static final int ALWAYS = 1;

    /**
     * Neither horizontal nor vertical scrollbars appear, whatever the size
     * of the content.
     */
    public static final int NEVER = 2;

    /**
     * Only the vertical scrollbar appears, and it always does.
     */
    public static final int VERTICAL_ONLY = 3;

    /**
     * Only the horizontal scrollbar appears, and it always does.
     */
    public static final int HORIZONTAL_ONLY = 4;

    /**
     * The scroll policy.
     */
    int policy = AS_NEEDED;

    /**
     * The default spacing.
     */
    int spacing = 0;

    /**
     * The vertical scrollbar.
     */
    private JCScrollbar verticalScrollbar = new JCScrollbar(1);

    /**
     * The horizontal scrollbar.
     */
    private JCScrollbar horizontalScrollbar = new JCScrollbar(0);

    /**
     * The kind of scroll caused by the key being handled.
     */
    int scrollType = 0;

    private static final String NAME_PREFIX = "scrolledwindow";
    private static int instanceCount = 0;

    /**
     * Contains a reference to the component that will be scrolled if needed.
     * It will be initialized in the constructor.
     */
    protected Component scrolledComponent;
    Rectangle scrollRect = new Rectangle();

    /**
     * Constructs a scrolled window.
     */
    public JCScrolledWindow() {
        // With no name given, the constructor below generates one.
        this(null, null);
    }

    /**
     * Constructs a scrolled window with the given name.
     * @param parent The parent Applet.
     * @param name The name of the component.
     */
    public JCScrolledWindow(Applet parent, String name) {
        super(parent, name);
        if (name == null) {
            // Gives "scrolledwindow0", "scrolledwindow1" and so on. The static counter is shared
            // by all instances and only advances when no name is given.
            setName(String.valueOf(NAME_PREFIX).concat(String.valueOf(instanceCount++)));
        }

        setLayout(null);
        scrolledComponent = new Viewport();
        // Only an exact instance loads applet settings here. A subclass's own fields are not yet
        // initialized while this constructor runs.
        if (getClass().getName().equals("jclass.bwt.JCScrolledWindow")) {
            initFromApplet(parent);
        }

        // The scrollbars become children now. The scrolled component is only added in addNotify.
        addChildIfNew(verticalScrollbar);
        verticalScrollbar.setOwner(this);

        addChildIfNew(horizontalScrollbar);
        horizontalScrollbar.setOwner(this);
    }

    /**
     * Initializes this window through ScrolledWindowConverter.
     */
    protected void initialize() {
        super.initialize();
        ScrolledWindowConverter.registerProperties(this);
    }

    /**
     * Returns the scroll policy.
     * @return The scroll policy.
     */
    public int getPolicy() {
        return policy;
    }

    /**
     * Sets the scroll policy.
     * @param policy The scroll policy.
     */
    public void setPolicy(int policy) {
        ScrolledWindowConverter.checkPolicy(policy);
        this.policy = policy;
        layout();
    }

    /**
     * Returns the default spacing.
     * @return The default spacing.
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * Sets the default spacing.
     * @param spacing The default spacing.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        layout();
    }

    /**
     * Returns the scrolled component.
     * @return The scrolled component.
     */
    public Component getScrolledComponent() {
        return scrolledComponent;
    }

    /**
     * Get the scrollbar extent.
     */
    int getScrollbarExtent() {
        // Only ALWAYS reserves scrollbar room in the preferred size, e.g. spacing 4 gives 20.
        // AS_NEEDED and the single-bar policies report 0 even when they will show a bar.
        if (policy == ALWAYS) {
            return 16 + spacing;
        } else {
            return 0;
        }
    }

    protected int getPreferredWidth() {
        // Falls back to 100 when there is no scrolled component.
        return scrolledComponent != null ? scrolledComponent.preferredSize().width + getScrollbarExtent() : 100;
    }

    protected int getPreferredHeight() {
        return scrolledComponent != null ? scrolledComponent.preferredSize().height + getScrollbarExtent() : 100;
    }

    /**
     * Returns the scrolled component's preferredSize() width.
     */
    protected int getScrolledPreferredWidth() {
        // No null check here, so layout needs a scrolled component once the peer exists.
        return scrolledComponent.preferredSize().width;
    }

    /**
     * Returns the scrolled component's preferredSize() height.
     */
    protected int getScrolledPreferredHeight() {
        return scrolledComponent.preferredSize().height;
    }

    /**
     * Adds the component to the scrolling area.
     */
    public Component add(Component comp) {
        // Only a Viewport accepts children. Otherwise comp is returned without being added
        // anywhere.
        if (scrolledComponent instanceof Viewport) {
            ((Viewport) scrolledComponent).add(comp);
            if (!(comp instanceof Container)) {
                // Key presses over non-container children reach keyPressed, so the keys scroll
                // this window.
                comp.addKeyListener(this);
            }
        }
        return comp;
    }

    /**
     * Check to see whether a component is a child before adding it.
     */
    protected void addChildIfNew(Component comp) {
        // Makes repeated addNotify calls harmless: a child already here is not added again.
        if (comp.getParent() != this) {
            super.add(comp);
        }
    }

    /**
     * Add internal components.
     */
    public void addNotify() {
        // Added before super.addNotify so the scrolled component gets its peer along with the
        // other children.
        addChildIfNew(scrolledComponent);
        super.addNotify();
    }

    /**
     * Return the vertical scrollbar.  Allows properties to be set on
     * it.
     */
    public JCScrollbar getVerticalScrollbar() {
        return verticalScrollbar;
    }

    /**
     * Return the horizontal scrollbar.  Allows properties to be set on
     * it.
     */
    public JCScrollbar getHorizontalScrollbar() {
        return horizontalScrollbar;
    }

    // Callback when the scrollbars change.  Override these if you need
    // to do something when the scrollbars change.

    protected void horizontalScrollbarChanged() {
    }

    protected void setHorizontalScrollbarValues(int value, int extent,
            int min, int max) {
        // Caps the thumb at the whole range. Content 300 high shown in 500 pixels gives extent 300
        // of range 0..300, so the thumb fills the track.
        extent = Math.min(max - min, extent);
        horizontalScrollbar.setValues(value, extent, min, max);
        horizontalScrollbar.setVisibleAmount(extent);
        // The arrow keys in keyPressed step by this 10-pixel unit.
        horizontalScrollbar.setUnitIncrement(10);
        horizontalScrollbarChanged();
    }

    protected void setVerticalScrollbarValues(int value, int extent,
            int min, int max) {
        extent = Math.min(max - min, extent);
        verticalScrollbar.setValues(value, extent, min, max);
        verticalScrollbar.setVisibleAmount(extent);
        verticalScrollbar.setUnitIncrement(10);
        verticalScrollbarChanged();
    }

    protected void verticalScrollbarChanged() {
    }

    /**
     * Compute the offset for the header.  This value is added to the
     * y coordinate of the viewport and taken from its height.  The default
     * implementation just returns 0.
     *
     * @param x The x coordinate of the viewport
     * @param y The y coordinate of the viewport
     * @param width The width of the viewport
     */
    protected int computeHeaderOffset(int x, int y, int width) {
        return 0;
    }

    /**
     * Returns the space taken from the available height when checking
     * whether the content fits.  The default implementation returns 0.
     */
    protected int getFooterSize() {
        return 0;
    }

    /**
     * Moves and resizes the scrolled component.
     *
     * @param x The x coordinate of the viewport
     * @param y The y coordinate of the viewport
     * @param width The width of the viewport
     * @param height The height of the viewport
     */
    protected void setViewportBounds(int x, int y, int width, int height) {
        scrolledComponent.reshape(x, y, width, height);
    }

    public synchronized void layout() {
        // Nothing to lay out until the peer exists

        if (!isDisplayable()) {
            // Before the peer exists nothing is laid out, so setPolicy and setSpacing only take
            // effect at a later layout.
            return;
        }

        boolean needHscroll, needVscroll;
        int availableWidth, newWidth, newHeight;

        availableWidth = size().width - insets().left - insets().right;
        int availableHeight = size().height - insets().top -
                insets().bottom;

        // The footer only shrinks the height used to decide whether the content fits, not the
        // viewport itself.
        int dynamicHeight = availableHeight - getFooterSize();
        int dynamicWidth = availableWidth;

        int contentWidth = getScrolledPreferredWidth();
        int contentHeight = getScrolledPreferredHeight();

        // Figure out if we need scrollbars or not.

        // Never scroll
        if (policy == NEVER) {
            needHscroll = needVscroll = false;
        } else if (policy == ALWAYS) {
            needHscroll = needVscroll = true;
            // Scroll where the content does not fit or the policy asks for it
        } else if (dynamicHeight < contentHeight ||
                dynamicWidth < contentWidth ||
                policy != AS_NEEDED) {
            // The single-bar policies start with their own bar on; the checks below then switch
            // bars off.
            needVscroll = policy != HORIZONTAL_ONLY;
            needHscroll = policy != VERTICAL_ONLY;
            int tempWidth;
            // If the content fits the height, the vertical bar is dropped and the full width is
            // tested. Otherwise the bar's width is subtracted: 200 wide with spacing 0 leaves 184,
            // so content 190 wide needs both bars.
            if (contentHeight <= dynamicHeight &&
                    policy != VERTICAL_ONLY) {
                tempWidth = availableWidth;
                needVscroll = false;
            } else {
                tempWidth = availableWidth - (16 + spacing);
            }
            // Under HORIZONTAL_ONLY the horizontal bar stays on even when the content fits.
            if (contentWidth <= tempWidth && policy != HORIZONTAL_ONLY) {
                needHscroll = false;
            }
        } else {
            needHscroll = needVscroll = false;
        }

        // Determine width and height available for Window and scrollbars

        // Size left for the scrolled component
        newHeight = needHscroll ? availableHeight -
                (16 + spacing) : availableHeight;
        // For example, width 200 with spacing 4 leaves 180 for the component.
        newWidth = needVscroll ? availableWidth - (16 + spacing) :
                availableWidth;

        // Width and height of scrollbars
        int hScrollWidth = 0;
        int vScrollHeight = 0;

        // The horizontal bar spans the full width when alone and stops short of the vertical bar
        // otherwise.
        if (needHscroll) {
            if (!needVscroll) {
                // Width of horizontal scrollbar when only hScroll is needed
                hScrollWidth = availableWidth;
            } else {
                // Width of horizontal scrollbar when hScroll and vScroll are
                // needed
                hScrollWidth = newWidth;
            }
        }

        if (needVscroll) {
            if (!needHscroll) {
                // Height of vertical scrollbar when only vScroll is needed
                vScrollHeight = availableHeight;
            } else {
                // Height of vertical scrollbar when hScroll and vScroll are
                // needed
                vScrollHeight = newHeight;
            }
        }

        int sh_x = insets().left;
        int sh_y = insets().top;
        int sv_x = insets().left;
        int sv_y = needHscroll ?
        size().height - insets().bottom - 16 :
                size().height;
        int sh_w = needVscroll ?
        size().width - insets().right - 16 :
                availableWidth;

        int sv_h = insets().top;

     	// Override this to compute the offset for the header.
        sh_y += computeHeaderOffset(sh_x, sh_y, newWidth);
        // The header offset moves the viewport down. It takes the same amount from both the
        // viewport height and the vertical bar height.
        newHeight -= (sh_y - insets().top);
        vScrollHeight -= (sh_y - insets().top);
        sv_h += (sh_y - insets().top);

        // Bounds of the scrolled component
        dynamicHeight = newHeight;
        // Saved before the shadow and margin deductions below, so the viewport still gets the
        // whole area.
        dynamicWidth = newWidth;

        // Adjust the vertical scrollbar values.  These values are used
        // by the scrollVertically method to move the components
        int vValue = verticalScrollbar.getValue();
        int lastValue = vValue;
        // Clamps to 0..contentHeight - newHeight, giving 0 when the content fits. Value 250 with
        // content 400 and view 200 becomes 200.
        vValue = Math.max(0, Math.min(vValue, contentHeight - newHeight));
        if (vValue != lastValue) {
            // Moves the content to the clamped offset.
            updateVerticalScroll(null, vValue);
        }

        // Special case for JCComponents.  Leave room around the shadow
        // so we can still see the shadow.
        if (scrolledComponent instanceof JCComponent) {
            JCComponent comp = (JCComponent) scrolledComponent;
            // Both shadow edges and both margins are taken from extent and maximum, so the border
            // stays in view. Shadow 2 with margins 3 and 3 gives 10.
            int offset = 2 * comp.shadowThickness +
                    comp.margins.top + comp.margins.bottom;
            newHeight -= offset;
            contentHeight -= offset;
        }

        setVerticalScrollbarValues(vValue, newHeight, 0, contentHeight);

        // Adjust the horizontal scrollbar values.  These values are used
        // by the scrollHorizontally method to move the components
        int hValue = horizontalScrollbar.getValue();
        lastValue = hValue;
        // Same clamp as the vertical value, using widths.
        hValue = Math.max(0, Math.min(hValue, contentWidth - newWidth));
        if (hValue != lastValue) {
            updateHorizontalScroll(null, hValue);
        }

        // Special case for JCComponents
        if (scrolledComponent instanceof JCComponent) {
            JCComponent comp = (JCComponent) scrolledComponent;
            int offset = 2 * comp.shadowThickness +
                    comp.margins.left + comp.margins.right;
            newWidth -= offset;
            contentWidth -= offset;
        }

        setHorizontalScrollbarValues(hValue, newWidth, 0, contentWidth);

        // Size and position everything

        // Resize the Window and its scrollbars

        setViewportBounds(sh_x, sh_y, dynamicWidth, dynamicHeight);

        // Read back after setViewportBounds, which subclasses may override, so the bars sit
        // against the component's actual bounds.
        Point scrollLoc = scrolledComponent.location();
        Dimension scrollSize = scrolledComponent.size();

        if (needVscroll) {			// vertical scrollbar
            verticalScrollbar.reshape(scrollLoc.x + scrollSize.width + spacing,
                    scrollLoc.y,
                    16, vScrollHeight);
        }
        // An unneeded bar is hidden, keeping its previous bounds.
        verticalScrollbar.show(needVscroll);

        if (needHscroll) {			// horizontal scrollbar
            horizontalScrollbar.reshape(scrollLoc.x,
                    scrollLoc.y + scrollSize.height + spacing,
                    hScrollWidth, 16);
        }
        horizontalScrollbar.show(needHscroll);
    }

    /**
     * Scrolls the target horizontally by copying the area that stays
     * visible and repainting only the newly exposed strip.
     */
    protected void scrollHorizontally(JCScrollableInterface target,
            JCAdjustmentEvent event,
            int svalue) {

        // How much to scroll
        int diff = svalue - target.getUnitIncrement();
        // A positive diff moves the content left and exposes a strip on the right; a negative diff
        // does the opposite.
        int diffMag = Math.abs(diff);

        Component c = (Component) target;

        // Move the target to the new value.
        target.setUnitIncrement(svalue);

        // This will contain the bounds.  The same rectangle is reused to
        // avoid memory spew.
        if (c instanceof JCComponent) {
            JCComponent comp = (JCComponent) c;
            comp.getPaintBounds(scrollRect);
        } else {
            scrollRect.resize(c.size().width, c.size().height);
        }

        // If we're going to move more than the entire window, just punt
        if (diffMag >= scrollRect.width) {
            c.repaint();
            return;
        }

        int size = scrollRect.width - diffMag;
        JCComponent comp = null;
        // Save a cast later on by checking for JCComponent now.
        if (c instanceof JCComponent) {
            comp = (JCComponent) c;
        }
        Graphics g = c.getGraphics();

        if (comp != null) {
            // Width 100 and diff 30 copy x 30..100 to 0..70, then repaint only 70..100.
            comp.copyArea(g, scrollRect.x + Math.max(diff, 0),
                    scrollRect.y,
                    size, scrollRect.height, -diff, 0);
            comp.repaintArea(g, scrollRect.x + (diff > 0 ? size : 0),
                    scrollRect.y,
                    diffMag, scrollRect.height);
        } else {
            g.copyArea(scrollRect.x + Math.max(diff, 0),
                    scrollRect.y,
                    size, scrollRect.height, -diff, 0);
            c.repaint(scrollRect.x + (diff > 0 ? size : 0),
                    scrollRect.y,
                    diffMag, scrollRect.height);
        }
        // The Graphics from getGraphics must be released here.
        g.dispose();
    }

    /**
     * Scrolls the target vertically by copying the area that stays
     * visible and repainting only the newly exposed strip.
     */
    protected void scrollVertically(JCScrollableInterface target,
            JCAdjustmentEvent event, int value) {

        // How much to scroll.
        int diff = value - target.getBlockIncrement();
        int diffMag = Math.abs(diff);

        Component c = (Component) target;

        // Set the offset in the target to the new offset value.
        target.setBlockIncrement(value);

        // This will contain the bounds.  The same rectangle is reused to
        // avoid memory spew.
        if (c instanceof JCComponent) {
            JCComponent comp = (JCComponent) c;
            comp.getPaintBounds(scrollRect);
        } else {
            scrollRect.resize(c.size().width, c.size().height);
        }

        // If we're going to move more than the entire window, just punt
        if (diffMag >= scrollRect.height) {
            c.repaint();
            return;
        }

        // Same copy-then-repaint scheme as scrollHorizontally, along y.
        int size = scrollRect.height - diffMag;
        JCComponent comp = null;
        // Save a cast later on by checking for JCComponent now.
        if (c instanceof JCComponent) {
            comp = (JCComponent) c;
        }
        Graphics g = c.getGraphics();

        if (comp != null) {
            comp.copyArea(g, scrollRect.x,
                    scrollRect.y + Math.max(diff, 0),
                    scrollRect.width,
                    size, 0, -diff);
            comp.repaintArea(g, scrollRect.x,
                    scrollRect.y + (diff > 0 ? size : 0),
                    scrollRect.width,
                    diffMag);
        } else {
            g.copyArea(scrollRect.x,
                    scrollRect.y + Math.max(diff, 0),
                    scrollRect.width,
                    size, 0, -diff);
            c.repaint(scrollRect.x,
                    scrollRect.y + (diff > 0 ? size : 0),
                    scrollRect.width,
                    diffMag);
        }
        g.dispose();
    }

    /**
     * Invoked when the position of the vertical scrollbar changes.  Scrolls
     * the scrolled component vertically.
     */
    protected void updateVerticalScroll(JCAdjustmentEvent e, int value) {
        // A Viewport scrolls itself. A JCScrollableInterface uses the copy-area path, and any
        // other component is not moved.
        if (scrolledComponent instanceof Viewport) {
            Viewport viewport = (Viewport) scrolledComponent;
            viewport.scrollVertically(value);
        } else if (scrolledComponent instanceof JCScrollableInterface) {
            scrollVertically((JCScrollableInterface) scrolledComponent, e, value);
        }
    }

    /**
     * Invoked when the position of the horizontal scrollbar changes.  Scrolls
     * the scrolled component horizontally.
     */
    protected void updateHorizontalScroll(JCAdjustmentEvent e, int value) {
        if (scrolledComponent instanceof Viewport) {
            Viewport viewport = (Viewport) scrolledComponent;
            viewport.scrollHorizontally(value);
        } else if (scrolledComponent instanceof JCScrollableInterface) {
            scrollHorizontally((JCScrollableInterface) scrolledComponent, e, value);
        }
    }

    /**
     * Sets the vertical scrollbar thumb position.
     * @param value The logical value of the thumb position.
     */
    public void setVerticalScrollPosition(int value) {
        verticalScrollbar.setValue(value);
        // Passes the scrollbar's value back rather than the argument, so the content follows
        // whatever the scrollbar kept.
        updateVerticalScroll(null, verticalScrollbar.getValue());
    }

    /**
     * Sets the horizontal scrollbar thumb position.
     * @param value The logical value of the thumb position.
     */
    public void setHorizontalScrollPosition(int value) {
        horizontalScrollbar.setValue(value);
        updateHorizontalScroll(null, horizontalScrollbar.getValue());
    }

    // KeyListener Implementation

    /**
     * Implementation of the java.awt.event.KeyListener interface method.
     * Home, End, Page Up and Page Down move the vertical scrollbar; the
     * left and right arrows move the horizontal scrollbar.
     */
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_HOME:				// home
                // scrollType is non-zero only while a key's scroll is being applied; it is reset
                // after the switch.
                scrollType = 1000;
                setVerticalScrollPosition(0);
                break;
            case KeyEvent.VK_END:				// end
                scrollType = 1001;
                setVerticalScrollPosition(verticalScrollbar.getMaximum());
                break;
            case KeyEvent.VK_PAGE_UP:					// page up
                scrollType = 1002;
                // No bounds are checked here; the new value goes straight to the scrollbar.
                setVerticalScrollPosition(verticalScrollbar.getValue() -
                        verticalScrollbar.getBlockIncrement());
                break;
            case KeyEvent.VK_PAGE_DOWN:					// page down
                scrollType = 1003;
                setVerticalScrollPosition(verticalScrollbar.getValue() +
                        verticalScrollbar.getBlockIncrement());
                break;
            case KeyEvent.VK_LEFT:					// left arrow
                scrollType = 1006;
                setHorizontalScrollPosition(horizontalScrollbar.getValue() -
                        horizontalScrollbar.getUnitIncrement());
                break;
            case KeyEvent.VK_RIGHT:					// right arrow
                scrollType = 1007;
                setHorizontalScrollPosition(horizontalScrollbar.getValue() +
                        horizontalScrollbar.getUnitIncrement());
                break;
        }
        scrollType = 0;
    }

    /**
     * keyReleased method.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * keyTyped method.
     */
    public void keyTyped(KeyEvent e) {
    }

    // JCAdjustmentListener Implementation

    /**
     * adjustmentValueChanged method.
     */
    public void adjustmentValueChanged(JCAdjustmentEvent e) {
        // Events from any other source are ignored.
        if (e.getSource() == verticalScrollbar) {
            updateVerticalScroll(e, verticalScrollbar.getValue());
        } else if (e.getSource() == horizontalScrollbar) {
            updateHorizontalScroll(e, horizontalScrollbar.getValue());
        }
    }

    /**
     * Ignores any layout manager; this window lays out its children itself.
     */
    public final void setLayout(LayoutManager foo) {
    }
}
