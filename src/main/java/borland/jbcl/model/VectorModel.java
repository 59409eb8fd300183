/*
 * Read-only list model offering indexed lookup, size, search and change listeners.
 */
package borland.jbcl.model;

public interface VectorModel
{
	public Object get(int index);
	public int size();
	public int indexOf(Object match);

	public void addListener(VectorModelListener vml);
	public void removeListener(VectorModelListener vml);
}
