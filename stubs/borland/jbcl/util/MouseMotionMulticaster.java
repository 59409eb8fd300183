// Stands in for the missing MouseMotionMulticaster of the jbcl library: passes mouse motion on to its listeners.
package borland.jbcl.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class MouseMotionMulticaster implements MouseMotionListener {

  private transient MouseMotionListener listeners;

  public void mouseDragged(MouseEvent event) {
    MouseMotionListener localList = listeners;
    if (localList != null) localList.mouseDragged(event);
  }

  public void mouseMoved(MouseEvent event) {
    MouseMotionListener localList = listeners;
    if (localList != null) localList.mouseMoved(event);
  }

  public final synchronized void addMouseMotionListener(MouseMotionListener listener) {
    listeners = AWTEventMulticaster.add(listeners, listener);
  }

  public final synchronized void removeMouseMotionListener(MouseMotionListener listener) {
    listeners = AWTEventMulticaster.remove(listeners, listener);
  }
}
