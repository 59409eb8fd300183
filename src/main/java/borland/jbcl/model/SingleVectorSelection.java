/*
 * Holds at most one selected index, with -1 meaning that nothing is selected, and notifies vector
 * selection listeners. The setters fire SELECTION_CHANGED and the deselect methods fire
 * SELECTION_CLEARED. These events are built without an index, so listeners read the selection back
 * from this object.
 */
package borland.jbcl.model;

import borland.jbcl.util.EventMulticaster;

public class SingleVectorSelection
	implements WritableVectorSelection
{
	private int selectedIndex = -1;
	private EventMulticaster listeners;
	private boolean eventsEnabled = true;

	public SingleVectorSelection() {
		listeners = new EventMulticaster();
	}

	public SingleVectorSelection(int index) {
		listeners = new EventMulticaster();
		selectedIndex = index;
	}

	// -------------------------------------------------
	// VectorSelection Interface

	public boolean isSelected(int pos){
		return pos == selectedIndex;
	}
	public int getSelectionCount(){
		return selectedIndex != -1 ? 1 : 0;
	}
	public int[] getSelectedIndices() {
		// Returns an empty array when nothing is selected, otherwise a one-element array holding
		// the index.
		int[] array = new int[selectedIndex != -1 ? 1 : 0];

		if(selectedIndex != -1)
			array[0] = selectedIndex;

		return array;
	}

	// Admin routine for SelectionListener
	public void addListener(VectorSelectionListener vsl){
		listeners.add(vsl);
	}
	public void removeListener(VectorSelectionListener vsl){
		listeners.remove(vsl);
	}

	// ----------------------------------------------------
	// WritableVectorSelection Interface

	public void setSelectionIndices(int[] array){
		setSelection(array);
	}
	public void setSelectedIndex(int pos){
		if(selectedIndex == pos)
			return;

		selectedIndex = pos;
		fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CHANGED));
	}
	/**
	 * Only the first entry is used: {4, 7} selects 4 and drops 7. An empty array changes nothing.
	 */
	public void setSelection(int[] array){

		if((array.length > 0) &&
			 (selectedIndex != array[0])){
			selectedIndex = array[0];
			fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CHANGED));
		}
	}
	/**
	 * The x argument is ignored; y becomes the selected index.
	 */
	public void setSelectedIndexAt(int x, int y){
		if(selectedIndex == y)
			return;

		selectedIndex = y;
		fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CHANGED));
	}
	public void deselect(int pos){
		if(selectedIndex == pos){
			selectedIndex = -1;

			// Fire event
			fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CLEARED));
		}
	}
	/**
	 * Stops at the first entry equal to the selection, so at most one clear event fires.
	 */
	public void deselectIndices(int[] array){
		for(int idx = 0; idx < array.length; idx++){
			if(selectedIndex == array[idx]){
				selectedIndex = -1;

				// Fire event
				fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CLEARED));
				return;
			}
		}
	}

	/**
	 * Both bounds are inclusive: with index 5 selected, deselectRange(2, 5) clears it while
	 * deselectRange(6, 9) does not.
	 */
	public void deselectRange(int from, int to){
		if((selectedIndex < from) || (selectedIndex > to))
			return;

		selectedIndex = -1;

		// Fire event
		fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CLEARED));
	}

	public void clearSelection(){
		if(selectedIndex == -1)
			return;

		selectedIndex = -1;

		// Fire event
		fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CLEARED));
	}

	/**
	 * Unlike the setters, this fires SELECTION_CHANGED on every call with true, even when events
	 * were already on.
	 */
	public void setEventsEnabled(boolean state){
		eventsEnabled = state;
		if(state)
			fireEvent(new VectorSelectionEvent(this, VectorSelectionEvent.SELECTION_CHANGED));
	}

	// Protected routines
	protected void fireEvent(VectorSelectionEvent evt){
		if(eventsEnabled && listeners.hasListeners())
			listeners.dispatch(evt);
	}

	// ------------------------------------------------------
	// Debugging Strings

	public final String toString() {
		String name = getClass().getName();

		// Prints the simple class name and the state, for example SingleVectorSelection[index=3].
		return name.substring(name.lastIndexOf('.') + 1) +
				   "[" + describeSelection()  + "]";
	}

	protected String describeSelection(){
		return "index=" + selectedIndex;
	}
}
