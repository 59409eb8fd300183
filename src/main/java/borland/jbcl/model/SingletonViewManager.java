/*
 * Chooses the painter and editor for a single value and state.
 */
package borland.jbcl.model;

public interface SingletonViewManager
{
	public ItemPainter getSingletonPainter(Object item, int state);
	public ItemEditor getSingletonEditor(Object item, int state);
}
