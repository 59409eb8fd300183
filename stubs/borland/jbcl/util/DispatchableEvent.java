// Stands in for the missing DispatchableEvent of the jbcl library: an event that knows which listener method to call.
package borland.jbcl.util;

import java.util.EventListener;
import java.util.EventObject;

public abstract class DispatchableEvent extends EventObject {

  public DispatchableEvent(Object source) {
    super(source);
  }

  public abstract void dispatch(EventListener listener);

  protected String describeChange() {
    return "";
  }

  public String toString() {
    return getClass().getName() + "[" + describeChange() + "]";
  }
}
