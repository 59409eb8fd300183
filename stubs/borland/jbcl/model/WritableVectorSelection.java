// Stands in for the missing WritableVectorSelection of the jbcl library.
package borland.jbcl.model;

public interface WritableVectorSelection extends VectorSelection
{
	public void clearSelection();
	public void setSelection(int[] indices);
	public void setSelectedIndex(int index);
	public void setEventsEnabled(boolean enabled);
}
