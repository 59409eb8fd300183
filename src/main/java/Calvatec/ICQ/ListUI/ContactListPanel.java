package Calvatec.ICQ.ListUI;

import Calvatec.ICQ.Dialog.MessageDialog;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ListEntry;
import Calvatec.ICQ.ListStuff.StatusLabelItem;
import Calvatec.ICQ.NetAware.ContactListFrame;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.VectorList;

import gjt.ThreeDBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;

/**
 * Panel that displays a list of entries with an optional scrollbar
 * and popup menus for the selected contact.
 */
public class ContactListPanel extends Panel implements StatusConstants {

	/**
	 * Selects the menu and list behaviour: 8 and 11 build the contact menu, 6 the WWPager menu.
	 * For every type but 11, the frame passed in must be a ContactListFrame, because mouse
	 * handling casts it.
	 */
	protected int listType = 0;
	protected VectorList items = null;
	/**
	 * Entries held back from display; insertItem puts one back when a contact of the same level
	 * arrives. Allocated only for list type 8.
	 */
	protected VectorList copyItems = null;
	/**
	 * Every label passed to addItem since the last clearAll; restoreItems clones it into copyItems.
	 */
	protected VectorList baseItems = null;
	protected int width;
	protected int height;
	/**
	 * insertItem adds each entry's height and removeContact subtracts it. insertContact leaves it
	 * alone, because it only moves an entry.
	 */
	public int totalHeight = 0;
	/**
	 * -1 means no row is selected. Only type 0 rows are ever selected by a click.
	 */
	protected int selectedIndex = -1;
	/**
	 * 1 shows every row. 2 shows only the leading rows up to the first one with level above 1.
	 */
	protected int displayMode = 1;
	/**
	 * paintList compares this with displayMode, so a mode change resets the scroll position once.
	 */
	protected int lastDisplayMode = 1;
	private MenuWindow mainMenu;
	private MenuWindow wwpMenu;
	private MenuWindow activeMenu;
	private MenuWindow alertMenu;
	private MenuItem lastMenuItem;
	private boolean receiveEnabled;
	private boolean addToListEnabled;
	private boolean autoReceiveEnabled;
	private Frame frame;
	private int scrollTop = 0;
	private Scrollbar scrollbar;
	public ListCanvas canvas;
	private boolean reselected = false;
	private boolean menuShown = false;
	private boolean alternate = true;
	private ListEntry tempItem;
	/**
	 * True when this mouse down came within 500 ms of the previous one, so it counts as a double
	 * click.
	 */
	private boolean quickClick = false;
	private long lastClickTime = 0;
	/**
	 * -1 forces a reset to the canvas height on the next paint. After that it grows by the height
	 * of each row scrolled back into view.
	 */
	private int scrollOffset = -1;
	private Color listBackground = Color.lightGray;
	private int preferredWidth = 0;
	private int preferredHeight = 0;

/**
 * Creates the panel and internal structures.
 * The list type selects which popup menu is built
 * (8 and 11: contact menu, 6: WWPager menu).
 * @param main Parent frame
 * @param lt List type id
 * @param addScrollbar True if the list should display a scroll bar
 */
	public ContactListPanel(Frame main, int lt, boolean addScrollbar) {
		super();
		frame = main;
		listType = lt;
		setLayout(new BorderLayout());
		canvas = new ListCanvas(this);
		ThreeDBorder oBorder = new ThreeDBorder(canvas, 1, 0);
		oBorder.inset();
		oBorder.setLayout(new BorderLayout());
		oBorder.setSize(oBorder.getPreferredSize());
		oBorder.setBackground(Color.lightGray);
		oBorder.add(canvas, "Center");

		add(oBorder, "Center");
		if (addScrollbar) {
			addScrollbar();
		}
		else {
			scrollbar = null;
		}
		items = new VectorList();
		if (listType == 8) {
			copyItems = new VectorList();
			baseItems = new VectorList();
			buildContactMenu();
		}
		else if (listType == 6) {
			buildWwpMenu();
		}
		else if (listType == 11) {
			buildContactMenu();
		}
	}

	public Dimension getPreferredSize() {
		// Width is floored at 10 pixels, so an unset preferred width of 0 still gives a visible
		// column.
		return new Dimension(preferredWidth < 10 ? 10 : preferredWidth, preferredHeight);
	}

/**
 * Adds a scroll bar to the panel
 */
	public void addScrollbar() {
		// Range 0..1 until paintList sets real values from the row count.
		scrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 1);
		scrollbar.setEnabled(true);
		add("East", scrollbar);
	}

