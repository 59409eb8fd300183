/*
 * Callback that receives singleton model change events.
 */
package borland.jbcl.model;

import java.util.EventListener;

  public interface SingletonModelListener extends EventListener
{
  public void modelChanged(SingletonModelEvent sme);
}
