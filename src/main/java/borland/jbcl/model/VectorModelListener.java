/*
 * Receives vector model events for whole-list changes and single-item changes.
 */
package borland.jbcl.model;

import java.util.EventListener;

  public interface VectorModelListener extends EventListener
{
	public void listChanged(VectorModelEvent ice);
	public void itemChanged(VectorModelEvent ice);
}
