/*
 * A popup window that lists ListEntry rows and keeps its own size in contentWidth and
 * contentHeight. Each add, insert, replace, removal or visibility change adjusts these two values,
 * and paint does not measure the rows again. It uses the AWT 1.0 event methods: moving or dragging
 * highlights the row under the pointer, and releasing the button hides the menu chain and sends an
 * ACTION_EVENT with the chosen entry to eventTarget. Submenus are tied to entries by SubmenuLink
 * records and open against this menu's right edge. Methods find entries by their index field, not
 * by their position in the list.
 */
package Calvatec.ICQ.ListUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Vector;

public class MenuWindow extends java.awt.Window {
    static Font menuFont = new Font("Serif", Font.PLAIN, 12),
        titleFont = new Font("Serif", Font.PLAIN, 12);
    static FontMetrics titleMetrics = null, menuMetrics = null;
    static int titleHeight, menuHeight;
    static final int DEFAULT_MIN_WIDTH = 100;

    Component eventTarget;
    private Vector items = new Vector();

    private int selectedIndex;
    
    public static final int MIN_HEIGHT = 6,
	PADDING = 5;
    /**
     * Running size of the menu: height starts at MIN_HEIGHT and width at PADDING, and each visible
     * entry that is added can only make them larger.
     */
    public int contentHeight = MIN_HEIGHT,
	contentWidth = PADDING;
    /**
     * Floor sizes set by updateBaseSize; clearItems restores them and updateWidth starts from
     * baseWidth.
     */
    private int baseWidth, baseHeight;
    private ListEntry currentItem = null;
    private java.awt.Dimension itemSize = null;

    private Vector submenuLinks;
    private MenuWindow openSubmenu;
    private int minWidth = DEFAULT_MIN_WIDTH;

    public MenuWindow(java.awt.Frame parent) {
	this(parent, parent);
    }

    public MenuWindow (java.awt.Frame parent, java.awt.Component target) {
	this(parent, target, DEFAULT_MIN_WIDTH);
    }
    public MenuWindow (java.awt.Frame parent, java.awt.Component target,
		       int minimumWidth) {
	super(parent);
	eventTarget = target;
	minWidth = minimumWidth;

	if (titleMetrics == null) {
	    titleMetrics = Toolkit.getDefaultToolkit().getFontMetrics(titleFont);
	    titleHeight = titleMetrics.getHeight();
	}
	if (menuMetrics == null) {
	    menuMetrics = Toolkit.getDefaultToolkit().getFontMetrics(menuFont);
	    menuHeight = menuMetrics.getHeight();
	}

	selectedIndex = -1;
    }

    /**
     * Raises the current window size to at least minWidth by MIN_HEIGHT, so an 80 by 3 window with
     * the default minimum gives a base of 100 by 6; contentWidth is reset too, but contentHeight
     * is not.
     */
    public void updateBaseSize() {
	int width = getSize().width, height = getSize().height;

	baseWidth = contentWidth = (width < minWidth ? minWidth : width);
	baseHeight = (height < MIN_HEIGHT ? MIN_HEIGHT : height);
    }

    /**
     * Hides any open submenu recursively, so one call closes the whole chain below this menu.
     */
    public void hideMenu() {
	setVisible(false);
	if (openSubmenu != null)
	    openSubmenu.hideMenu();
    }

    /**
     * A hidden entry is stored but adds nothing to the size; adding a visible 90 by 20 entry to an
     * empty menu makes the height 6 + 20 = 26 and the width 90.
     */
    public void addItem (ListEntry item) {
	if (item != null) {
	    items.addElement(item);
	    if (item.visible) {
		itemSize = item.getSize();
		contentHeight += itemSize.height;
		if (contentWidth < itemSize.width)
		    contentWidth = itemSize.width;
	    }
	}
    }

    /**
     * The link is keyed by the entry's index field, which showSubmenu later matches against
     * linkId.
     */
    public void addSubmenuItem (ListEntry item, MenuWindow submenu) {
	item.setCallbackTarget(this);
	addItem(item);
	if (submenuLinks == null)
	    submenuLinks = new Vector();
	submenuLinks.addElement(new SubmenuLink(item.index, submenu));
    }

    /**
     * The first matching link wins; a menu at (100, 50) with contentWidth 120 and offset 40 opens
     * its submenu at (220, 90).
     */
    public void showSubmenu (int linkId, int offset) {
	int size = submenuLinks.size();

	for (int i = 0;i < size;i ++) {
	    SubmenuLink link = (SubmenuLink)submenuLinks.elementAt(i);
	    if (link.linkId == linkId) {
		openSubmenu = link.submenu;
		Point location = getLocation();
		openSubmenu.resizeToContent();
		openSubmenu.showAt(location.x + contentWidth,
				   location.y + offset);
		break;
	    }
	}
    }

