// Stands in for the missing VectorViewManager of the jbcl library.
package borland.jbcl.model;

public interface VectorViewManager
{
	public ItemPainter getVectorPainter(int index, Object item, int state);
	public ItemEditor getVectorEditor(int index, Object item, int state);
}
