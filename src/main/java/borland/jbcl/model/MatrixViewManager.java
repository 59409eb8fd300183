/*
 * Chooses the painter and editor for a matrix cell's item and state.
 */
package borland.jbcl.model;

public interface MatrixViewManager
{
	public ItemPainter getMatrixPainter(int col, int row, Object item, int state);
	public ItemEditor getMatrixEditor(int col, int row, Object item, int state);
}