    public void hideSubmenu() {
	if (openSubmenu != null) {
	    openSubmenu.hideMenu();
	    openSubmenu = null;
	}
    }

    /**
     * The flag switches the entry's visibility: showing it adds its height and may widen the menu,
     * and hiding it subtracts the height and rescans the entries for the width. An absent entry,
     * or one already in the requested state, is left alone.
     */
    public void setItemChecked (int entryIndex, boolean checked) {
	int position;
	if ((position = indexOfItem(entryIndex)) != -1) {
	    currentItem = (ListEntry)items.elementAt(position);
	    if (currentItem.visible != checked) {
		itemSize = currentItem.getSize();
		if (! currentItem.visible) {
		    contentHeight += itemSize.height;
		    if (contentWidth < itemSize.width)
			contentWidth = itemSize.width;
		} else {
		    contentHeight -= itemSize.height;
		    updateWidth();
		}
		currentItem.visible = checked;
	    }
	}
    }

    public boolean isItemChecked (int entryIndex) {
	int position;
	if ((position = indexOfItem(entryIndex)) != -1) {
	    currentItem = (ListEntry)items.elementAt(position);
	    return currentItem.visible;
	} else
	    return false;
    }

    /**
     * The new entry goes in front of the matched one and its size is added to the height and
     * width; an unknown entryIndex leaves the item out.
     */
    public void insertItemBefore (int entryIndex, ListEntry item) {
	int position;
	if (item != null) {
	    if ((position = indexOfItem(entryIndex)) != -1) {
		items.insertElementAt(item, position);
		itemSize = item.getSize();
		contentHeight += itemSize.height;
		if (contentWidth < itemSize.width)
		    contentWidth = itemSize.width;
	    }
	}
    }

    public void insertItemAfter (int entryIndex, ListEntry item) {
	int position;
	if (item != null) {
	    if ((position = indexOfItem(entryIndex)) != -1) {
		items.insertElementAt(item, position + 1);
		itemSize = item.getSize();
		contentHeight += itemSize.height;
		if (contentWidth < itemSize.width)
		    contentWidth = itemSize.width;
	    }
	}
    }

    /**
     * Height is read before and after setImage, so any change in the entry's height is carried
     * into contentHeight.
     */
    public void setItemImage (int entryIndex, Image image) {
	int position;
	if ((position = indexOfItem(entryIndex)) != -1) {
	    currentItem = (ListEntry)items.elementAt(position);
	    contentHeight -= currentItem.getSize().height;
	    currentItem.setImage(image);
	    contentHeight += currentItem.getSize().height;
	}
    }

    /**
     * Only visible heights count: replacing a visible 18-pixel row with a visible 24-pixel one
     * adds 6.
     */
    public void replaceItem (int entryIndex, ListEntry item) {
	int position;
	if ((position = indexOfItem(entryIndex)) != -1) {
	    currentItem = (ListEntry)items.elementAt(position);
	    items.setElementAt(item, position);
	    contentHeight += (item.visible ? item.getSize().height : 0) -
			      (currentItem.visible ? currentItem.getSize().height : 0);
	    updateWidth();
	}
    }

    public void removeItem (int entryIndex) {
	int position;

	if ((position = indexOfItem(entryIndex)) != -1) {
	    currentItem  = (ListEntry)items.elementAt(position);
	    items.removeElementAt(position);
	    if (currentItem.visible)
		contentHeight -= currentItem.getSize().height;
	    updateWidth();
	}
    }

    public void clearItems() {
	items.removeAllElements();
	contentHeight = baseHeight;
	contentWidth = baseWidth;
    }

    /**
     * Returns the Vector position of the first entry whose index field equals entryIndex, or -1,
     * and leaves currentItem on the last entry checked.
     */
    public int indexOfItem (int entryIndex) {
	int size = items.size();

	for (int i = 0;i < size;i ++) {
	    currentItem = (ListEntry)items.elementAt(i);
	    if (currentItem.index == entryIndex)
		return i;
	}
	return -1;
    }

    /**
     * Redraws only the old and the new row through getGraphics instead of repainting the whole
     * window; if no graphics context is available, selectedIndex is not changed.
     */
    private void setHighlight (int index) {
	if (selectedIndex != index) {
	    Graphics graphics = getGraphics();
	    if (graphics != null) {
		if (selectedIndex != -1) {
		    currentItem = (ListEntry)items.elementAt(selectedIndex);
		    currentItem.draw(graphics, contentWidth - PADDING, false);
		}
		selectedIndex = index;
		if (selectedIndex != -1) {
		    currentItem = (ListEntry)items.elementAt(selectedIndex);
		    currentItem.draw(graphics, contentWidth - PADDING, true);
		}
		graphics.dispose();
	    }
	}
    }

