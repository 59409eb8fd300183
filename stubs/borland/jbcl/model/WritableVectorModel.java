// Stands in for the missing WritableVectorModel of the jbcl library.
package borland.jbcl.model;

public interface WritableVectorModel extends VectorModel
{
	public void setEventsEnabled(boolean enabled);
	public void clear();
	public void add(Object item);
	public void insert(int index, Object item);
	public void set(int index, Object item);
	public void remove(int index);
}