/**
 * Builds the contact list menu
 */
	private void buildContactMenu() {
		mainMenu = new MenuWindow(frame, this);
		mainMenu.updateBaseSize();

		mainMenu.addItem(new MenuItem("Receive", MediaLoader.getSmiley(37), 200, false));
		mainMenu.addItem(new MenuItem(203, false));
		// These flags mirror the initial state of items 200, 210 and 227/228. handleEvent then
		// calls setItemChecked only when the state actually has to change.
		receiveEnabled = false;
		mainMenu.addItem(new MenuItem("Add to Contact List", MediaLoader.getSmiley(16), 210, false));
		addToListEnabled = false;
		mainMenu.addItem(new MenuItem("Send", 220, true));
		mainMenu.addItem(new MenuItem("Message", MediaLoader.getSmiley(0), 221, true));
		mainMenu.addItem(new MenuItem("File", MediaLoader.getSmiley(47), 222, true));
		mainMenu.addItem(new MenuItem("URL", MediaLoader.getSmiley(2), 224, true));
		mainMenu.addItem(new MenuItem("Invite", 225, true));
		mainMenu.addItem(new MenuItem("ICQ Chat", MediaLoader.getSmiley(44), 226, true));
		mainMenu.addItem(new MenuItem(227, false));
		mainMenu.addItem(new MenuItem("Re-Ask Authorization", MediaLoader.getSmiley(8), 228, false));
		autoReceiveEnabled = false;

		// Its parent is mainMenu, and it is attached as the submenu of item 231.
		alertMenu = new MenuWindow(frame, mainMenu);
		alertMenu.updateBaseSize();
		alertMenu.addItem(new MenuItem("Alert", 501, false));
		alertMenu.addItem(new MenuItem("Online Alert", null, 502, false));
		alertMenu.addItem(new MenuItem("Contact List Popup", null, 503, false));
		alertMenu.addItem(new MenuItem("Auto", 511, false));
		alertMenu.addItem(new MenuItem("Auto Chat", null, 512, false));
		alertMenu.addItem(new MenuItem("Auto Add URL", null, 513, false));
		alertMenu.addItem(new MenuItem("Auto Receive File", null, 514, false));


		alertMenu.addItem(new MenuItem("Accept", 521, true));
		alertMenu.addItem(new MenuItem("Accept In Away", null, 522, true));
		alertMenu.addItem(new MenuItem("Accept In N/A", null, 525, true));
		alertMenu.addItem(new MenuItem("Accept In Occupied", null, 523, true));
		alertMenu.addItem(new MenuItem("Accept In DND", null, 524, true));

		alertMenu.addItem(new MenuItem("Online Status", 521, false));
		alertMenu.addItem(new MenuItem("Away To User", null, 532, false));

		mainMenu.addItem(new MenuItem(230, true));
		mainMenu.addSubmenuItem(new MenuItem("Alert/Accept Modes", MediaLoader.getSmiley(46), 231, true), alertMenu);
		mainMenu.addItem(new MenuItem(240, true));

		mainMenu.addItem(new MenuItem("Info", MediaLoader.getSmiley(16), 242, true));
		mainMenu.addItem(new MenuItem("Rename", MediaLoader.getSmiley(31), 243, true));
		mainMenu.addItem(new MenuItem("Delete", MediaLoader.getSmiley(17), 244, true));
		activeMenu = mainMenu;
	}

/**
 * Builds the WWPager menu
 */
	private void buildWwpMenu() {
		wwpMenu = new MenuWindow(frame, this);
		wwpMenu.updateBaseSize();
		wwpMenu.addItem(new MenuItem("Receive", MediaLoader.getSmiley(16), 200, false));
		wwpMenu.addItem(new MenuItem(203, false));
		receiveEnabled = false;
		wwpMenu.addItem(new MenuItem("Send ICQ Program To", MediaLoader.getSmiley(32), 310, true));
		wwpMenu.addItem(new MenuItem("World Wide Pager", 315, true));
		wwpMenu.addItem(new MenuItem("Send WWPager Address To", MediaLoader.getSmiley(33), 317, true));
		wwpMenu.addItem(new MenuItem("View My WWPager", MediaLoader.getSmiley(2), 318, true));
		wwpMenu.addItem(new MenuItem("Web", 340, true));
		wwpMenu.addItem(new MenuItem("Larkspur HomePage", MediaLoader.getSmiley(2), 342, true));
		wwpMenu.addItem(new MenuItem("ICQ HomePage", MediaLoader.getSmiley(2), 344, true));
		wwpMenu.addItem(new MenuItem("Message Boards", MediaLoader.getSmiley(2), 346, true));
		wwpMenu.addItem(new MenuItem("ICQ Network Status", MediaLoader.getSmiley(2), 348, true));
		activeMenu = wwpMenu;
	}

