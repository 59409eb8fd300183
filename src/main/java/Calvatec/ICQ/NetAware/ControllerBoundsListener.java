/*
 * Relays move and resize events of a ContactListFrame to its onMoved and onResized methods, one
 * call per event.
 */
package Calvatec.ICQ.NetAware;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ControllerBoundsListener extends ComponentAdapter {
  ControllerBoundsListener(ContactListFrame adaptee) { this.adaptee = adaptee; }
  public void componentMoved(ComponentEvent e) { adaptee.onMoved(e); }
  public void componentResized(ComponentEvent e) { adaptee.onResized(e); }
  ContactListFrame adaptee;
}
