/*
 * Wraps a growable JGL Array as a writable vector model: edits go to the array, and then a
 * VectorModelEvent goes to registered listeners through the multicaster unless events are turned
 * off. The editable flag gates setSize, add, insert, removeAt, remove and clear, while set,
 * insertElement and setElements write regardless of it. Event type 2 is sent when the whole
 * content is replaced or cleared, or when events are re-enabled.
 */
package borland.jbcl.model;

import COM.objectspace.jgl.Array;
import COM.objectspace.jgl.ArrayIterator;

import borland.jbcl.util.EventMulticaster;

public class BasicVectorContainer
	implements WritableVectorModel
{
	// NOTE: This class is soley intended to be an encapsulation of a
	// Java Object and to provide support for event multicasting.
	// Derived classes should be used for validation based upon
	// data type, range constraints etc.

	private Array array;
	private boolean editable = true;
	private EventMulticaster listeners = new EventMulticaster();
	private boolean eventsEnabled = true;


	public BasicVectorContainer() {
		array = new Array();
	}
	public BasicVectorContainer(int size) {
		array = new Array(size);
	}
	public BasicVectorContainer(int size, Object fill) {
		array = new Array(size, fill);
	}
	public BasicVectorContainer(Object[] elements) {
		array = new Array(elements);
	}
	public BasicVectorContainer(COM.objectspace.jgl.Array object) {
		array = new Array(object);
	}


    public Object[] toArray(){
			Object[] srcArray = new Object[array.size()];

			array.copyTo(srcArray);
			return srcArray;
    }
    public void setElements(Object[] srcArray){
			array = new Array(srcArray);
    	fireEvent( new VectorModelEvent(this,2));
		}


	// --------------------------------------------------------------
	// VectorModel implementation


 	public Object get(int index) {
 		// Out-of-range indexes give null instead of an exception: with five elements, get(5) and
 		// get(-1) both return null.
 		if((index >= 0) && (array.size() > index))
			return array.at(index);
		else
			return null;
	}

    public int size() {
		 return array.size();
    }
	public int indexOf(Object match) {
		return array.indexOf(match);
	}

	/**
	 * Fires no event and does nothing when not editable. Shrinking removes from the end one
	 * element at a time: going from size 5 to 3 removes index 4, then index 3.
	 */
	public void setSize(int toBeSize) {
		int currSize = array.size();

		if(editable && (toBeSize != currSize)){
			// Grow by appending nulls, shrink by removing from the end
			if(toBeSize > currSize){
				// Need to Grow
				for(int idx = currSize; idx < toBeSize; idx++)
					array.add(null);
			}else{
				for(int idx = currSize; idx > toBeSize; --idx)
					array.remove(idx - 1);
			}
		}
	}

	// Admin methods
	public void addListener(VectorModelListener l){listeners.add(l);}
	public void removeListener(VectorModelListener l){listeners.remove(l);}

	// -----------------------------------------------------------
	// WritableVectorModel Implementation
	public boolean isValidIndex(int index, boolean b1) {
		// Accepts any non-negative index below the current size.
		return (index >= 0) && (index < array.size());
	}


	public void insertElement(int index, Object item) {
		array.put(index, item);
    fireEvent(new VectorModelEvent(this,17, index));
	}
	public void set(int index, Object item) {insertElement(index, item);}
	public void remove(int index) {removeAt(index);}
	public void fireItemChanged(int index) {
		if((index >= 0) && (index < array.size()))
			fireEvent(new VectorModelEvent(this,33, index));
	}





	public boolean isEditable(){return editable;}
	public void setEditable(boolean state){editable = state;}

	public void add(Object e){
		if(!editable)
			return;

		array.add(e);
		// The new element sits in the last slot, so an add to an empty container reports index 0.
		fireEvent( new VectorModelEvent(this,18,array.size() - 1));
	}
	public void insert(int pos,Object e){
		if(!editable)
			return;

		array.insert(pos,e);
    fireEvent(new VectorModelEvent(this,18,pos));
	}
	public void removeAt(int pos){
		if(!editable)
			return;

		array.remove(pos);
		fireEvent( new VectorModelEvent(this,34,pos));
	}
	public void clear(){
		if(!editable)
			return;

		  // Clearing an empty container is a no-op and fires nothing.
		  if(array.size() > 0){
			array.clear();
			fireEvent( new VectorModelEvent(this,2));
		}
	}

	/**
	 * Events raised while disabled are dropped, not queued, so the single type 2 event sent on
	 * re-enabling stands in for all of them. Passing the current state again does nothing.
	 */
	public void setEventsEnabled(boolean enabled){
		if(eventsEnabled == enabled)
			return;

		eventsEnabled = enabled;
		if(enabled)
			fireEvent(new VectorModelEvent(this,2));
	}

	// -----------------------------------------------------------
	// BasicVectorContainer methods

	protected void fireEvent(VectorModelEvent evt){
		if(eventsEnabled){
			if(listeners.hasListeners())
				listeners.dispatch(evt);
		}
	}

	public ArrayIterator iterator() {
		return array.begin();
	}

	public ArrayIterator reverseIterator() {
		return array.end();
	}

	/**
	 * Returns the live internal array, so changes made through it skip the editable check and fire
	 * no event.
	 */
	public Array getArray() {
		return array;
	}
}