/**
 * Inserts an entry at its position in the list, ordered by level,
 * type and label.
 * @param lt ListEntry to be inserted
 * @return Insert index
 */
	public int insertItem(ListEntry lt) {
		// Stays 0 for an empty list, so the first entry goes at index 0.
		int el = 0;
		ListEntry lele;
		int count = items.count();

		hideMenus();

		for (int i = 0; i < count; ++i) {
			lele = (ListEntry) items.itemAt(i);

			// Order: lower level first; within a level, higher type first; within a type, label
			// ascending. An entry with a null label goes after all entries of the same level and
			// type.
			if ((lt.level < lele.level) || ((lt.level == lele.level) && (lt.type > lele.type)) ||
			 ((lt.level == lele.level) && (lt.type == lele.type) && (lt.label != null) && (lt.label.compareTo(lele.label) < 0))) {
				el = i;
				// Forces the loop to end, leaving el at the first entry that lt must precede.
				i = count;
			}
			else {
				// Falls through to the end of the list if no such entry is found.
				el = count;
			}
		}
		items.insertAt(el, lt);
		if (listType == 8) {
			// Only entries of level 0 or 1 affect the online list.
			if (lt.level <= 1) {
				SessionManager.mainWindow.compactFrame.updateContacts(items);
			}
		}
		totalHeight += lt.getHeight();
		// A contact arriving on a level may bring back that level's stored entry. Only the most
		// recently stored match is restored, through a recursive insert.
		if ((listType == 8) && (lt.type == 0)) {
			// Restore a stored entry of the same level
			for(int i=copyItems.count()-1; i>=0; --i) {
				lele = (ListEntry) copyItems.itemAt(i);
				if (lele.level == lt.level) {
					insertItem((ListEntry) copyItems.removeAt(i));
					return el;
				}
			}
		}

		return el;
	}

/**
 * Stores an entry in the base list and the pending list.
 * @return Index in the pending list
 */
	public int addItem(StatusLabelItem error) {
		// baseItems keeps everything stored, so restoreItems can rebuild the pending list.
		// copyItems is consumed as entries are restored.
		baseItems.append(error);
		return copyItems.append(error);
	}

	public void clearCopy() {
		if (copyItems != null) {
			copyItems.removeAllItems();
		}
	}

	public boolean hasAutoReceiveFileContact() {
		for (int x = 0; x < items.count(); ++x) {
			if (items.itemAt(x) instanceof ContactEntry) {
				if (((ContactEntry) (items.itemAt(x))).isAutoReceiveFile()) {
					return true;
				}
			}
		}
		return false;
	}

	public ContactEntry findActiveContact() {
		for (int x = 0; x < items.count(); ++x) {
			if (items.itemAt(x) instanceof ContactEntry) {
				ContactEntry ce = (ContactEntry) (items.itemAt(x));
				// The first contact with a nonzero iconId is returned. The same test enables the
				// Receive item on right click. Returns null if there is none.
				if (ce.iconId != 0) {
					return ce;
				}
			}
		}
		return null;
	}

/**
 * Removes all entries from the list
 */
	public void clearAll() {
		clearCopy();
		// The stored labels go too, so the labels added after this are the only ones a level has.
		if (baseItems != null) {
			baseItems.removeAllItems();
		}
		hideMenus();
		items.clearAll();
		if (listType == 8) SessionManager.mainWindow.compactFrame.clearContacts();
		if ( scrollbar != null ) {
			scrollbar.setEnabled(false);
			// Same values as a freshly built scrollbar.
			scrollbar.setValues(0, 0, 0, 1);
			scrollTop = 0;
			scrollOffset = -1;
		}
	}

/**
 * Hide all menus that may be showing.
 */
	public void hideMenus() {
		menuShown = false;
		if (activeMenu != null) {
			if (activeMenu.isShowing()) {
				activeMenu.hideMenu();
			}
		}
		if (mainMenu != null) {
			if (mainMenu.isShowing()) {
				mainMenu.hideMenu();
			}
		}
		if (wwpMenu != null) {
			if (wwpMenu.isShowing()) {
				wwpMenu.hideMenu();
			}
		}
	}

