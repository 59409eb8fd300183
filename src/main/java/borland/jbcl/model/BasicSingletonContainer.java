package borland.jbcl.model;

import borland.jbcl.util.EventMulticaster;

/**
 * Holds one value and notifies SingletonModelListeners; events can be muted and resumed.
 */
public class BasicSingletonContainer
	implements WritableSingletonModel
{
	// NOTE: This class is soley intended to be an encapsulation of a
	// Java Object and to provide support for event multicasting.
	// Derived classes should be used for validation based upon
	// data type, range constraints etc.
	// NOTE-2: a public method called 'notifyChanged' is available
	// for those situations in which the state of the value object
	// has been modifed externally but you wish to propagate that
	// change.

	private Object value;
	private EventMulticaster listeners = new EventMulticaster();;
	private boolean eventsEnabled = true;

	public BasicSingletonContainer() {
	}

	public BasicSingletonContainer(Object value) {
		this.value = value;
	}

	// -----------------------------------------------------------
	// SingletonModel Implementation

	public Object getValue(){return value;}
	public Object getCurrentValue(){
		// NOTE: Derived classes can override this method
		// to provide a chance to automatically override the
		// state of the data using their own logic.
		Object newValue = new Object();
		return value;
	};

	public void addListener(SingletonModelListener l){listeners.add(l);}
	public void removeListener(SingletonModelListener l){listeners.remove(l);}

	// -----------------------------------------------------------
	// WritableSingletonModel Implementation

	public boolean canChange(boolean addHint){
       // Almost everything can change, but check
       // the value type in the deriving class.
       return true;
	}
	/**
	 * Fires even when the new value equals the old one; no comparison is made.
	 */
	public void setValue(Object value){
		this.value = value;
		fireEvent(new SingletonModelEvent(this));
	}
	public void notifyChanged(){
		fireEvent(new SingletonModelEvent(this));
	}
	/**
	 * Repeating the current setting is a no-op, so no extra event is sent.
	 */
	public void setEventsEnabled(boolean enabled){
      if(eventsEnabled == enabled)
		  return;

		eventsEnabled = enabled;
		// Changes made while muted were never announced, so re-enabling sends one event to resync
		// listeners.
		if(enabled)
			fireEvent(new SingletonModelEvent(this));
	}

	// -----------------------------------------------------------
	// BasicSingletonContainer methods

	protected void fireEvent(SingletonModelEvent evt){
		// Drops the event when muted or when nobody is listening.
		if(eventsEnabled){
			if(listeners.hasListeners())
				listeners.dispatch(evt);
		}
	}
}
