// Stands in for the missing EventMulticaster of the jbcl library: hands each DispatchableEvent to every listener.
package borland.jbcl.util;

import java.util.EventListener;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventMulticaster {

  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

  public void add(EventListener listener) {
    listeners.addIfAbsent(listener);
  }

  public void remove(EventListener listener) {
    listeners.remove(listener);
  }

  public void addListener(EventListener listener) {
    add(listener);
  }

  public void removeListener(EventListener listener) {
    remove(listener);
  }

  public boolean hasListeners() {
    return !listeners.isEmpty();
  }

  public void dispatch(DispatchableEvent event) {
    for (EventListener listener : listeners)
      event.dispatch(listener);
  }

  /**
   * Asks the listeners before a change; none can refuse, so it is always granted.
   */
  public boolean fireRequest(DispatchableEvent event) {
    dispatch(event);
    return true;
  }

  public void fireChanged(DispatchableEvent event) {
    dispatch(event);
  }
}
