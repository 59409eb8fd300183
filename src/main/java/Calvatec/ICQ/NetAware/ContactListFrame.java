/*
 * Main AWT window of a contact-list client. It lays out a toggle bar, a main contact list, a
 * one-row system list, an "ICQ" menu button, a status indicator and a detach button, and builds
 * popup menus whose entries carry integer indices. handleEvent turns button clicks, mouse-downs
 * and menu choices into SessionManager calls, and handleEvent2 routes dispatcher messages to
 * SessionManager or to the timer handler. A PollTimer started in the constructor drives
 * handleTimer, which animates whichever window is showing. The detached flag picks between this
 * frame and compactFrame, and both reopen at the position recorded by the move and resize
 * handlers.
 */
package Calvatec.ICQ.NetAware;

import Calvatec.ICQ.Dialog.MessageDialog;
import Calvatec.ICQ.Dialog.HandlerWindow;
import Calvatec.ICQ.Dialog.DialogPaint;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.PollTimer;
import Calvatec.ICQ.ListStuff.StatusLabelItem;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.ListUI.MenuWindow;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.ListUI.ContactListPanel;
import Calvatec.ICQ.ListUI.ToggleButtonPanel;
import Calvatec.ICQ.ListUI.StatusCanvas;
import Calvatec.ICQ.ListUI.ListEntry;
import Calvatec.ICQ.Utils.DebugLog;

import gjt.ImageButton;
import gjt.ThreeDBorder;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

