/*
 * Relays a ContactListFrame's window-close request to its onWindowClosing; other window events
 * keep the adapter's empty defaults.
 */
package Calvatec.ICQ.NetAware;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ControllerWindowListener extends WindowAdapter {
  ControllerWindowListener(ContactListFrame adaptee) { this.adaptee = adaptee; }
  public void windowClosing(WindowEvent e) { adaptee.onWindowClosing(e); }
  ContactListFrame adaptee;
}
