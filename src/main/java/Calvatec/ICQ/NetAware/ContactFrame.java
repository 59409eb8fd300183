package Calvatec.ICQ.NetAware;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.ListEntry;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.ListUI.MenuWindow;
import Calvatec.ICQ.ListUI.StatusCanvas;
import Calvatec.ICQ.Utils.VectorList;

import gjt.ImageButton;
import gjt.ThreeDBorder;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

/**
 * Small frame with a status icon and a minimize button. Right-clicking the icon opens a menu with
 * fixed items (ids 1000–1006), a Status submenu (ids 50–57) and a Message submenu whose ids are
 * MESSAGE_BASE plus contact positions.
 */
public class ContactFrame extends Frame implements StatusConstants {
  public ContactFrame(ContactListFrame parent) { 
    this.parent = parent;
    contacts = new VectorList();
    buildUI(); 
    // If listener registration throws, the frame is still kept, but moves and closing are then not
    // forwarded.
    try { addListeners(); } catch (Exception e) {} 
  }
  
  public boolean buildUI() {
    setBackground(Color.lightGray);
    setIconImage(MediaLoader.iconImages[1 + 4]);

    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);
    GridBagConstraints cn = new GridBagConstraints();

    iconToggled = true;

    cn.gridx = 2;
    cn.gridy = 41;
    cn.gridwidth = 2;
    cn.gridheight = 1;
    // The border takes all extra width. The button has zero weight, so it keeps its own size at
    // the east edge.
    cn.weightx = 1000;
    cn.weighty = 1.0;
    cn.fill = GridBagConstraints.BOTH;
    cn.anchor = GridBagConstraints.CENTER;
    icon = new StatusCanvas(MediaLoader.iconImages, true);
    border = new ThreeDBorder(icon, 1, 2);
    // Starts the border in the same state that mouse-exit restores.
    border.inset(); 
    gb.setConstraints(border, cn);  add(border);

    cn.gridx = 4;
    cn.gridy = 41;
    cn.gridwidth = 1;
    cn.gridheight = 1;
    cn.weightx = 0;
    cn.weighty = 0;
    cn.fill = GridBagConstraints.VERTICAL;
    cn.anchor = GridBagConstraints.EAST;
    button = new ImageButton(MediaLoader.minimizeIcon);
    gb.setConstraints(button, cn); add(button);

    /* create menu */
    menu = new MenuWindow(this);
  	menu.updateBaseSize();
    menu.addItem(new ListEntry("Receive", null, 1000, false));
    menu.addItem(new ListEntry(1001, false));
    menu.addItem(new ListEntry("Open ICQ", null, 1002, true));
    
  	messageMenu = new MenuWindow(this);
  	messageMenu.updateBaseSize();
    menu.addItem(new ListEntry(1005, true));
    menu.addSubmenuItem(new ListEntry("Message", null, 1006, true), messageMenu);
  	
    statusMenu = new MenuWindow(this);
   	statusMenu.updateBaseSize();
  	statusMenu.addItem(new ListEntry("Status", 50, true));
  	statusMenu.addItem(new ListEntry("Online/Connect", MediaLoader.getSmiley(5), 51, true));
  	statusMenu.addItem(new ListEntry("Away", MediaLoader.getSmiley(6), 52, true));
  	statusMenu.addItem(new ListEntry("N/A (Extended Away)", MediaLoader.getSmiley(40), 53, true));
  	statusMenu.addItem(new ListEntry("Occupied (Urgent Msgs)", MediaLoader.getSmiley(12), 54,    true));
  	statusMenu.addItem(new ListEntry("DND (Do not Disturb)", MediaLoader.getSmiley(42), 55, true));
  	statusMenu.addItem(new ListEntry("Privacy (Invisible)", MediaLoader.getSmiley(14), 56, true));
  	statusMenu.addItem(new ListEntry("Offline/Disconnect", MediaLoader.getSmiley(7), 57, true));
  	menu.addItem(new ListEntry(1003, true));
    menu.addSubmenuItem(new ListEntry("Status", null, 1004, true), statusMenu);

    // Record whether the Receive pair (1000/1001) and the Message pair (1005/1006) are currently
    // checked, so the menu handler only re-checks them when they are off.
    visible[0] = false;
    visible[1] = false;    
    
