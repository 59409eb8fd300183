/*
 * Relays each move of a ContactFrame to its onMoved, which closes the menu and stores the new
 * position in the parent.
 */
package Calvatec.ICQ.NetAware;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ContactFrameMoveListener extends ComponentAdapter {
  ContactFrameMoveListener(ContactFrame adaptee) { this.adaptee = adaptee; }
  public void componentMoved(ComponentEvent e) { adaptee.onMoved(e); }
  ContactFrame adaptee;
}