public class ContactListFrame
    extends Frame
    implements EventHandler, FrameHost {
    public int frameId;
    public HandlerWindow handlerWindow;
    public ContactListPanel contactList = null;
    public ContactListPanel systemList = null;
    private EventDispatcher dispatcher;
    private PollTimer pollTimer = null;
    /**
     * Client-area size and screen position; the size excludes the frame insets. onMoved and
     * onResized keep them current, and updateGeometry, showDetached and showAttached read them
     * back.
     */
    int frameWidth = 160;
    int frameHeight = 300;
    int frameX = 100;
    int frameY = 50;
    private Dimension minSize;
    /**
     * True while compactFrame stands in for this frame; repaint, animation and status-icon updates
     * go only to the visible window.
     */
    boolean detached = false;
    public ContactFrame compactFrame;
    private ToggleButtonPanel toggleBar;
    private StatusCanvas statusCanvas;
    private ThreeDBorder statusBorder;
    public MenuWindow statusMenu;
    public MenuWindow mainMenu;
    public MenuWindow ownerMenu;
    /**
     * Last menu entry chosen; changeOwner reads its index when the change-owner confirmation
     * answers, so it must still hold the owner entry at that point.
     */
    private ListEntry selectedItem;
    /**
     * Tracks which of Connect (100) and Disconnect (101) is checked, so setConnected only touches
     * the menu when the state actually changes.
     */
    private boolean connectEnabled;
    private Button addUsersButton;
    private Button icqButton;
    private ImageButton detachButton;
    /**
     * UIN of the owner-menu entry that carries the marker image; -1 means no entry is marked.
     */
    private int currentOwnerUin;
    private boolean active = true;
    /**
     * Counts timer callbacks since the last animation step; handleTimer resets it to 0 at 7.
     */
    private int tickCount;
    /**
     * Confirmation dialogs are kept so handleEvent can tell, by object identity, which one sent
     * its result.
     */
    private MessageDialog exitDialog;
    private MessageDialog registerNewDialog;
    private MessageDialog registerExistingDialog;
    private MessageDialog changeOwnerDialog;

    public ContactListFrame(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.handlerWindow = null;
        // The lists built below already hand their rows to the main window's small frame.
        SessionManager.mainWindow = this;
        // compactFrame must exist before initComponents, because that method calls setTitle("")
        // and the override forwards the title to compactFrame.
        this.compactFrame = new ContactFrame(this);
        initComponents();
        // Polling starts before the listeners are registered, so timer ticks can arrive even if
        // jbInit fails.
        startPolling();
        try {
            // Registers the move, resize and close listeners; any exception from it is ignored and
            // construction still completes.
            jbInit();
        } catch (Exception e) {
        }
    }

    public EventDispatcher getDispatcher() {
        return this.dispatcher;
    }

    public Frame asFrame() {
        return this;
    }

    /**
     * Returns 1 when the message id is one of the four handled ones, and 0 for any other id or
     * when a handler throws, in which case the ids and exception are logged.
     */
    public int handleEvent2(int id, int code, Object data) {
        try {
            switch (id) {
                case 126:
                    return handleNotification(code, data);
                case 145:
                    return handleRefresh(code, data);
                case 148:
                    return handleFrameState(code, data);
                case 160:
                    handleTimer(code);
                    return 1;
                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.logString("BCMainDialog, ProcessMessage: " + id + " " + code + " " + e, 0);
        }
        return 0;
    }

    private final int handleFrameState(int code, Object data) {
        SessionManager.updateFrameState(this, code);
        return 1;
    }

    private final int handleRefresh(int code, Object data) {
        SessionManager.refreshFrame(this);
        return 1;
    }

    private final int handleNotification(int code, Object data) {
        SessionManager.handleNotification(code, data);
        return 1;
    }

    /**
     * The grid has six columns: row 0 holds the toggle bar, rows 1 to 38 the contact list, row 39
     * the system list, and row 40 the ICQ button (columns 0-1), the bordered status canvas (2-3)
     * and the detach button (4). Fill 1 is BOTH, 3 is VERTICAL, and anchors 17, 10 and 13 are
     * WEST, CENTER and EAST. Returns true unconditionally.
     */
    public boolean initComponents() {
        this.currentOwnerUin = -1;
        this.handlerWindow = new HandlerWindow(this.dispatcher);
        this.contactList = new ContactListPanel(this, 8, true);
        this.systemList = new ContactListPanel(this, 6, false);
        // initGroups clears and refills contactList, so it has to run after both lists are
        // constructed.
        initGroups();
        setBackground(Color.lightGray);
        setTitle("");
        setIconImage(MediaLoader.iconImages[5]);
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 6;
        constraints.gridheight = 1;
        constraints.weightx = 100.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 1;
        constraints.anchor = 17;
        constraints.insets = new Insets(1, 2, 0, 2);
        this.toggleBar = new ToggleButtonPanel();
        layout.setConstraints(this.toggleBar, constraints);
        add(this.toggleBar);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 6;
        // The contact list spans 38 rows and is the only component with weighty 100, so it takes
        // all extra vertical space when the frame grows.
        constraints.gridheight = 38;
        constraints.weightx = 100.0D;
        constraints.weighty = 100.0D;
        constraints.fill = 1;
        constraints.anchor = 17;
        this.addUsersButton = new Button("Add Users");
        this.addUsersButton.setFont(StatusLabelItem.labelFont);
        // The button is placed inside the contact-list panel under the name "South", not in the
        // frame's grid.
        this.contactList.add("South", this.addUsersButton);
        layout.setConstraints(this.contactList, constraints);
        add(this.contactList);
        constraints.gridx = 0;
        constraints.gridy = 39;
        constraints.gridwidth = 6;
        constraints.gridheight = 1;
        constraints.weightx = 100.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 1;
        constraints.anchor = 17;
        // The system list is sized to one default contact row, with weighty 0 so it never
        // stretches.
        this.systemList.setPreferredHeight(ContactEntry.defaultRowHeight);
        this.systemList.setPreferredWidth(120);
        layout.setConstraints(this.systemList, constraints);
        add(this.systemList);
        constraints.gridx = 0;
        constraints.gridy = 40;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 3;
        constraints.anchor = 17;
        this.icqButton = new Button("ICQ");
        layout.setConstraints(this.icqButton, constraints);
        add(this.icqButton);
        constraints.gridx = 2;
        constraints.gridy = 40;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.weightx = 100.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 1;
        constraints.anchor = 10;
        this.statusCanvas = new StatusCanvas(MediaLoader.iconImages, false);
        this.statusBorder = new ThreeDBorder(this.statusCanvas, 1, 2);
        this.statusBorder.inset();
        layout.setConstraints(this.statusBorder, constraints);
        add(this.statusBorder);
        constraints.gridx = 4;
        constraints.gridy = 40;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 3;
        constraints.anchor = 13;
        this.detachButton = new ImageButton(MediaLoader.minimizeHoverIcon);
        layout.setConstraints(this.detachButton, constraints);
        add(this.detachButton);
        this.statusMenu = new MenuWindow(this);
        this.statusMenu.updateBaseSize();
        // Status entries use indices 50 to 57; handleEvent acts on 51 to 57, and 50 labels the
        // menu.
        this.statusMenu.addItem(new ListEntry("Status", 50, true));
        this.statusMenu.addItem(new ListEntry("Online/Connect", MediaLoader.getSmiley(5), 51, true));
        this.statusMenu.addItem(new ListEntry("Away", MediaLoader.getSmiley(6), 52, true));
        this.statusMenu.addItem(new ListEntry("N/A (Extended Away)", MediaLoader.getSmiley(40), 53, true));
        this.statusMenu.addItem(new ListEntry("Occupied (Urgent Msgs)", MediaLoader.getSmiley(12), 54, true));
        this.statusMenu.addItem(new ListEntry("DND (Do not Disturb)", MediaLoader.getSmiley(42), 55, true));
        this.statusMenu.addItem(new ListEntry("Privacy (Invisible)", MediaLoader.getSmiley(14), 56, true));
        this.statusMenu.addItem(new ListEntry("Offline/Disconnect", MediaLoader.getSmiley(7), 57, true));
        this.mainMenu = new MenuWindow(this);
        this.mainMenu.updateBaseSize();
        this.mainMenu.addItem(new ListEntry("Connect", MediaLoader.getSmiley(38), 100, true));
        // Connect starts with true and Disconnect with false, matching connectEnabled = true;
        // setConnected later flips the pair together.
        this.mainMenu.addItem(new ListEntry("Disconnect", MediaLoader.getSmiley(38), 101, false));
        this.connectEnabled = true;
        this.mainMenu.addItem(new ListEntry("ICQ Global Directory", 110, true));
        this.mainMenu.addItem(new ListEntry("Search/Add Users", MediaLoader.getSmiley(11), 111, true));
        this.mainMenu.addItem(new ListEntry("Future Users Watch", MediaLoader.getSmiley(8), 112, true));
        // Submenus are created with their parent menu; ownerMenu hangs under userMenu and gets its
        // entries later from addOwnerItems, with each entry's index set to an owner's UIN.
        MenuWindow userMenu = new MenuWindow(this, this.mainMenu);
        userMenu.updateBaseSize();
        this.ownerMenu = new MenuWindow(this, userMenu);
        this.ownerMenu.updateBaseSize();
        userMenu.addItem(new ListEntry("My Info", 1000, true));
        userMenu.addItem(new ListEntry("View/Change My Listings", null, 1001, true));
        userMenu.addItem(new ListEntry("My Computer", 1002, true));
        userMenu.addSubmenuItem(new ListEntry("Change User", null, 1003, true), this.ownerMenu);
        userMenu.addItem(new ListEntry("Register an Existing User", null, 1006, true));
        userMenu.addItem(new ListEntry("Remove ICQ# From Computer", null, 1007, true));
        userMenu.addItem(new ListEntry("ICQ Network Registration", 1004, true));
        userMenu.addItem(new ListEntry("Register A New User", null, 1005, true));
        userMenu.addItem(new ListEntry("Unregister Existing User", null, 1008, true));
        this.mainMenu.addSubmenuItem(new ListEntry("Current User (ICQ#)", MediaLoader.getSmiley(28), 113, true), userMenu);
        this.mainMenu.addItem(new ListEntry("My Settings", 120, true));
        this.mainMenu.addItem(new ListEntry("Preferences", MediaLoader.getSmiley(27), 121, true));
        MenuWindow helpMenu = new MenuWindow(this, this.mainMenu);
        helpMenu.updateBaseSize();
        helpMenu.addItem(new ListEntry("Goto Help Page", null, 1101, true));
        helpMenu.addItem(new ListEntry(1102, true));
        helpMenu.addItem(new ListEntry("About", null, 1103, true));
        this.mainMenu.addSubmenuItem(new ListEntry("Help", MediaLoader.getSmiley(26), 122, true), helpMenu);
        this.mainMenu.addItem(new ListEntry("Exit", 130, true));
        this.mainMenu.addItem(new ListEntry("Shut Down", MediaLoader.getSmiley(17), 131, true));
        this.toggleBar.setState(1);
        return true;
    }

    public void initGroups() {
        this.contactList.clearAll();
        // Five group header rows, 0 to 4, are added in order after clearing, so repeated calls do
        // not duplicate them.
        this.contactList.addItem(new StatusLabelItem(0));
        this.contactList.addItem(new StatusLabelItem(1));
        this.contactList.addItem(new StatusLabelItem(2));
        this.contactList.addItem(new StatusLabelItem(3));
        this.contactList.addItem(new StatusLabelItem(4));
    }

    public Dimension getMinimumDimension() {
        return minimumSize();
    }

    /**
     * Returns null until updateGeometry has computed minSize.
     */
    public Dimension minimumSize() {
        return this.minSize;
    }

    /**
     * Checks run in order: dialog results, the ICQ and detach buttons, mouse-downs on either list
     * canvas, status-canvas events, menu selections, and finally any remaining mouse-down, which
     * closes popups before deferring to the superclass. 1001 is Event.ACTION_EVENT, 501
     * MOUSE_DOWN, 504 MOUSE_ENTER and 505 MOUSE_EXIT. Each branch returns true, so a handled event
     * never reaches super.handleEvent.
     */
    public boolean handleEvent(Event event) {
        // results of the confirmation dialogs: 3 performs the pending action
        if (event.id == 1001) {
            if (event.target == this.exitDialog) {
                if (((Integer) event.arg).intValue() == 3) {
                    exitApplication();
                } else if (((Integer) event.arg).intValue() == 4) {
                }
                return true;
            }
            if (event.target == this.registerExistingDialog) {
                if (((Integer) event.arg).intValue() == 3) {
                    registerExistingUser();
                } else if (((Integer) event.arg).intValue() == 4) {
                }
                return true;
            }
            if (event.target == this.registerNewDialog) {
                if (((Integer) event.arg).intValue() == 3) {
                    registerNewUser();
                } else if (((Integer) event.arg).intValue() == 4) {
                }
                return true;
            }
            if (event.target == this.changeOwnerDialog) {
                if (((Integer) event.arg).intValue() == 3) {
                    changeOwner();
                } else if (((Integer) event.arg).intValue() == 4) {
                }
                return true;
            }
        }
        if ((event.target == this.icqButton) && (event.id == 1001)) {
            Point frameLocation = getLocation();
            Point buttonLocation = this.icqButton.getLocation();
            // Other popups are closed only when the main menu is not already open; if it is, it is
            // simply repositioned.
            if (!this.mainMenu.isShowing()) {
                hidePopupMenu();
            }
            this.mainMenu.resizeToContent();
            // The menu's bottom edge is placed on the button's top edge. Example: frame at
            // (100,50), button at (4,270) inside it, menu 200 high gives (104,120).
            this.mainMenu.showAt(frameLocation.x + buttonLocation.x, frameLocation.y + buttonLocation.y - this.mainMenu.getSize().height);
            return true;
        }
        if ((event.target == this.detachButton) && (event.id == 1001)) {
            hidePopupMenu();
            this.detachButton.paintRaised();
            showDetached();
            return true;
        }
        // A mouse-down in one list clears the other list's selection, so at most one list keeps a
        // selection.
        if ((event.target == this.contactList.canvas) && (event.id == 501)) {
            hideAllMenus();
            this.systemList.clearSelection();
            return true;
        }
        if ((event.target == this.systemList.canvas) && (event.id == 501)) {
            hideAllMenus();
            this.contactList.clearSelection();
            return true;
        }
        // Entering the status canvas raises its border and leaving insets it again; a mouse-down
        // opens the status menu above the border, the same way as the main menu. Every
        // status-canvas event is consumed.
        if (event.target == this.statusCanvas) {
            if (event.id == 504) {
                this.statusBorder.raise();
                this.statusBorder.repaint();
            } else if (event.id == 505) {
                this.statusBorder.inset();
                this.statusBorder.repaint();
            } else if (event.id == 501) {
                Point frameLocation = getLocation();
                if (!this.statusMenu.isShowing()) {
                    hidePopupMenu();
                }
                this.statusMenu.resizeToContent();
                this.statusMenu.showAt(frameLocation.x + this.statusBorder.getLocation().x, frameLocation.y + this.statusBorder.getLocation().y - this.statusMenu.getSize().height);
            }
            return true;
        }
        if ((event.target == this.addUsersButton) && (event.id == 1001)) {
            hidePopupMenu();
            searchAddUsers();
            return true;
        }
        if ((event.target instanceof MenuWindow) && (event.id == 1001)) {
            // The entry is saved before the popups close, because promptChangeOwner and
            // changeOwner read it later.
            this.selectedItem = (ListEntry) event.arg;
            hidePopupMenu();
            switch (this.selectedItem.index) {
                case 51:
                    goOnline();
                    break;
                case 52:
                    goAway();
                    break;
                case 53:
                    goNotAvailable();
                    break;
                case 54:
                    goOccupied();
                    break;
                case 55:
                    goDoNotDisturb();
                    break;
                case 56:
                    goInvisible();
                    break;
                case 57:
                    disconnect();
                    break;
                case 100:
                    connect();
                    break;
                case 101:
                    disconnect();
                    break;
                case 111:
                    searchAddUsers();
                    break;
                case 112:
                    openFutureWatch();
                    break;
                case 121:
                    openPreferences();
                    break;
                case 131:
                    promptExit();
                    break;
                case 1001:
                    showMyInfo();
                    break;
                case 1005:
                    promptRegisterNew();
                    break;
                case 1006:
                    promptRegisterExisting();
                    break;
                case 1007:
                    removeUinFromComputer();
                    break;
                case 1008:
                    unregisterUser();
                    break;
                case 1101:
                    SessionManager.openUrl("http://www.vendor.example/java/help");
                    break;
                case 1103:
                    showAbout();
                    break;
                default:
                    // entries of the owner menu carry the owner's ICQ# as index
                    if ((this.selectedItem.index > 10000) && (SessionManager.currentOwner.uin != this.selectedItem.index)) {
                        // Choosing the owner already in use does nothing.
                        // SessionManager.currentOwner is dereferenced here, so it must be set
                        // whenever the owner menu can be used.
                        promptChangeOwner();
                    }
                    break;
            }
            return true;
        }
        // Any other mouse-down still closes open popups before the event goes to the superclass.
        if (event.id == 501) {
            hidePopupMenu();
        }
        return super.handleEvent(event);
    }

    /**
     * Only the window currently on screen is repainted.
     */
    public void repaintAll() {
        if (!this.detached) {
            repaint();
            this.contactList.repaint();
            this.systemList.repaint();
        } else {
            this.compactFrame.repaint();
        }
    }

    /**
     * The compact frame opens at this frame's last recorded position, so the two windows swap in
     * place.
     */
    public void showDetached() {
        hide();
        this.compactFrame.setLocation(new Point(this.frameX, this.frameY));
        this.compactFrame.show();
        this.detached = true;
    }

    public void showAttached() {
        this.compactFrame.hide();
        setLocation(new Point(this.frameX, this.frameY));
        show();
        this.detached = false;
    }

    /**
     * The null checks allow calls before initComponents has built the menus.
     */
    public void hideAllMenus() {
        if ((this.statusMenu != null) && (this.statusMenu.isShowing())) {
            this.statusMenu.hideMenu();
        }
        if ((this.mainMenu != null) && (this.mainMenu.isShowing())) {
            this.mainMenu.hideMenu();
        }
        if ((this.ownerMenu != null) && (this.ownerMenu.isShowing())) {
            this.ownerMenu.hideMenu();
        }
    }

    /**
     * Also closes the list panels' own menus, which hideAllMenus does not reach.
     */
    public void hidePopupMenu() {
        hideAllMenus();
        if (this.contactList != null) {
            this.contactList.hideMenus();
        }
        if (this.systemList != null) {
            this.systemList.hideMenus();
        }
    }

    /**
     * Bounds add the current insets back to the stored client size. Example: 160x300 with insets
     * 4,4,23,4 gives 168x327 at (100,50), which also becomes the minimum size. It then shows
     * whichever window the detached flag selects.
     */
    public void updateGeometry() {
        Insets insets = getInsets();
        setBounds(new Rectangle(this.frameX, this.frameY, insets.left + insets.right + this.frameWidth, insets.top + insets.bottom + this.frameHeight));
        this.minSize = new Dimension(insets.left + insets.right + this.frameWidth, insets.top + insets.bottom + this.frameHeight);
        if (this.detached) {
            showDetached();
        } else {
            showAttached();
        }
        this.toggleBar.setState(1);
    }

    /**
     * Both status icons receive the mode, but only the visible one is repainted. Mode 0 counts as
     * disconnected and any other value as connected.
     */
    public void setDisplayMode(int mode) {
        this.compactFrame.icon.setStatus(mode);
        this.statusCanvas.setStatus(mode);
        if (this.detached) {
            this.compactFrame.icon.repaint();
        } else {
            this.statusCanvas.repaint();
        }
        if (mode == 0) {
            setConnected(false);
        } else {
            setConnected(true);
        }
    }

    /**
     * Level-6 contacts go to the system list and all others to the contact list; the other list's
     * selection is cleared.
     */
    public void addContact(ContactEntry contact) {
        if (contact.level == 6) {
            this.systemList.insertItem(contact);
            this.contactList.clearSelection();
        } else {
            this.contactList.insertItem(contact);
            this.systemList.clearSelection();
        }
    }

    public void setSortOrder(int order) {
        this.contactList.setDisplayMode(order);
    }

    /**
     * Appends one entry per element of SessionManager.owners, using the owner's UIN as the entry
     * index; it does not clear the menu first.
     */
    public void addOwnerItems() {
        int count = SessionManager.owners.size();
        for (int i = 0; i < count; i++) {
            ContactListSettings owner = (ContactListSettings) SessionManager.owners.elementAt(i);
            this.ownerMenu.addItem(new ListEntry(owner.getDisplayText(), null, owner.uin, true));
        }
    }

    /**
     * Clearing before addOwnerItems keeps owners from appearing twice, and the current owner is
     * re-marked because the cleared entries lost their image.
     */
    public void rebuildOwnerMenu() {
        if (this.ownerMenu.isShowing()) {
            this.ownerMenu.setVisible(false);
        }
        this.ownerMenu.clearItems();
        addOwnerItems();
        if (SessionManager.currentOwner != null) {
            markCurrentOwner(SessionManager.currentOwner.uin);
        }
    }

    /**
     * Moves the marker image. Example: with 12345 marked, markCurrentOwner(67890) clears the image
     * on 12345 and sets it on 67890; passing -1 only clears.
     */
    public void markCurrentOwner(int uin) {
        if (this.currentOwnerUin != -1) {
            this.ownerMenu.setItemImage(this.currentOwnerUin, null);
        }
        this.currentOwnerUin = uin;
        if (this.currentOwnerUin != -1) {
            this.ownerMenu.setItemImage(this.currentOwnerUin, MediaLoader.getSmiley(39));
        }
    }

    /**
     * The timer is stopped before the session shuts down, so no further tick reaches
     * SessionManager.
     */
    private final void cleanup() {
        stopPolling();
        SessionManager.shutdown();
    }

    /**
     * A level-6 contact goes into the system list and also becomes the marked owner in the owner
     * menu, and the contact list's sort order is set to 1. Other contacts only update the contact
     * list. Each updated list is validated and repainted.
     */
    public void updateContact(ContactEntry contact) {
        if (contact.level == 6) {
            this.systemList.insertContact(contact);
            markCurrentOwner(contact.uin);
            setSortOrder(1);
            this.systemList.validate();
            this.systemList.repaint();
        } else {
            this.contactList.insertContact(contact);
            this.contactList.validate();
            this.contactList.repaint();
        }
    }

    public void refreshLists() {
        this.contactList.restoreItems();
        this.systemList.restoreItems();
    }

    /**
     * Level-6 contacts are ignored; only the contact list is refreshed.
     */
    public void refreshContact(ContactEntry contact) {
        if (contact.level != 6) {
            this.contactList.refreshContact(contact);
        }
    }

    /**
     * Returns early when the level is unchanged, which avoids a relayout and repaint.
     */
    public void setContactStatus(ContactEntry contact, int level) {
        if (contact.level == level) {
            return;
        }
        this.contactList.setContactLevel(contact, level);
        this.contactList.validate();
        this.contactList.repaint();
    }

    /**
     * Only the contact list is searched; system-list entries are not removed here.
     */
    public void removeContact(ContactEntry contact) {
        this.contactList.removeContact(contact);
        this.contactList.validate();
        this.contactList.repaint();
    }

    /**
     * Differs from connect only in the third argument passed to SessionManager.connect.
     */
    public void goOnline() {
        SessionManager.connect(this, true, true);
    }

    public void connect() {
        SessionManager.connect(this, true, false);
    }

    public void disconnect() {
        SessionManager.disconnect(true, false);
    }

    public void goAway() {
        SessionManager.setAway();
    }

    public void goNotAvailable() {
        SessionManager.setNotAvailable();
    }

    public void goInvisible() {
        SessionManager.setInvisible();
    }

    public void goOccupied() {
        SessionManager.setOccupied();
    }

    public void goDoNotDisturb() {
        SessionManager.setDoNotDisturb();
    }

    public void showMyInfo() {
        SessionManager.editMyListings();
    }

    public void searchAddUsers() {
        SessionManager.openUserSearch(false);
    }

    public void openFutureWatch() {
        SessionManager.openUserSearch(true);
    }

    /**
     * A confirmation dialog appears only while a list entry is selected; otherwise registration
     * starts at once. The dialog's answer comes back through handleEvent, where result 3 calls
     * registerNewUser.
     */
    public void promptRegisterNew() {
        if (hasSelection()) {
            this.registerNewDialog = new MessageDialog(this, null, true);
            this.registerNewDialog.configureMessage(50, "register a new user now");
            this.registerNewDialog.display();
        } else {
            registerNewUser();
        }
    }

    public void registerNewUser() {
        SessionManager.startRegistration((byte) 3, true);
    }

    public void promptRegisterExisting() {
        if (hasSelection()) {
            this.registerExistingDialog = new MessageDialog(this, null, true);
            this.registerExistingDialog.configureMessage(50, "regsiter an existing user now");
            this.registerExistingDialog.display();
        } else {
            registerExistingUser();
        }
    }

    public void registerExistingUser() {
        SessionManager.registerExistingUser(false);
    }

    public void openPreferences() {
        SessionManager.showPreferences(this);
    }

    public void showAbout() {
        SessionManager.showAbout(this);
    }

    public void promptExit() {
        if (hasSelection()) {
            this.exitDialog = new MessageDialog(this, null, true);
            this.exitDialog.configureMessage(50, "exit now");
            this.exitDialog.display();
        } else {
            exitApplication();
        }
    }

    /**
     * Stops polling and shuts down the session, then closes the window; System.exit(0) ends the
     * JVM, so this never returns.
     */
    public void exitApplication() {
        cleanup();
        setVisible(false);
        dispose();
        System.exit(0);
    }

    /**
     * Same confirm-or-run pattern as the other prompts; changeOwner reads selectedItem only when
     * the dialog answers.
     */
    private final void promptChangeOwner() {
        if (hasSelection()) {
            this.changeOwnerDialog = new MessageDialog(this, null, true);
            this.changeOwnerDialog.configureMessage(50, "change owner now");
            this.changeOwnerDialog.display();
        } else {
            changeOwner();
        }
    }

    private final void changeOwner() {
        SessionManager.changeOwner(this.selectedItem.index);
    }

    private final void removeUinFromComputer() {
        SessionManager.removeUser((byte) 2);
    }

    private final void unregisterUser() {
        SessionManager.removeUser((byte) 3);
    }

    /**
     * When connected, Connect is unchecked and Disconnect checked; the reverse applies when
     * disconnected. The connectEnabled guard skips calls that would not change the menu.
     */
    public void setConnected(boolean connected) {
        if (connected) {
            if (this.connectEnabled) {
                this.mainMenu.setItemChecked(100, false);
                this.mainMenu.setItemChecked(101, true);
                this.connectEnabled = false;
            }
        } else if (!this.connectEnabled) {
            this.mainMenu.setItemChecked(100, true);
            this.mainMenu.setItemChecked(101, false);
            this.connectEnabled = true;
        }
    }

    /**
     * True when either list has a selection; a list that has not been built counts as none.
     */
    public boolean hasSelection() {
        boolean selected = false;
        if (this.contactList != null) {
            selected |= this.contactList.hasSelection();
        }
        if (this.systemList != null) {
            selected |= this.systemList.hasSelection();
        }
        return selected;
    }

    public ContactEntry getSelectedContact() {
        ContactEntry contact = null;
        if (this.systemList != null) {
            // systemList is asked first, so its pending event wins whenever it has one.
            contact = this.systemList.getSelectedItem();
        }
        if ((this.contactList != null) && (contact == null)) {
            contact = this.contactList.getSelectedItem();
        }
        // Returns null when neither list has a selection.
        return contact;
    }

    /**
     * Resets the tick counter and starts a PollTimer bound to this frame.
     */
    private final void startPolling() {
        this.tickCount = 0;
        this.pollTimer = new PollTimer(this, 75);
        this.pollTimer.start();
    }

    private final void stopPolling() {
        if (this.pollTimer != null) {
            this.pollTimer.stop();
            this.pollTimer = null;
        }
        this.tickCount = 0;
    }

    /**
     * Each callback lets DialogPaint notify windows. Every seventh callback also calls
     * SessionManager.tick(500), animates either the compact icon or both lists and the status
     * canvas, and resets the counter. Example: callbacks 1 to 6 only notify, and callback 7 also
     * animates.
     */
    private final void handleTimer(int code) {
        this.tickCount += 1;
        // every seventh tick advances the list and status animations
        if (this.tickCount == 7) {
            SessionManager.tick(500);
            if (this.detached) {
                this.compactFrame.updateIcon();
            } else {
                this.contactList.drawItems();
                this.systemList.drawItems();
                this.statusCanvas.animate();
            }
            this.tickCount = 0;
        }
        DialogPaint.notifyWindows();
    }

    /**
     * Mirrors every title onto compactFrame, which is why that frame must exist before any call.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        this.compactFrame.setTitle(title);
    }

    /**
     * Both listeners are constructed with this frame.
     */
    public void jbInit() throws Exception {
        addWindowListener(new ControllerWindowListener(this));
        addComponentListener(new ControllerBoundsListener(this));
    }

    /**
     * The recorded position lets detach and attach reopen at the same place; popups close because
     * they were positioned for the old location.
     */
    void onMoved(ComponentEvent event) {
        hidePopupMenu();
        this.frameX = getLocation().x;
        this.frameY = getLocation().y;
    }

    /**
     * The stored size excludes the insets, matching updateGeometry, which adds them back.
     */
    void onResized(ComponentEvent event) {
        hidePopupMenu();
        this.frameWidth = getSize().width - getInsets().left - getInsets().right;
        this.frameHeight = getSize().height - getInsets().top - getInsets().bottom;
    }

    /**
     * Closing the window goes through promptExit, so it either asks for confirmation or exits
     * immediately.
     */
    void onWindowClosing(WindowEvent event) {
        promptExit();
    }
}