/**
 * Moves a ContactEntry directly after the label of its level and
 * updates the online contact list.
 * @param ce ContactEntry
 */
	public void insertContact(ContactEntry ce) {
		ListEntry lle;
		int insPos = 0;

		// Removed first, so the search below never matches ce itself. The entry count and
		// totalHeight are unchanged overall.
		items.removeItem(ce);
		for (int i = 0; i < items.count(); ++i) {
			lle = (ListEntry) items.itemAt(i);

			// Goes directly after the first type 1 entry of the same level, or at index 0 if the
			// level has none.
			if ((lle.type == 1) && (lle.level == ce.level)) {
				insPos = i + 1;
				i = items.count();
			}
		}
		items.insertAt(insPos, ce);
		if (listType == 8) SessionManager.mainWindow.compactFrame.updateContacts(items);
	}

/**
 * Removes a contact from the list instance.
 * @param erm Contact to remove
 * @return Item position, or -1 if not found
 */
	public int removeContact(ContactEntry erm) {
		hideMenus();
		for (int i = 0; i < items.count(); ++i) {
			ListEntry lele = (ListEntry) items.itemAt(i);
			// Compared by identity, not equality.
			if (lele == erm) {
				totalHeight -= lele.getHeight();
				items.removeItem(lele);
				if (i == selectedIndex) {
					hideMenus();
					selectedIndex = -1;
				}

				if (listType == 8) {
					// If another non-type-1 entry is left on this level, the level stays as is and
					// that entry's index is returned.
					for (int j = 0; j < items.count(); ++j) {
						lele = (ListEntry) items.itemAt(j);
						if ((lele.level == erm.level) && (lele.type != 1)) {
							SessionManager.mainWindow.compactFrame.updateContacts(items);
							return j;
						}
					}

					// No entries left on this level: store its label
					for (int j = 0; j < items.count(); ++j) {
						lele = (ListEntry) items.itemAt(j);
						if ((lele.type == 1) && (lele.level == erm.level)) {
							// The level's type 1 entry is moved to copyItems, so a later
							// insertItem of a contact on this level restores it.
							copyItems.append(items.removeAt(j));
							SessionManager.mainWindow.compactFrame.updateContacts(items);
							return j;
						}
					}
				}

				if (listType == 8) SessionManager.mainWindow.compactFrame.updateContacts(items);
				return i;
			}

		}

		// The online list is refreshed even when the contact was not found.
		if (listType == 8) SessionManager.mainWindow.compactFrame.updateContacts(items);
		return -1;
	}

	public void restoreItems() {
		// Nothing is done for lists of 0 or 1 entries.
		if (items.count() > 1) {
			copyItems.removeAllItems();
			copyItems = (VectorList) baseItems.clone();
			VectorList old = (VectorList) items.clone();
			items.removeAllItems();
			totalHeight = 0;
			// Reinserts every contact through insertItem. Labels are left out: each comes back
			// from copyItems with the first contact of its level.
			for (int i = 0; i < old.count(); i++) {
				ListEntry entry = (ListEntry) old.itemAt(i);
				if (entry.type != 1) {
					insertItem(entry);
				}
			}
		}
	}

/**
 * Searches for a specific entry in the list instance
 * @param error The search object
 * @return Index of object
 */
	public int indexOf(ListEntry error) {
		return items.findIndex(error);
	}

/**
 * Changes a contact's list level.  When a contact's level
 * changes, it is moved within the list to reflect the new position.
 * @param erm Contact entry
 * @param newLevel New level
 */
	public void setContactLevel(ContactEntry erm, int newLevel) {
		// Remove and insert both run, so the stored-entry handling applies to the old level and to
		// the new one.
		if (erm.level == newLevel) {
			return;
		}
		removeContact(erm);
		erm.level = newLevel;
		insertItem(erm);
	}

/**
 * Handles receiving for the selected contact.
 */
	public void onReceive() {
		SessionManager.openLogWindow(getSelectedContact());
	}

/**
 * Adds the selected contact to the contact list.
 */
	public void onAddToList() {
		SessionManager.sendToFriend(getSelectedContact(), this, false);
	}

/**
 * Re-asks the selected contact for authorization.
 */
	public void onReAsk() {
		SessionManager.openReAskAuthDialog(getSelectedContact());
	}

/**
 * Opens the URL send interface.
 */
	public void onUrl() {
		SessionManager.openUrlDialog(getSelectedContact(), null);
	}

/**
 * Opens the message send interface.
 */
	public void onMessage() {
		SessionManager.openMessageDialog(getSelectedContact(), false);
	}

/**
 * Opens the file send interface.
 */
	public void onFile() {
		SessionManager.openFileDialog(getSelectedContact());
	}

/**
 * Opens the chat interface.
 */
	public void onIcqChat() {
		SessionManager.openChatRequestDialog(getSelectedContact());
	}

