/*
 * Relays vector model events to a copy-on-write listener array, and can itself be registered as a
 * listener. Adding and removing are synchronized and build a new array, which is null once empty,
 * while fireEvent walks a snapshot without locking.
 */
package borland.jbcl.model;

public class VectorModelMulticaster
	implements VectorModelListener
{
	private transient VectorModelListener[] listeners;

	// -----------------------------------------------
	// VectorModelListener interface

	public void itemChanged(VectorModelEvent evt){
		if(listeners != null)
   		fireEvent(evt);
	}

	public void listChanged(VectorModelEvent evt){
		if(listeners != null)
   		fireEvent(evt);
	}

	public final boolean hasListeners(){
		return (listeners != null);
	}

	/**
	 * Routes by event type: 1 goes to itemChanged, 2 to listChanged, and any other type reaches no
	 * listener.
	 */
	public final void fireEvent(VectorModelEvent ice){
		VectorModelListener[] temp = listeners;
		if(temp != null){
			int cnt = temp.length;
  		for(int idx = 0; idx < cnt; idx++){
  			// Event type 1 is an item change, 2 a list change
  			switch(ice.getType()){
  				case 1:
  					temp[idx].itemChanged(ice);
  					break;
  				case 2:
  					temp[idx].listChanged(ice);
  					break;
  			}
			}
		}
	}

	public int indexOf(VectorModelListener vml){
		if(listeners != null){
			int matchIdx = -1;

			for(int idx = 0; idx < listeners.length; idx++){
				if(listeners[idx] == vml){
					matchIdx = idx;
					break;
				}
			}
			return matchIdx;
		}else{
			return -1;
		}
	}

	public final synchronized void addListener(VectorModelListener vml){
		// Compares by identity; a listener already present is not added again.
		if(indexOf(vml) < 0){
			VectorModelListener[] newListeners;

			if(listeners == null){
				newListeners = new VectorModelListener[1];
		}else{
			newListeners = new VectorModelListener[listeners.length + 1];
			System.arraycopy(listeners,0,newListeners,0,listeners.length);
		}
		newListeners[newListeners.length - 1] = vml;
		listeners = newListeners;
    }
	}

	public final synchronized void removeListener(VectorModelListener vml){
  	int matchIdx = indexOf(vml);

  	if(matchIdx > -1){
			VectorModelListener[] newListeners;

			if(listeners.length == 1){
				newListeners = null;
			}else{
				newListeners = new VectorModelListener[listeners.length - 1];

				int copyChunkLen = matchIdx;
				System.arraycopy(listeners,0,newListeners,0,copyChunkLen);

				// Skipped when the last entry is removed: removing c from [a, b, c] gives matchIdx
				// 2, equal to the new length, so only a and b are copied.
				if(matchIdx < newListeners.length){
					int moveLen = newListeners.length - matchIdx;

					System.arraycopy(listeners,matchIdx + 1,newListeners,matchIdx,moveLen);
				}
			}
			listeners = newListeners;
		}
	}
}
