/*
 * Read-only single-value model that notifies listeners of changes.
 */
package borland.jbcl.model;

	public interface SingletonModel
{
	public Object getValue();

	public void addListener(SingletonModelListener sml);
	public void removeListener(SingletonModelListener sml);
}