/**
 * Opens a confirmation dialog when deleting a contact.
 */
	public void confirmDelete() {
		ContactEntry erm = getSelectedContact();
		MessageDialog md = new MessageDialog(SessionManager.mainWindow, erm, false);
		md.configureMessage(33, erm.label);
		md.display();
	}

/**
 * Opens the contact info interface.
 */
	public void onInfo() {
		SessionManager.openInfoDialog(getSelectedContact());
	}

/**
 * Opens the rename contact interface.
 */
	public void onRename() {
		SessionManager.openRenameDialog(getSelectedContact());
	}

/**
 * Sends the ICQ program to a contact.
 */
	public void onSendIcqProgram() {
		SessionManager.sendProgram(true);
	}

/**
 * Sends the user's pager address to a contact.
 */
	public void onSendWwpAddress() {
		SessionManager.openPagerDialog();
	}

/**
 * Draws the contact list items.
 */
	public void drawItems() {
		// Uses width and height from the last paintList call.
		Graphics g = canvas.getGraphics();

			if (g != null) {
				int top = 0;
				for (int i = scrollTop; i < items.count(); ++i) {
					tempItem = (ListEntry) items.elementAt(i);
					if (displayMode == 2) {
						// Mode 2 stops at the first row whose level is above 1, matching
						// paintList.
						if (tempItem.level > 1) {
							break;
						}
					}
					int newtop = tempItem.paintRow(g, top, width, selectedIndex == i, true, alternate);
					top += newtop;
					if (top > height) {
						i = items.count();
					}
				}
				// Flips on every call, so successive redraws pass alternating values to paintRow.
				alternate = !alternate;
				g.dispose();
			}
	}

	public void paint(Graphics g) {
		super.paint(g);
		// Paints through the canvas's own graphics. paintList ignores a null context, which occurs
		// when the canvas cannot be drawn on yet.
		paintList(canvas.getGraphics());
		if ( listType == 6 ) {
			SessionManager.mainWindow.contactList.repaint();
		}
	}

/**
 * Paints the list and does last minute scrollbar adjustments.
 * @param g Graphics context
 * @see ListCanvas
 */
	void paintList(Graphics g) {
		if (g != null) {
			// Locks the list so entries do not shift while rows are measured and painted.
			synchronized (items) {
				width = canvas.getBounds().width;
				height = canvas.getBounds().height;
				int scrollCount = 0;

				g.setColor(listBackground);
				g.fillRect(0, 0, width, height);

				if (displayMode != lastDisplayMode) {
					scrollOffset = -1;
					scrollTop = 0;
					lastDisplayMode = displayMode;
				}

				// scrollCount is the number of rows that may be shown. In mode 2 it is the count
				// of leading rows with level of at most 1.
				if (displayMode == 2) {
					for (scrollCount = 0; scrollCount < items.count(); ++scrollCount) {
						tempItem = (ListEntry) items.elementAt(scrollCount);
						if (tempItem.level > 1) {
							break;
						}
					}
				}
				else {
					scrollCount = items.count();
				}

				int top = 0;
				if (scrollbar != null) {
					// A canvas that shrank, or an unset offset, restarts from the current height.
					if ((scrollOffset > height) || (scrollOffset == -1)) {
						scrollOffset = height;
					}
					else if ((scrollTop > 0) && (scrollOffset < height)) {
						// Scroll back while earlier rows still fit
						while (scrollTop > 0) {
							tempItem = (ListEntry) items.elementAt(scrollTop - 1);
							int tempTop = tempItem.getHeight();
							if ((scrollOffset + tempTop) < height) {
								--scrollTop;
								scrollOffset += tempTop;
							}
							else {
								break;
							}
						}
					}
				}
				boolean foundSelected = false;
				int il = 0;
				for (int i = scrollTop; i < scrollCount; ++i) {
					tempItem = (ListEntry) items.elementAt(i);
					if (selectedIndex == i) {
						foundSelected = true;
					}
					// il counts rows shown in full. The row that pushes past the bottom is
					// subtracted again below.
					il++;
					int newtop = tempItem.paint(g, top, width, selectedIndex == i);
					top += newtop;
					if (top > height) {
						il--;
						i = scrollCount;
					}
				}
				if (!foundSelected) {
					// A selection that is scrolled out of view, or hidden by mode 2, is dropped.
					clearSelection();
				}

				if (scrollbar != null) {
					if (scrollCount - il > 0) {
						// Value range is 0..scrollCount-il. Example: 10 rows, 6 fit, max 5,
						// visible 1, so values 0..4. scrollTop 4 then shows rows 4 to 9.
						scrollbar.setValues(scrollTop, 1, 0, scrollCount - il + 1);
						scrollbar.setEnabled(true);
					}
					else {
						scrollbar.setEnabled(false);
					}

				}
			}
		}
	}

