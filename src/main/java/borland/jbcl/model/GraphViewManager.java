/*
 * Chooses the painter and editor for an item at a graph location and state.
 */
package borland.jbcl.model;

public interface GraphViewManager
{
	public ItemPainter getGraphPainter(GraphLocation loc, Object item, int state);
	public ItemEditor getGraphEditor(GraphLocation loc, Object item, int state);
}
