/*
 * Relays a window-close request to ContactFrame.onClosing, which has the parent frame prompt for
 * exit.
 */
package Calvatec.ICQ.NetAware;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContactFrameWindowListener extends WindowAdapter {
  ContactFrameWindowListener(ContactFrame adaptee) { this.adaptee = adaptee; }
  public void windowClosing(WindowEvent e) { adaptee.onClosing(e); }
  ContactFrame adaptee;
}