    height = border.getSize().height;
    width = border.getSize().width;
    pack();
    return true;
  }

  public boolean handleEvent(Event e) {
    ContactEntry entry = parent.getSelectedContact();
    if (e.target == button && e.id == Event.ACTION_EVENT) { hideMenu(); button.paintRaised(); toggleDocking(); return true;}
    else if (e.target == icon) {
      if (e.id == Event.MOUSE_ENTER) { border.raise(); border.repaint(); } 
      else if (e.id == Event.MOUSE_EXIT) { border.inset(); border.repaint(); }
      else if (e.id == Event.MOUSE_DOWN && (e.modifiers & Event.META_MASK) != 0) {
        Point loc = getLocation();
        if (!menu.isShowing()) hideMenu();
        // Receive is offered only when a contact has a nonzero iconId (a pending event).
        if (entry != null && entry.iconId != 0) {
          if (!visible[0]) { menu.setItemChecked(1000, true); menu.setItemChecked(1001, true); visible[0] = true;}
        } else {
          menu.setItemChecked(1000, false); menu.setItemChecked(1001, false); visible[0] = false;
        }
        // Message is offered only while at least one contact is listed.
        if (contacts.count() > 0) {
          if (!visible[1]) { menu.setItemChecked(1005, true); menu.setItemChecked(1006, true); visible[1] = true;}
        } else {
          menu.setItemChecked(1005, false); menu.setItemChecked(1006, false); visible[1] = false;
        }
        menu.resizeToContent();
        // Screen position of the menu is the frame location plus the border offset: below the
        // border's horizontal centre. Frame (100,200), border at (4,20) sized 80x30 gives
        // (144,250).
        menu.showAt(loc.x + border.getLocation().x + border.getSize().width / 2, loc.y + border.getLocation().y + border.getSize().height);
      } else if (e.id == Event.MOUSE_DOWN) { // left click
        hideMenu();
        // A double click opens a contact's pending event, or toggles docking when none waits.
        if (e.clickCount > 1) {
          if (entry != null) SessionManager.showPendingEvent(entry);
          else toggleDocking();
        }
      }
      // Every icon event is consumed here, including ones not handled above.
      return true;
    } else if (e.target instanceof MenuWindow) {
      if (e.id == Event.ACTION_EVENT) {
        selection = (ListEntry) e.arg;
        hideMenu();
        // All ids share one switch. Status ids 51–57 and fixed ids are matched first, and any
        // id from MESSAGE_BASE up is read as MESSAGE_BASE plus a contact position.
        switch (selection.index) {
        case 1002:   toggleDocking(); break;
        case 51: parent.goOnline(); break;
        case 57: parent.disconnect(); break;
        case 52: parent.goAway(); break;
        case 56: parent.goInvisible(); break;
        case 53: parent.goNotAvailable(); break;
        case 55: parent.goDoNotDisturb(); break;
        case 54: parent.goOccupied(); break;
        case 1000: openSelected(entry); break;
        default:
          // items of the message submenu carry MESSAGE_BASE plus the contact's position as index
          if (selection.index >= MESSAGE_BASE) openContactAt(selection.index - MESSAGE_BASE);
          break;
        }
        return true;
      }
    } 
    return super.handleEvent(e);
  }

  private void openSelected(ContactEntry u) {
    SessionManager.showPendingEvent(u);
  }

  private void toggleDocking() { parent.showAttached(); }

  /**
   * The index must be within contacts. Menu ids equal MESSAGE_BASE plus positions because both are
   * filled in the same loop.
   */
  public void openContactAt(int index) { SessionManager.openMessageDialog((ContactEntry) contacts.elementAt(index), false); }

  public void clearContacts() {
    messageMenu.clearItems();
    contacts.clearAll();
  }
  
  public void updateContacts(VectorList c) { 
    /* rebuild the message submenu from the given list */
    if (messageMenu.isShowing()) messageMenu.hideMenu();
    if (contacts.count() > 0) {
      messageMenu.clearItems();
      contacts.clearAll();
    }
    int index = 0;
    // The scan stops at the first node deeper than level 1. Index counts only kind-0 nodes, so
    // nodes of kinds [1,0,0] give ids MESSAGE_BASE and MESSAGE_BASE + 1 for contacts 0 and 1.
    for (int i = 0; i < c.count(); i++) {
      Calvatec.ICQ.ListStuff.ListEntry el = (Calvatec.ICQ.ListStuff.ListEntry) c.elementAt(i);
      if (el.level > 1) break; // only look at root/level 1 elements
      if (el.type == 0) { // only entries of kind 0 get a menu item
        messageMenu.addItem(new ListEntry(el.label, null, MESSAGE_BASE + index, true));
        contacts.addElement(el);
        index++;
      }
    }
  }
  
  private void hideMenu() { if (menu != null && menu.isShowing()) menu.hideMenu(); }
  
  public void updateIcon()  {
    ContactEntry entry = parent.getSelectedContact();
    // Each call with a pending icon flips iconToggled, so successive calls alternate the flag
    // passed to setMessage.
    if (entry == null || (entry != null && entry.iconId == 0)) {
      icon.animate();
    } else {
      if (entry != null) icon.setMessage(entry.label, entry.iconId, iconToggled);
      iconToggled = !iconToggled;
    }
  }
  
  public void addListeners() throws Exception {
    addWindowListener(new ContactFrameWindowListener(this));
    addComponentListener(new ContactFrameMoveListener(this));
  }
  
  void onMoved(ComponentEvent e) { 
    // The menu position was computed from the old frame location, so hide it. The parent keeps the
    // last location.
    hideMenu(); 
    parent.frameX = getLocation().x;
    parent.frameY = getLocation().y;
  }

  /**
   * The frame is not disposed here; the parent's exit prompt decides.
   */
  void onClosing(WindowEvent e) { parent.promptExit(); }
  
  private int width, height;
  public StatusCanvas icon; 
  private ThreeDBorder border;
  private MenuWindow menu, statusMenu, messageMenu;
  private ListEntry selection;
  private ContactListFrame parent;
  private VectorList contacts;
  private boolean visible[] = new boolean[2];
  private ImageButton button;
  private boolean iconToggled;
  private static final int MESSAGE_BASE = 2000;
}
