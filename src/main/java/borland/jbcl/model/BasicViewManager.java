/*
 * Supplies one shared painter and one shared editor to singleton, vector, matrix and graph views.
 * Every lookup method ignores the location, item and state it is given and returns the current
 * painter or editor, which stays null until a constructor or setter provides it.
 */
package borland.jbcl.model;

public class BasicViewManager
	implements SingletonViewManager,VectorViewManager, MatrixViewManager, GraphViewManager
{
	// A basic view manager that responds to the basic model
	// view types.  The ItemPainter can be changed after instantiation.

	ItemPainter painter;
	/**
	 * Both fields are package-private, so classes in this package can read or replace them without
	 * going through the setters.
	 */
	ItemEditor editor;

	public BasicViewManager() {
	}
	public BasicViewManager(ItemPainter painter){
		this.painter = painter;
	}
	public BasicViewManager(ItemPainter painter,ItemEditor editor){
		this.painter = painter;
		this.editor = editor;
	}

	/**
	 * A new painter takes effect on the next lookup, since none is cached per view or item.
	 */
	public void setPainter(ItemPainter painter){this.painter = painter;}
	public ItemPainter getPainter(){return painter;}

	public void setEditor(ItemEditor editor){this.editor = editor;}
	public ItemEditor getEditor(){return editor;}





	// Singleton Interface

	public ItemPainter getSingletonPainter(Object item, int state) {
		return painter;
	}
	public ItemEditor getSingletonEditor(Object item, int state) {
		return editor;
	}

	// VectorViewManager Interface

	public ItemPainter getVectorPainter(int index, Object item, int state){
		return painter;
	}
	public ItemEditor getVectorEditor(int index, Object item, int state){
		return editor;
	}


	// MatrixViewManager Interface

	public ItemPainter getMatrixPainter(int row, int col, Object item, int state) {
		return painter;
	}
	public ItemEditor getMatrixEditor(int row, int col, Object item, int state) {
		return editor;
	}


	// GraphViewManager Interface

	public ItemPainter getGraphPainter(GraphLocation loc, Object item, int state) {
		return painter;
	}
	public ItemEditor getGraphEditor(GraphLocation loc, Object item, int state){
		return editor;
	}
}
