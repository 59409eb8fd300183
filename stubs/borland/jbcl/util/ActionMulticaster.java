// Stands in for the missing ActionMulticaster of the jbcl library: passes action events on to its listeners.
package borland.jbcl.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionMulticaster implements ActionListener {

  private transient ActionListener listeners;

  public synchronized void add(ActionListener listener) {
    listeners = AWTEventMulticaster.add(listeners, listener);
  }

  public synchronized void remove(ActionListener listener) {
    listeners = AWTEventMulticaster.remove(listeners, listener);
  }

  public void dispatch(ActionEvent event) {
    ActionListener localList = listeners;
    if (localList != null)
      localList.actionPerformed(event);
  }

  public void actionPerformed(ActionEvent event) {
    dispatch(event);
  }
}
