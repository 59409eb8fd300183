package borland.jbcl.view;

import COM.objectspace.jgl.Array;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;
import borland.jbcl.model.SingleVectorSelection;
import borland.jbcl.model.VectorModel;
import borland.jbcl.model.VectorModelEvent;
import borland.jbcl.model.VectorModelListener;
import borland.jbcl.model.VectorModelMulticaster;
import borland.jbcl.model.VectorSelectionEvent;
import borland.jbcl.model.VectorSelectionListener;
import borland.jbcl.model.VectorSelectionMulticaster;
import borland.jbcl.model.VectorSubfocusEvent;
import borland.jbcl.model.VectorSubfocusListener;
import borland.jbcl.model.VectorViewManager;
import borland.jbcl.model.WritableVectorModel;
import borland.jbcl.model.WritableVectorSelection;
import borland.jbcl.util.EventMulticaster;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * A view which functions like a wizard or property sheet tabset.
 */
public class TabsetView extends BeanPanel implements ItemPaintSite, VectorModelListener,
        VectorSelectionListener, VectorView {
    static final int TAB_EDGE_GAP = 2; // Amount of space around tabs

    static final int SELECTED_OFFSET = 1; // Extra space for the selected tab

    static final int TAB_GAP = 2; // Amount of space between tabs

    static final int TEXT_GAP = 2; // Amount of space between texts

    static final int SCROLL_AREA_WIDTH = 28; // Width reserved for the scroller

    static final int SCROLL_BUTTON_SIZE = 14; // Height&width of scroll buttons

    protected transient VectorModel model;

    protected transient WritableVectorModel writableModel;

    protected transient VectorViewManager viewManager;

    protected transient WritableVectorSelection selection = new SingleVectorSelection();

    private int tabHeight = 34;

    private boolean border = false;

    private boolean doubleBuffered = true;

    private Insets padding = new Insets(1, 4, 1, 4);

    private boolean readOnly = false;

    private boolean top = true;

    boolean innerBorder = true;

    int margin = TAB_EDGE_GAP;

    protected ItemPainter defaultPainter;

    private int tabAreaY;

    private int contentWidth;

    private int maxTabHeight;

    private int lastSelected = -1;

    int firstVisible = 0;

    int lastVisible = -1;

    int scrollOffset = 0;

    Rectangle backButton = new Rectangle();

    Rectangle forwardButton = new Rectangle();

    boolean scrollable = false;

    boolean truncated = false;

    transient EventMulticaster subfocusMulticaster = new EventMulticaster();

    private transient VectorModelMulticaster modelMulticaster = new VectorModelMulticaster();

    private transient VectorSelectionMulticaster selectionMulticaster = new VectorSelectionMulticaster();

    Array tabs = new Array();

    private Image offscreenImage;

    public TabsetView() {
        setBackground(SystemColor.control);
        // The view repaints on selection changes, and the multicaster passes the same events on to
        // outside listeners.
        selection.addListener(this);
        selection.addListener(selectionMulticaster);

        TextItemPainter p = new TextItemPainter(33, new Insets(1, 1, 1, 1), true);
        defaultPainter = new FocusableItemPainter(p);
    }

    /**
     * Remove any existing items and repopulate the tabset from the specified array. Ignored if the
     * tabset is read-only.
     */
    public void setItems(String[] items) {
        if (isReadOnly())
            return;
        if (items != null) {
            // Events are suspended while the model is cleared and refilled. A null array only
            // clears the model, with events on.
            writableModel.setEventsEnabled(false);
            writableModel.clear();
            for (int i = 0; i < items.length; i++)
                writableModel.add(items[i]);
            writableModel.setEventsEnabled(true);
        } else
            writableModel.clear();
    }

    /**
     * Return an array of the current tab text.
     */
    public String[] getItems() {
        String[] list = new String[model.size()];
        for (int i = 0; i < model.size(); i++)
            list[i] = model.get(i).toString();
        return list;
    }

    /**
     * Set the item at the specified position. Ignored if the tabset is read-only.
     */
    public void setItem(int index, Object item) {
        if (isReadOnly())
            return;
        writableModel.set(index, item);
    }

    /**
     * Return the text of the item at the specified position.
     */
    public String getItemText(int index) {
        return model.get(index).toString();
    }

    /**
     * Append a new tab.
     */
    public void addItem(Object item) {
        if (isReadOnly())
            return;
        writableModel.add(item);
    }

    /**
     * Remove an existing tab.
     */
    public void removeItem(Object item) {
        if (isReadOnly())
            return;
        int i = writableModel.indexOf(item);
        if (i != -1)
            writableModel.remove(i);
    }

    /**
     * Insert a new tab.
     */
    public void insertItem(int index, Object item) {
        if (isReadOnly())
            return;
        // An index of -1 appends.
        if (index == -1)
            writableModel.add(item);
        else
            writableModel.insert(index, item);
    }

    /**
     * Replace an existing tab with a different item.
     */
    public void renameItem(String fromItem, String toItem) {
        if (isReadOnly())
            return;
        int index = writableModel.indexOf(fromItem);
        if (index != -1)
            writableModel.set(index, toItem);
    }

    /**
     * This method returns an instance of the VectorModel interface representing the tab item data.
     * The returned data cannot be modified.
     */
    public VectorModel getModel() {
        return model;
    }

    /**
     * This method returns the WritableVectorModel interface representing the writable tab item
     * data. If the tabset is readOnly, it returns a null reference.
     */
    public WritableVectorModel getWritableModel() {
        return readOnly ? null : writableModel;
    }

    /**
     * Set the model for this tabset.
     */
    public void setModel(VectorModel model) {
        // The view and the multicaster are detached from the old model before attaching to the new
        // one, so the old model stops updating this view.
        if (this.model != null) {
            this.model.removeListener(this);
            this.model.removeListener(modelMulticaster);
        }
        this.model = model;
        if (this.model != null) {
            this.model.addListener(this);
            this.model.addListener(modelMulticaster);
        }
        // A model that is not writable leaves writableModel null, which makes the tabset
        // read-only.
        if (this.model instanceof WritableVectorModel)
            writableModel = (WritableVectorModel) this.model;
        else
            writableModel = null;
        reloadTabs();
    }

    /** 
     * Return the view manager.
     */
    public VectorViewManager getViewManager() {
        return viewManager;
    }

    /** 
     * Set the view manager. If a view manager is set, it will be used in preference to the
     * tabset's normal default behavior for painting tabs. This means, in particular, that the
     * default tab painter will not be used when each tab is painted.
     */
    public void setViewManager(VectorViewManager manager) {
        this.viewManager = manager;
        invalidate();
        repaint(100);
    }

    /**
     * This method returns the index of the selected tab, or -1 if no tab is selected. If multiple
     * selection is used, you should use the WritableVectorSelection object.
     */
    public int getSelectedIndex() {
        return firstSelectedIndex();
    }

    /**
     * Select the corresponding tab in the tabset.
     */
    public void setSelectedIndex(int index) {
        changeSelection(index);
    }

    /**
     * Return the vector selection object. Use the WritableVectorSelection interface to change the
     * selected count.
     */
    public WritableVectorSelection getSelection() {
        return selection;
    }

    /** 
     * Set a different selection object. You might use this method to select multiple tabs at once,
     * or to share the selection object with some other vector view. 
     */
    public void setSelection(WritableVectorSelection newSelection) {
        if (this.selection != null) {
            this.selection.removeListener(this);
            this.selection.removeListener(selectionMulticaster);
        }
        this.selection = newSelection;
        if (this.selection != null) {
            this.selection.addListener(this);
            this.selection.addListener(selectionMulticaster);
        }
        int i = firstSelectedIndex();
        // The selection object may differ entirely, so the old and new selected tabs are both
        // repainted.
        repaintTab(i);
        repaintTab(lastSelected);
        lastSelected = i;
    }

    /** 
     * Return the first selected index in the selection object, or -1 if nothing is selected. Be
     * aware that if you call getSelection().getSelectedIndices(), you might get back more than one
     * selected index. 
     */
    public int firstSelectedIndex() {
        int[] indices = selection.getSelectedIndices();
        // Only the first selected index drives painting and keyboard moves, even when several are
        // selected.
        return indices.length > 0 ? indices[0] : -1;
    }

    /**
     * Select the tab at the specified index.
     */
    public void selectIndex(int index) {
        changeSelection(index);
    }

    /**
     * Return the selected item text. If no item is selected, this method returns null.
     */
    public String getSelectedItemText() {
        int i = firstSelectedIndex();
        return (i >= 0 ? model.get(i).toString() : null);
    }

    /**
     * Select the tab showing the specified item.
     */
    public void selectItem(Object item) {
        changeSelection(model.indexOf(item));
    }

    /**
     * Return the current tab height.
     */
    public int getPaintState() {
        return tabHeight;
    }

    /**
     * Set the current tab height.
     */
    public void setTabHeight(int value) {
        tabHeight = value;
        repaint(100);
    }

    /**
     * Return border flag.
     */
    public boolean isBorder() {
        return border;
    }

    /**
     * Set border state.
     */
    public void setBorder(boolean value) {
        border = value;
        repaint(100);
    }

    /**
     * Check whether double buffering is in effect. Defaults to true.
     */
    public boolean isDoubleBuffered() {
        return doubleBuffered;
    }

    /**
     * Set the double buffer flag.
     */
    public void setDoubleBuffered(boolean value) {
        this.doubleBuffered = value;
    }

    /**
     * Return the panel's enabled flag.
     */
    public boolean isPanelEnabled() {
        return super.isPanelEnabled();
    }

    /**
     * Set the panel's enabled flag and repaint the selected tab.
     */
    public void setPanelEnabled(boolean value) {
        super.setPanelEnabled(value);
        repaintTab(firstSelectedIndex());
    }

    /**
     * Return the padding inset.
     */
    public Insets getMargins() {
        return padding;
    }

    /**
     * Set the padding inset.
     */
    public void setPadding(Insets value) {
        padding = value;
        invalidate();
        repaint(100);
    }

    /**
     * Return the readOnly flag.
     */
    public boolean isReadOnly() {
        // The tabset is read-only when the flag is set, and also whenever the model is not
        // writable.
        return readOnly ? true : (writableModel == null);
    }

    /**
     * Make the tabset readOnly (true).
     */
    public void setReadOnly(boolean value) {
        readOnly = value;
    }

    /**
     * Return whether the tabs are drawn at the top of the tabset.
     */
    public boolean isTop() {
        return top;
    }

    /**
     * Draw the tabs at the top (true) or the bottom (false) of the tabset.
     */
    public void setTop(boolean value) {
        top = value;
        invalidate();
        repaint(100);
    }

    /**
     * Set whether the inner border is drawn.
     */
    public void setInnerBorder(boolean value) {
        innerBorder = value;
        repaint(100);
    }

    /** 
     * Return whether the inner border is drawn.
     */
    public boolean isInnerBorder() {
        return innerBorder;
    }

    /**
     * Return the tab index at the specified point.
     */
    public int tabAt(int x, int y) {
        // While scrolling is on, everything right of the back button belongs to the scroll area,
        // not to a tab.
        if (scrollable && x > backButton.x)
            return -1;
        // Only the tab strip counts: margin to margin + maxTabHeight at the top, or its mirror at
        // the bottom.
        if (top) {
            if (y < margin || y >= margin + maxTabHeight)
                return -1;
        } else {
            if (y < this.getSize().height - margin - maxTabHeight
                    || y >= this.getSize().height - margin)
                return -1;
        }
        return tabIndexAt(x);
    }

    int tabIndexAt(int x) {
        try {
            for (int i = firstVisible; i <= lastVisible; i++) {
                TabInfo ti = (TabInfo) tabs.at(i);
                // x is in view coordinates. Adding scrollOffset converts it to the content
                // coordinates held in TabInfo. Only the visible range is searched.
                if (ti.containsX(x + scrollOffset))
                    return i;
            }
        } catch (Exception e) {
            // An index out of range means there is no tab here.
        }
        return -1;
    }

    public void addModelListener(VectorModelListener l) {
        modelMulticaster.addListener(l);
    }

    public void removeModelListener(VectorModelListener l) {
        modelMulticaster.removeListener(l);
    }

    public void addSelectionListener(VectorSelectionListener l) {
        selectionMulticaster.addListener(l);
    }

    public void removeSelectionListener(VectorSelectionListener l) {
        selectionMulticaster.removeListener(l);
    }

    public void addSubfocusListener(VectorSubfocusListener l) {
        subfocusMulticaster.addListener(l);
    }

    public void removeSubfocusListener(VectorSubfocusListener l) {
        subfocusMulticaster.removeListener(l);
    }

    /**
     * This method responds to changes in an item in the model.
     */
    public void itemChanged(VectorModelEvent e) {
        // Only the three listed event types are handled. Other types are ignored.
        switch (e.getType()) {
        case 1:
            reloadTabs();
            break;
        case 17:
        case 33:
            // Only the changed tab's item is refreshed. Layout is still redone because its width
            // may have changed.
            TabInfo ti = (TabInfo) tabs.at(e.getIndex());
            ti.item = model.get(e.getIndex());
            layoutTabs();
            updateScroll();
            repaint(100);
            break;
        }
    }

    /**
     * This method responds to changes in the model as a whole.
     */
    public void listChanged(VectorModelEvent e) {
        reloadTabs();
    }

    /** 
     * This method is required by the VectorSelectionListener interface.
     * The TabsetView class must implement the method, though, it does
     * not need to do anything.
     */
    public void itemSelectionChanged(VectorSelectionEvent e) {
    }

    /** 
     * This method is required by the VectorSelectionListener interface.
     * The TabsetView class must implement the method, though, it does
     * not need to do anything.
     */
    public void rangeSelectionChanged(VectorSelectionEvent e) {
    }

    public void selectionChanged(VectorSelectionEvent e) {
        int i = firstSelectedIndex();
        repaintTab(i);
        // Both the new and the previous tab are repainted, so the old one loses its selected look.
        // lastSelected remembers the previous tab.
        repaintTab(lastSelected);
        lastSelected = i;
    }

    /**
     * When the component gains or loses focus, the state of the focus rectangle on the selected
     * tab changes. So we need to repaint the tab that was selected (and has a focus rectangle
     * around it).
     */
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        int i = firstSelectedIndex();
        repaintTab(i);
    }

    /**
     * Move the selection with the left, right, home and end keys.
     */
    protected void processKeyPressed(KeyEvent key) {
        switch (key.getKeyCode()) {
        case KeyEvent.VK_LEFT: {
            int i = firstSelectedIndex();
            if (i > 0)
                changeSelection(i - 1);
            break;
        }
        case KeyEvent.VK_RIGHT: {
            // With no selection (-1), Right selects tab 0 whenever there is at least one tab.
            int i = firstSelectedIndex();
            if (i < tabs.size() - 1)
                changeSelection(i + 1);
            break;
        }
        case KeyEvent.VK_HOME:
            // With no tabs, changeSelection rejects index 0.
            changeSelection(0);
            break;
        case KeyEvent.VK_END:
            if (tabs.size() > 0)
                changeSelection(tabs.size() - 1);
            break;
        }
    }

    protected boolean fireSubfocusRequest(VectorSubfocusEvent e) {
        // With no listeners every request is granted.
        if (subfocusMulticaster.hasListeners())
            return subfocusMulticaster.fireRequest(e);
        return true;
    }

    protected void fireSubfocusChanged(VectorSubfocusEvent e) {
        if (subfocusMulticaster.hasListeners())
            subfocusMulticaster.fireChanged(e);
    }

    protected void processMousePressed(MouseEvent e) {
        requestFocus();
        // Meta (right-button) presses only take focus. Scroll buttons are checked before tabs.
        if (e.isMetaDown())
            return;
        if (handleScrollClick(e.getX(), e.getY()))
            return;
        int i = tabAt(e.getX(), e.getY());
        if (i >= 0)
            changeSelection(i);
    }

    protected void setMargin(int value) {
        margin = value;
    }

    /**
     * The TabInfo entries carry no positions until layoutTabs runs. That is why layout comes
     * before updateScroll.
     */
    protected void reloadTabs() {
        tabs.clear();
        // 1. Fill the tabs array with information about tabs in the
        // model.
        for (int i = 0; i < model.size(); i++)
            tabs.add(new TabInfo(model.get(i)));
        // 2. Check that the current selected index is valid. If not, clear
        // the selection.
        int[] sel = selection.getSelectedIndices();
        // The selection is cleared when its first index no longer names a tab after the reload.
        if (sel.length > 0 && sel[0] >= tabs.size()) {
            int[] empty = new int[] {};
            selection.clearSelection();
            selection.setSelection(empty);
        }
        // 3. Layout the tabs and update the scrollable area.
        layoutTabs();
        updateScroll();
        invalidate();
        repaint(100);
    }

    protected void changeSelection(int index) {
        // A repeat of the current selection, or an index past the last tab, does nothing. An index
        // of -1 passes this check and clears the selection.
        if (index == firstSelectedIndex() || index >= tabs.size())
            return;
        // 1. Send a change request
        if (!fireSubfocusRequest(new VectorSubfocusEvent(this, 1, index)))
            return;
        // 2. Select the indicated item and repaint the tab
        int lastSelected = firstSelectedIndex();
        // Events are suspended around the clear-then-set pair.
        selection.setEventsEnabled(false);
        selection.clearSelection();
        // A negative index leaves the selection empty.
        if (index >= 0)
            selection.setSelectedIndex(index);
        selection.setEventsEnabled(true);
        // 3. Call the subfocus changed event
        fireSubfocusChanged(new VectorSubfocusEvent(this, 2, index));
    }

    protected void scrollBack() {
        if (firstVisible > 0) {
            firstVisible--;
            updateScroll();
            repaint(100);
        }
    }

    protected void scrollForward() {
        // Scrolling forward needs tabs hidden at the right and must never move firstVisible past
        // the last tab.
        if ((truncated || lastVisible < tabs.size() - 1) && firstVisible < tabs.size() - 1) {
            firstVisible++;
            updateScroll();
            repaint(100);
        }
    }

    protected boolean handleScrollClick(int x, int y) {
        if (scrollable) {
            if (backButton.contains(x, y)) {
                scrollBack();
                return true;
            }
            if (forwardButton.contains(x, y)) {
                scrollForward();
                return true;
            }
        }
        return false;
    }

    /**
     * Preferred sizes need a Graphics. Without one, contentWidth is left at 0 and maxTabHeight and
     * the tab positions keep their previous values.
     */
    void layoutTabs() {
        Graphics gr = this.getGraphics();
        contentWidth = 0;
        if (gr != null) {
            int px = TAB_EDGE_GAP;
            int maxh = 0;
            gr.setFont(getFont());
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo ti = (TabInfo) tabs.at(i);
                int paintState = 0;
                // The selected tab is measured with its selected paint state, so its size matches
                // how it is painted.
                if (i == firstSelectedIndex())
                    paintState |= 4 | focusState;
                ItemPainter ip = getTabPainter(i, paintState);
                Dimension size = ip.measure(ti.item, gr, paintState,
                        this);
                ti.x = px;
                ti.textWidth = size.width;
                // Each tab gets TAB_EDGE_GAP on both sides of its text. Text 40 wide gives a tab
                // 44 wide, and tabs are laid out edge to edge from x 2. contentWidth is the sum of
                // the widths plus 2 at each end.
                ti.width = TAB_EDGE_GAP + size.width + TAB_EDGE_GAP;
                ti.textHeight = size.height;
                // Text 16 high gives a tab 4 + 16 + 2 = 22 high. The tallest tab sets maxTabHeight
                // for the whole strip.
                int h = 4 + size.height + TAB_EDGE_GAP;
                px += ti.width;
                if (h > maxh)
                    maxh = h;
            }
            contentWidth = px + TAB_EDGE_GAP;
            maxTabHeight = maxh;
        }
    }

    /**
     * This relies on layoutTabs having set contentWidth, maxTabHeight and each TabInfo.x, so it
     * must run after layoutTabs. tabAreaY is set even when no scrolling is needed.
     */
    protected void updateScroll() {
        tabAreaY = (top ? margin : (this.getSize().height - margin - maxTabHeight));
        scrollOffset = 0;
        scrollable = false;
        truncated = false;
        // When everything fits, all tabs are visible and the button rectangles are left as they
        // were. They are still ignored because `scrollable` is false.
        if (contentWidth <= this.getSize().width) {
            firstVisible = 0;
            lastVisible = tabs.size() - 1;
            return;
        }
        // The right side is reserved for the buttons. For example, a width of 300 with
        // padding.right 4 gives 300 - 28 - 2 - 4 = 266, which is also where the back button
        // starts. The forward button then starts at 266 + 14 + 1 = 281.
        int areaWidth = this.getSize().width - SCROLL_AREA_WIDTH - TAB_GAP - padding.right;
        // This centres the buttons vertically in the tab strip: maxTabHeight 22 gives (22 - 14) /
        // 2 = 4.
        int inset = (maxTabHeight - SCROLL_BUTTON_SIZE) / 2;
        int y;
        if (top)
            y = inset + margin;
        else
            y = inset + this.getSize().height - margin - maxTabHeight;
        if (tabs.size() > 0) {
            // The first visible tab is shifted so it is drawn at TAB_GAP. For example, a tab at
            // content x 120 gives scrollOffset 118 and is drawn at x 2.
            if (firstVisible >= tabs.size())
                firstVisible = tabs.size() - 1;
            scrollOffset = ((TabInfo) tabs.at(firstVisible)).x
                    - TAB_GAP;
            lastVisible = firstVisible;
            for (int i = firstVisible; i < tabs.size(); i++) {
                TabInfo ti = (TabInfo) tabs.at(i);
                lastVisible = i;
                // The first tab whose right edge passes the usable width stays as lastVisible, so
                // it is drawn partly and covered by the scroll area. Later tabs are not visible.
                if ((ti.x - scrollOffset) + ti.width > areaWidth - TAB_GAP - padding.right) {
                    truncated = true;
                    scrollable = true;
                    break;
                }
                lastVisible = i;
            }
        }
        // Once scrolled forward, the buttons must stay so the user can scroll back, even if the
        // rest now fits.
        if ((firstVisible != 0))
            scrollable = true;
        if (scrollable) {
            int buttonLeft = areaWidth;
            backButton = new Rectangle(buttonLeft, y, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE);
            forwardButton = new Rectangle(buttonLeft + SCROLL_BUTTON_SIZE + 1, y,
                    SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE);
        }
    }

    ItemPainter getTabPainter(int index, int paintState) {
        return (viewManager != null) ? viewManager.getVectorPainter(index, ((TabInfo) tabs
                .at(index)).item, paintState) : defaultPainter;
    }

    /**
     * Return the insets for the tabset.
     */
    public Insets insets() {
        // Layout is redone here so maxTabHeight is current. The strip plus margin is reserved on
        // the tab side, and 2 on the opposite side when a border is drawn.
        layoutTabs();
        return top ? new Insets(maxTabHeight + margin, TAB_EDGE_GAP, border ? 2 : 0, TAB_EDGE_GAP)
                : new Insets(border ? 2 : 0, TAB_EDGE_GAP, maxTabHeight + margin, TAB_EDGE_GAP);
    }

    /**
     * Calculate the preferred size of the tabset.
     */
    public Dimension getPreferredSize() {
        Insets aInsets = insets();
        // The width is contentWidth, which is 0 before a Graphics exists. The height covers only
        // the insets.
        return new Dimension(contentWidth, aInsets.top + aInsets.bottom);
    }

    public void doLayout() {
        super.doLayout();
        // A new size can change which tabs fit, so the visible range and buttons are recomputed.
        updateScroll();
    }

    public void paint(Graphics gr) {
        // Only the clip is repainted. The offscreen image keeps its earlier content outside the
        // clip, so drawing the whole image back is correct.
        Rectangle rect = gr.getClipBounds();
        if (rect.width <= 0 || rect.height <= 0)
            return;
        if (getSize().width <= 0 || getSize().height <= 0)
            return;
        Graphics g = null;
        Graphics d = gr;
        if (doubleBuffered) {
            // The buffer is recreated whenever the component size no longer matches it.
            if (offscreenImage == null
                    || ((offscreenImage.getWidth(null) != getSize().width) || (offscreenImage
                            .getHeight(null) != getSize().height)))
                offscreenImage = createImage(getSize().width, getSize().height);
            g = offscreenImage.getGraphics();
            g.setClip(rect.x, rect.y, rect.width, rect.height);
            d = g;
        }
        super.paint(d);
        d.setColor(getBackground());
        d.fillRect(rect.x, rect.y, rect.width, rect.height);
        paintBorder(d);
        if (tabs.size() > 0) {
            // Tabs are painted only if the clip crosses the tab strip.
            if (rect.y < tabAreaY + maxTabHeight && (rect.y + rect.height) > tabAreaY) {
                int firstTab = tabIndexAt(rect.x);
                int lastTab = tabIndexAt(rect.x + rect.width - 1);
                // A clip starting in the gap left of the first visible tab starts painting from
                // that tab. A clip ending past the last visible tab ends at that tab.
                if (firstTab == -1) {
                    TabInfo ti = (TabInfo) tabs.at(firstVisible);
                    if (rect.x + scrollOffset < ti.x)
                        firstTab = firstVisible;
                }
                if (lastTab == -1) {
                    try {
                        TabInfo ti = (TabInfo) tabs.at(lastVisible);
                        if (rect.x + rect.width + scrollOffset > ti.x + ti.width)
                            lastTab = lastVisible;
                    } catch (Exception e) {
                        // Ignore
                    }
                }
                if (firstTab != -1 && lastTab != -1) {
                    for (int i = firstTab; i <= lastTab; i++)
                        paintTab(d, i);
                }
            }
            // The scroll area is painted after the tabs so it covers the truncated tab.
            if (scrollable)
                paintScrollArea(d);
        }
        if (g != null) {
            gr.drawImage(offscreenImage, 0, 0, null);
            // Only the offscreen Graphics created here is disposed. The one passed in belongs to
            // the caller.
            d.dispose();
        }
    }

    void paintBorder(Graphics g) {
        int x1 = 0, x2 = this.getSize().width - 1;
        int y1 = 0, y2 = this.getSize().height - 1;
        // The frame's top edge starts 2 rows inside the tab strip. Unselected tabs draw their own
        // bottom edge over it, and the selected tab leaves it open so the tab joins the content
        // area.
        if (top)
            y1 = margin + maxTabHeight - 2;
        else
            y2 = this.getSize().height - margin - maxTabHeight + 1;
        if (border) {
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(x1, y1, x2 - 1, y1);
            g.drawLine(x1, y1, x1, y2 - 1);
            g.setColor(SystemColor.controlDkShadow);
            g.drawLine(x1, y2, x2, y2);
            g.drawLine(x2, y1, x2, y2);
            if (innerBorder) {
                g.setColor(SystemColor.controlHighlight);
                g.drawLine(x1 + 1, y1 + 1, x2 - 2, y1 + 1);
                g.drawLine(x1 + 1, y1 + 1, x1 + 1, y2 - 2);
                g.setColor(SystemColor.controlShadow);
                g.drawLine(x1 + 1, y2 - 1, x2 - 2, y2 - 1);
                g.drawLine(x2 - 1, y1 + 1, x2 - 1, y2 - 1);
            }
        }
        if (top) {
            if (!border) {
                g.setColor(SystemColor.controlLtHighlight);
                g.drawLine(x1, y1, x2 - 1, y1);
            }
            g.setColor(SystemColor.controlHighlight);
            g.drawLine(x1 + 1, y1 + 1, x2 - 2, y1 + 1);
        } else {
            if (!border) {
                g.setColor(SystemColor.controlDkShadow);
                g.drawLine(x1, y2, x2, y2);
            }
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x1 + 1, y2 - 1, x2 - 2, y2 - 1);
        }
    }

    public void repaintTab(int index) {
        if (index != -1 && index <= tabs.size() - 1) {
            TabInfo ti = (TabInfo) tabs.at(index);
            // The repaint area is in view coordinates, so the scroll offset is subtracted. -1 and
            // indices past the end are ignored.
            repaint(100, ti.x - scrollOffset, tabAreaY, ti.width, maxTabHeight);
        }
    }

    private void paintTab(Graphics g, int i) {
        if (top)
            paintTopTab(g, i);
        else
            paintBottomTab(g, i);
    }

    private void paintTopTab(Graphics g, int i) {
        TabInfo ti = (TabInfo) tabs.at(i);
        boolean selected = (i == firstSelectedIndex());
        int paintState = 0;
        g.setColor(this.getBackground());
        g.fillRect(ti.x - scrollOffset, tabAreaY, ti.width, maxTabHeight);
        int x1 = ti.x - scrollOffset;
        int x2 = x1 + ti.width - 1;
        // Store y coordinates in local variables that store either 0 or 2
        // depending on whether the tab is selected.
        int y1 = selected ? margin : (margin + 2);
        int y2 = margin + maxTabHeight - 2;
        ItemPainter ip = getTabPainter(i, paintState);
        Font normal = getFont();
        Font bold = getFont();
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(x1, y1 + 1 + 1, x1, y2); // Highlight down
        g.drawLine(x1 + 1, y1 + 1, x1 + 1, y1 + 1); // Corner pixel
        g.drawLine(x1 + 1 + 1, y1, x2 - 1 - 1, y1); // Highlight across
        g.setColor(SystemColor.controlHighlight);
        g.drawLine(x1 + 1, y1 + 1 + 2, x1 + 1, y2); // Inner highlight down
        g.drawLine(x1 + 1, y1 + 1 + 1, x1 + 1 + 1, y1 + 1); // Diagonal corner
        g.drawLine(x1 + 1 + 1, y1 + 1, x2 - 1 - 1, y1 + 1); // Inner highlight
        // across
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(x2 - 1, y1 + 1, x2, y1 + 1 + 1);
        g.drawLine(x2, y1 + 1 + 2, x2, y2); // Shadow down
        g.setColor(SystemColor.controlShadow);
        g.drawLine(x2 - 1, y1 + 2, x2 - 1, y1 + 1 + 2);
        g.drawLine(x2 - 1, y1 + 1 + 3, x2 - 1, y2); // Inner shadow down
        if (selected) {
            paintState |= 4 | focusState;
            g.setFont(bold);
            // If selected, paint a white notch at the bottom right corner
            int y = margin + maxTabHeight - 2;
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(x2, y, x2, y);
        } else {
            // If not selected, mark the bottom edge with a shadow and a
            // highlight
            int y = margin + maxTabHeight - 2;
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(x1, y, x2, y);
            g.setColor(SystemColor.controlHighlight);
            g.drawLine(x1, y + 1, x2, y + 1);
            g.setFont(normal);
        }
        Rectangle r = new Rectangle(x1 + TAB_EDGE_GAP, y1 + TAB_EDGE_GAP,
                ti.textWidth, ti.textHeight);
        if (!isEnabled())
            paintState |= 1;
        g.setColor(getBackground());
        ip.paint(ti.item, g, r, paintState, this);
    }

    private void paintBottomTab(Graphics g, int i) {
        TabInfo ti = (TabInfo) tabs.at(i);
        boolean selected = (i == firstSelectedIndex());
        int paintState = 0;
        g.setColor(this.getBackground());
        g.fillRect(ti.x - scrollOffset, tabAreaY, ti.width, maxTabHeight);
        int x1 = ti.x - scrollOffset;
        int x2 = x1 + ti.width - 1;
        // Store y coordinates in local variables that store either 0 or 2
        // depending on whether the tab is selected.
        int y1 = this.getSize().height - margin - maxTabHeight + 2 - 1;
        // At the bottom, the selected tab reaches 2 rows lower instead.
        int y2 = this.getSize().height - margin - (selected ? 0 : 2) - 1;
        ItemPainter ip = getTabPainter(i, paintState);
        Font normal = getFont();
        Font bold = getFont();
        // Paint the right and bottom edges
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(x2, y1, x2, y2 - 1 - 1);
        g.drawLine(x2, y2 - 1 - 1, x2 - 1, y2 - 1);
        g.drawLine(x2 - 1 - 1, y2, x1 + 1 + 1, y2);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(x2 - 1, y1, x2 - 1, y2 - 1 - 1);
        g.drawLine(x2 - 1, y2 - 2 - 1, x2 - 1 - 1, y2 - 2);
        g.drawLine(x2 - 1 - 1, y2 - 1, x1 + 1, y2 - 1);
        // Paint the left edge
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(x1 + 1, y2 - 1, x1, y2 - 1 - 1);
        g.drawLine(x1, y2 - 1 - 1, x1, y1);
        g.setColor(SystemColor.controlHighlight);
        g.drawLine(x1 + 1, y2 - 2, x1 + 1, y2 - 2 - 1);
        g.drawLine(x1 + 1, y2 - 2 - 1, x1 + 1, y1);
        if (selected) {
            paintState |= 4 | focusState;
            g.setFont(bold);
            // If selected, mark the corners where the tab meets the edge
            int y = this.getSize().height - maxTabHeight - margin;
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x1, y, x1, y);
            g.drawLine(x2 - 1, y, x2, y);
        } else {
            // If not selected, mark the top edge with a dark shadow and a
            // shadow
            int y = this.getSize().height - maxTabHeight - margin;
            g.setColor(SystemColor.controlDkShadow);
            g.drawLine(x1, y + 1, x2, y + 1);
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x1, y, x2, y);
            g.setFont(normal);
        }
        // The text sits at the bottom of the tab, 2 above its lower edge.
        Rectangle r = new Rectangle(x1 + TAB_EDGE_GAP, y2 - TAB_EDGE_GAP
                - ti.textHeight + 1, ti.textWidth, ti.textHeight);
        if (!this.isEnabled())
            paintState |= 1;
        g.setColor(this.getBackground());
        ip.paint(ti.item, g, r, paintState, this);
    }

    private void paintScrollArea(Graphics g) {
        if (truncated) {
            int y1 = tabAreaY;
            int y2 = tabAreaY + maxTabHeight - 1;
            // The scroll area starts a little left of the back button. For example, with
            // backButton.x 266, TAB_GAP 2 and padding.left 4, x1 is 266 - 2 - 4 + 1 = 261. The
            // fill from there to the right edge covers the part of the truncated tab that would
            // run under the buttons.
            int x1 = backButton.x - TAB_GAP - padding.left + 1;
            int x2 = this.getSize().width - 1;
            g.setColor(this.getBackground());
            g.fillRect(x1, y1, x2 - x1 + 1, maxTabHeight);
            if (top) {
                int y = margin + maxTabHeight - 2;
                g.setColor(SystemColor.controlLtHighlight);
                g.drawLine(x1, y, x2, y);
                g.setColor(SystemColor.controlHighlight);
                g.drawLine(x1, y + 1, x2, y + 1);
                if (border) {
                    g.setColor(SystemColor.controlDkShadow);
                    g.drawLine(x2, y, x2, y + 1);
                    if (innerBorder) {
                        g.setColor(SystemColor.controlShadow);
                        g.drawLine(x2 - 1, y + 1, x2 - 1, y + 1);
                    }
                }
            } else {
                int y = this.getSize().height - maxTabHeight - margin;
                g.setColor(SystemColor.controlDkShadow);
                g.drawLine(x1, y + 1, x2, y + 1);
                g.setColor(SystemColor.controlShadow);
                g.drawLine(x1, y, x2, y);
                if (border) {
                    g.setColor(SystemColor.controlDkShadow);
                    g.drawLine(x2, y, x2, y);
                }
            }
            // Now, draw a wiggly line at the left edge of the scroll area.
            // Unless the selected tab lies at that edge, the line is
            // shortened on the tab edge side.
            int i = firstSelectedIndex();
            // tabIndexAt(x1) finds the tab under the left edge of the scroll area. Only when that
            // tab is the selected one does the line keep its full height, matching the selected
            // tab's taller outline.
            if (i == -1 || i != tabIndexAt(x1)) {
                if (top)
                    y1 += 2;
                else
                    y2 -= 2;
            }
            g.setColor(SystemColor.controlShadow);
            // The wiggle walks amp 0,1,2,1,0,… and holds each value for two rows, because
            // `outside` toggles between 0 and 1. So successive rows get x offsets
            // 0,0,1,1,2,2,1,1,0,0,1,1 from x1. Each row stores exactly one point, so `pen` ends at
            // yCount and never overruns the arrays.
            int amp = 0;
            int direction = 1;
            int outside = 0;
            int yCount = y2 - y1;
            int[] x = new int[yCount];
            int[] y = new int[yCount];
            int pen = 0;
            for (int j = y1; j < y2; j++) {
                x[pen] = x1 + amp;
                y[pen] = j;
                pen++;
                if (outside == 1) {
                    outside = 0;
                    amp += direction;
                    if (amp == 2)
                        direction = -1;
                    else if (amp == 0)
                        direction = 1;
                } else
                    outside++;
            }
            g.drawPolyline(x, y, yCount);
        }
        paintScrollButton(g, true);
        paintScrollButton(g, false);
    }

    private void paintScrollButton(Graphics g, boolean back) {
        Rectangle r = back ? backButton : forwardButton;
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
        g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
        g.setColor(SystemColor.controlHighlight);
        g.drawLine(r.x + 1, r.y + 1, r.x + r.width - 2, r.y + 1);
        g.drawLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 2);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(r.x + 1, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
        g.drawLine(r.x + r.width - 1, r.y + 1, r.x + r.width - 1, r.y + r.height - 1);
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
        g.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);
        if (back) {
            // Each arrow is three vertical lines of length 1, 3 and 5. The shortest line marks the
            // tip: left for back, right for forward. The arrow is dark when it can scroll and
            // lighter at the end.
            if (firstVisible > 0)
                g.setColor(SystemColor.controlDkShadow);
            else
                g.setColor(SystemColor.controlShadow);
            g.drawLine(r.x + r.width / 2 - 1, r.y + r.height / 2, r.x + r.width / 2 - 1, r.y
                    + r.height / 2);
            g.drawLine(r.x + r.width / 2, r.y + r.height / 2 - 1, r.x + r.width / 2, r.y
                    + r.height / 2 + 1);
            g.drawLine(r.x + r.width / 2 + 1, r.y + r.height / 2 - 2, r.x + r.width / 2 + 1, r.y
                    + r.height / 2 + 2);
        } else {
            if (truncated)
                g.setColor(SystemColor.controlDkShadow);
            else
                g.setColor(SystemColor.controlShadow);
            g.drawLine(r.x + r.width / 2 + 1, r.y + r.height / 2, r.x + r.width / 2 + 1, r.y
                    + r.height / 2);
            g.drawLine(r.x + r.width / 2, r.y + r.height / 2 - 1, r.x + r.width / 2, r.y
                    + r.height / 2 + 1);
            g.drawLine(r.x + r.width / 2 - 1, r.y + r.height / 2 - 2, r.x + r.width / 2 - 1, r.y
                    + r.height / 2 + 2);
        }
    }
}