/**
 * Handles scrollbar, mouse, key and menu events.
 * @param ev java Event object
 * @see ListEntry
 * @see ContactEntry
 * @see MenuWindow
 * @return True if event was consumed.
 */
	public boolean handleEvent(Event ev) {
		if (ev.target == scrollbar) {
			// Every scroll event simply adopts the scrollbar's current value as the first painted
			// row.
			if (ev.id == Event.SCROLL_LINE_UP) {
				scrollTop = scrollbar.getValue();
				canvas.repaint();
			}
			else if (ev.id == Event.SCROLL_LINE_DOWN) {
				scrollTop = scrollbar.getValue();
				canvas.repaint();
			}
			else if (ev.id == Event.SCROLL_PAGE_UP) {
				scrollTop = scrollbar.getValue();
				canvas.repaint();
			}
			else if (ev.id == Event.SCROLL_PAGE_DOWN) {
				scrollTop = scrollbar.getValue();
				canvas.repaint();
			}
			else if (ev.id == Event.SCROLL_ABSOLUTE) {
				scrollTop = scrollbar.getValue();
				canvas.repaint();
			}
		}
		if (ev.target == canvas) {
			if (ev.id == Event.MOUSE_DOWN) {
				// ev.when is in milliseconds.
				if ((ev.when - lastClickTime) > 500) {
					quickClick = false;
					lastClickTime = ev.when;
				}
				else {
					lastClickTime = ev.when;
					quickClick = true;
				}

				for (int i = scrollTop; i < items.count(); ++i) {

					ListEntry lv = (ListEntry) items.elementAt(i);
					// Hit test against each row's top and rowHeight fields, starting from the
					// first painted row.
					if ((ev.y >= lv.top) && (ev.y < lv.top + lv.getHeight())) {

						if (selectedIndex != i) {
							if (lv.type == 0) {
								selectedIndex = i;
							}
							else {
								selectedIndex = -1;
							}
							if (listType == 11) {
								hideMenus();
							}
							else {
								((ContactListFrame) frame).hidePopupMenu();
							}
							canvas.repaint();
							reselected = false;
						}
						else {
							if (listType == 11) {
								hideMenus();
							}
							else {
								((ContactListFrame) frame).hidePopupMenu();
							}
							reselected = true;
						}
						// Popup and double-click handling applies only to type 0 rows. In list
						// type 11 it excludes level -1, and in mode 2 it applies only to rows with
						// level of at most 1. Every other row consumes the click.
						if ((lv.type == 0) && ((listType != 11) || ((listType == 11) && (lv.level != -1))) && (((displayMode == 2) && (lv.level <= 1)) || (displayMode == 1))) {
							// In AWT 1.0 events a right click carries META_MASK. The equality test
							// rejects it when another modifier is also held.
							if (ev.modifiers == Event.META_MASK) {
								// alertMenu and the contact items exist only for the contact menu,
								// hence the listType 6 exclusion.
								if (listType != 6) {
									// Level 4 contacts get none of the send or info items.
									if (lv.level == 4) {
										activeMenu.setItemChecked(220, false);
										activeMenu.setItemChecked(221, false);
										activeMenu.setItemChecked(222, false);
										activeMenu.setItemChecked(224, false);
										activeMenu.setItemChecked(225, false);
										activeMenu.setItemChecked(226, false);
										activeMenu.setItemChecked(230, false);
										activeMenu.setItemChecked(231, false);
										activeMenu.setItemChecked(242, false);
									}
									else {
										activeMenu.setItemChecked(220, true);
										activeMenu.setItemChecked(221, true);
										activeMenu.setItemChecked(224, true);
										// File, invite and chat need a registered owner, a level
										// other than 1 or 2, and a list type other than 11.
										if ((lv.level != 1) && (lv.level != 2) && SessionManager.currentOwner.isRegistered() && (listType != 11)) {
											activeMenu.setItemChecked(222, true);
											activeMenu.setItemChecked(225, true);
											activeMenu.setItemChecked(226, true);
										}
										else {
											activeMenu.setItemChecked(222, false);
											activeMenu.setItemChecked(225, false);
											activeMenu.setItemChecked(226, false);
										}

										if ((listType != 11) && SessionManager.currentOwner.isRegistered()) {
											activeMenu.setItemChecked(230, true);
											activeMenu.setItemChecked(231, true);
										}
										else {
											activeMenu.setItemChecked(230, false);
											activeMenu.setItemChecked(231, false);
										}
										if (listType == 11) {
											activeMenu.setItemChecked(243, false);
											activeMenu.setItemChecked(244, false);
										}
										else {
											activeMenu.setItemChecked(243, true);
											activeMenu.setItemChecked(244, true);
										}
										activeMenu.setItemChecked(242, true);
									}
									if (lv.level == 1) {
										if (!addToListEnabled) {
											activeMenu.setItemChecked(210, true);
											addToListEnabled = true;
										}
									}
									else if (addToListEnabled) {
										activeMenu.setItemChecked(210, false);
										addToListEnabled = false;
									}

									if (lv.level == 3) {
										if (!autoReceiveEnabled) {
											activeMenu.setItemChecked(227, true);
											activeMenu.setItemChecked(228, true);
											autoReceiveEnabled = true;
										}
									}
									else if (autoReceiveEnabled) {
										activeMenu.setItemChecked(227, false);
										activeMenu.setItemChecked(228, false);
										autoReceiveEnabled = false;
									}
									// Type 0 rows are cast to ContactEntry here, so such rows must
									// be ContactEntry instances.
									alertMenu.setItemImage(502, ((ContactEntry) lv).isOnlineAlert() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(503, ((ContactEntry) lv).isContactListPopup() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(512, ((ContactEntry) lv).isAutoChat() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(513, ((ContactEntry) lv).isAutoAddUrl() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(514, ((ContactEntry) lv).isAutoReceiveFile() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(522, ((ContactEntry) lv).isAcceptInAway() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(525, ((ContactEntry) lv).isAcceptInNa() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(523, ((ContactEntry) lv).isAcceptInOccupied() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(524, ((ContactEntry) lv).isAcceptInDnd() ? MediaLoader.getSmiley(39) : null);
									alertMenu.setItemImage(532, ((ContactEntry) lv).isAwayToUser() ? MediaLoader.getSmiley(39) : null);
								}

								if (((ContactEntry) lv).iconId != 0) {
									if (!receiveEnabled) {
										activeMenu.setItemChecked(200, true);
										if (listType == 6) {
											activeMenu.setItemChecked(203, true);
										}
										receiveEnabled = true;
									}
								}
								else if (receiveEnabled) {
									activeMenu.setItemChecked(200, false);
									if (listType == 6) {
										activeMenu.setItemChecked(203, false);
									}
									receiveEnabled = false;
								}
								Point loc1 = frame.getLocation();
								Point loc2 = getLocation();
								Insets insets = frame.getInsets();

								if (!menuShown) {
									if (listType == 11) {
										hideMenus();
									}
									else {
										((ContactListFrame) frame).hidePopupMenu();
									}
								}
								// Screen position is frame location, plus panel location, plus
								// click point, shifted 5 pixels right of the pointer.
								int yPos = loc1.y +loc2.y + ev.y;
								int xPos = loc1.x + loc2.x + ev.x + 5;

								if ( listType == 11 ) {
									// Only list type 11 adds the frame's top inset.
									yPos += insets.top;
								}
								activeMenu.showAt(xPos, yPos);

								menuShown = true;

								if (reselected) {
									return true;
								}
								else {
									return false;
								}
							}
							if (((ev.modifiers & Event.META_MASK) == 0) && ((ev.clickCount > 1) || quickClick)) {
								// The message dialog opens only on a second click of a row that
								// was already selected. It also requires a list type other than 6
								// and a level other than 4.
								if (SessionManager.openLogWindow((ContactEntry) lv) && reselected && (listType != 6) && (lv.level != 4)) {
									onMessage();
								}
							}
							if ( reselected ) {
								return true;
							}
							else return false;
						}
						else {
							return true;
						}
					}
				}
				hideMenus();
				return false;
			}
			if (ev.id == Event.KEY_PRESS) {
				// Key 127 deletes the selected contact. Every key press on the canvas is consumed.
				if (ev.key == 127 && selectedIndex != -1) {
					confirmDelete();
				}
				return true;
			}
		}
		else if (ev.target instanceof MenuWindow) {
			if (ev.id == Event.ACTION_EVENT) {
				lastMenuItem = (MenuItem) ev.arg;
				// Read for every menu action, so a row must be selected whenever any menu item
				// fires. The toggles below act on this contact.
				ContactEntry erm = getSelectedContact();
				switch (lastMenuItem.index) {
					case 200:
						onReceive();
						break;

					case 210:
						onAddToList();
						break;

					case 221:
						onMessage();
						break;

					case 222:
						onFile();
						break;

					case 224:
						onUrl();
						break;

					case 226:
						onIcqChat();
						break;

					case 228:
						onReAsk();
						break;

					case 242:
						onInfo();
						break;

					case 243:
						onRename();
						break;

					case 244:
						confirmDelete();
						break;

					case 310:
						onSendIcqProgram();
						break;

					case 317:
						onSendWwpAddress();
						break;

					case 318:
						SessionManager.openBrowser("http://wwp.larkspur.example/" + SessionManager.currentOwner.uin);
						break;

					case 502:
						erm.setOnlineAlert(!erm.isOnlineAlert());
						break;

					case 503:
						erm.setContactListPopup(!erm.isContactListPopup());
						break;

					case 512:
						erm.setAutoChat(!erm.isAutoChat());
						break;

					case 513:
						erm.setAutoAddUrl(!erm.isAutoAddUrl());
						break;

					case 514:
						erm.setAutoReceiveFile(!erm.isAutoReceiveFile());
						break;

					case 532:
						erm.setAwayToUser(!erm.isAwayToUser());
						break;

					case 522:
						erm.setAcceptInAway(!erm.isAcceptInAway());
						break;

					case 525:
						erm.setAcceptInNa(!erm.isAcceptInNa());
						break;

					case 523:
						erm.setAcceptInOccupied(!erm.isAcceptInOccupied());
						break;

					case 524:
						erm.setAcceptInDnd(!erm.isAcceptInDnd());
						break;

					case 342:
						SessionManager.openBrowser("http://www.larkspur.example");
						break;

					case 344:
						SessionManager.openBrowser("http://www.icq.com");
						break;

					case 346:
						SessionManager.openBrowser("http://www.larkspur.example/message.html");
						break;

					case 348:
						SessionManager.openBrowser("http://www.larkspur.example/status.html");
						break;
				}
				return true;
			}
		}
		return false;
	}

/**
 * Returns the selected entry in the contact list.
 * @return Selected ContactEntry
 */
	public ContactEntry getSelectedContact() {
		// Requires a selection. selectedIndex -1 is passed straight to elementAt.
		return (ContactEntry) items.elementAt(selectedIndex);
	}

	/**
	 * Whether a contact has unhandled events; getSelectedItem gives the first such contact.
	 */
	public boolean hasSelection() {
		return findActiveContact() != null;
	}

	public ContactEntry getSelectedItem() {
		return findActiveContact();
	}

/**
 * Sorts a contact again, after its name changed.
 * @param ce ContactEntry
 */
	public void refreshContact(ContactEntry ce) {
		if (removeContact(ce) != -1) {
			insertItem(ce);
		}
	}

/**
 * Nullifies current list item selection.
 */
	public void clearSelection() {
		// The guard stops a repaint loop: paintList calls this on every paint when no row is
		// selected.
		if (selectedIndex != -1) {
			selectedIndex = -1;
			hideMenus();
			canvas.repaint();
		}
	}

/**
 * Selects a specific contact.
 * @param contact ContactEntry
 */
	public void selectItem(ContactEntry contact) {
		selectedIndex = indexOf(contact);
		hideMenus();
		canvas.repaint();
	}

/**
 * Sets the global display mode.
 * @param newMode Mode
 */
	public void setDisplayMode(int newMode) {
		displayMode = newMode;
		canvas.repaint();
	}

/**
 * @return The minimum size of the list
 */
	public Dimension preferredSize() {
		return minimumSize();
	}

/**
 * @return List width and the default contact row height
 */
	public Dimension minimumSize() {
		// Width is the canvas width from the last paint, so it is 0 before the first paint.
		return new Dimension(width, ContactEntry.defaultRowHeight);
	}

/**
 * Sets the background color of the list.
 * @param background Background color
 */
	public void setListBackground(Color background) {
		this.listBackground = background;
	}

/**
 * The background color of the list
 * @return Background color
 */
	public Color getListBackground() {
		return this.listBackground;
	}

/**
 * Sets the preferred height of the list.
 * @param prefHeight Preferred height
 */
	public void setPreferredHeight(int prefHeight) {
		this.preferredHeight = prefHeight;
	}

/**
 * Returns the preferred height of the list.
 * @return Preferred height
 */
	public int getPreferredHeight() {
		return preferredHeight;
	}

/**
 * Sets the preferred width of the list.
 * @param prefWidth Preferred width
 */
	public void setPreferredWidth(int prefWidth) {
		this.preferredWidth = prefWidth;
	}

/**
 * Returns the preferred width of the list.
 * @return Preferred width
 */
	public int getPreferredWidth() {
		return preferredWidth;
	}
}