    /**
     * Draws a bevelled frame, with white lines at the top and left and dark gray and black lines
     * at the right and bottom. Rows start at y = 2, and drawRow returns the y where the next row
     * begins.
     */
    public void paint (Graphics graphics) {
	graphics.setColor(Color.lightGray);
	graphics.fillRect(0, 0, contentWidth, contentHeight);
	graphics.setColor(Color.white);
	graphics.drawLine(1, 1, contentWidth - 3, 1);
	graphics.drawLine(1, 1, 1, contentHeight - 2);
	graphics.setColor(Color.darkGray);
	graphics.drawLine(contentWidth - 2, 1, contentWidth - 2,
			  contentHeight - 2);
	graphics.drawLine(1, contentHeight - 2, contentWidth - 2,
			  contentHeight - 2);
	graphics.setColor(Color.black);
	graphics.drawLine(contentWidth - 1, 0, contentWidth - 1,
			  contentHeight - 1);
	graphics.drawLine(0, contentHeight - 1, contentWidth - 1,
			  contentHeight - 1);

	int y = 2, size = items.size();
	for (int i = 0;i < size;i ++) {
	    currentItem = (ListEntry)items.elementAt(i);
	    y = currentItem.drawRow(graphics, y, contentWidth - PADDING,
				    i == selectedIndex);
	}
    }

    /**
     * Checks every stored entry, hidden ones included, starting from baseWidth.
     */
    private void updateWidth() {
	contentWidth = baseWidth;
	int size = items.size();
	for (int i = 0;i < size;i ++) {
	    itemSize = ((ListEntry)items.elementAt(i)).getSize();
	    if (contentWidth < itemSize.width)
		contentWidth = itemSize.width;
	}
    }

    public void resizeToContent() {
	setSize(new Dimension(contentWidth, contentHeight));
    }

    public void showAt (int x, int y) {
	selectedIndex = -1;

	resizeToContent();
	super.setLocation(new Point(x, y));
	super.show();
    }

    /**
     * Returns true for every key, so no key reaches the parent; only Escape does anything.
     */
    public boolean keyDown (Event event, int key) {
	if (key == Event.ESCAPE)
	    hideMenu();
	return true;
    }

    public boolean mouseDrag (Event event, int x, int y) {
	return mouseMove(event, x, y);
    }

    /**
     * Only the first row whose hit test matches counts; if no row matches, the highlight stays as
     * it was.
     */
    public boolean mouseMove (Event event, int x, int y) {
	for (int i = 0;i < items.size();i ++) {
	    currentItem = (ListEntry)items.elementAt(i);
	    if (currentItem.isHit(y)) {
		// only entries of kind 0 or 3 can be highlighted
		if (currentItem.kind != 0 &&
		    currentItem.kind != 3) {
		    setHighlight(-1);
		} else {
		    setHighlight(i);
		}
		break;
	    }
	}
	return true;
    }

    /**
     * MOUSE_UP and ACTION_EVENT are handled here directly; other events go to the superclass,
     * which sends them on to mouseMove, mouseDrag, keyDown and mouseExit.
     */
    public boolean handleEvent (Event event) {
	if (event.id == Event.MOUSE_UP)
	    return mouseUp(event, event.x, event.y);
	else if (event.id == Event.ACTION_EVENT) {
	    return action(event, event.target);
	} else
	    return super.handleEvent(event);
    }

    /**
     * Closes the menu chain first, then passes the same event on to eventTarget.
     */
    public boolean action (Event event, Object target) {
	hideMenu();
	eventTarget.deliverEvent(event);
	return true;
    }

    /**
     * A release with no highlighted row does nothing and leaves the menu open; otherwise the new
     * event has this menu as its target and the selected ListEntry as its argument.
     */
    public boolean mouseUp (Event event, int x, int y) {
	if (selectedIndex != -1) {
	    hideMenu();
	    eventTarget.deliverEvent
		(new Event(this, Event.ACTION_EVENT,
			   items.elementAt(selectedIndex)));
	}
	return true;
    }

    /**
     * While a submenu is open the highlight is kept, so the row that opened it stays marked.
     */
    public boolean mouseExit (Event event, int x, int y) {
	if (openSubmenu == null)
	    setHighlight(-1);
	return true;
    }

    /**
     * Drops the reference without hiding the submenu, so hideMenu and hideSubmenu no longer reach
     * it.
     */
    public void clearOpenSubmenu() {
	openSubmenu = null;
    }
}
