/*
 * Fans one singleton model event out to a list of listeners, and is itself a listener, so it can
 * be registered on a model directly. The listener array is copy-on-write and null when empty. Add
 * and remove are synchronized and swap in a fresh array, while fireEvent iterates a snapshot
 * without locking, so changes made during dispatch affect only later events.
 */
package borland.jbcl.model;

public class SingletonModelMulticaster
	implements SingletonModelListener
{
	private transient SingletonModelListener[] listeners;

	public void modelChanged(SingletonModelEvent evt){
		if(listeners != null)
   	 	fireEvent(evt);
	}

	public final boolean hasListeners(){
		return (listeners != null);
	}

	public final void fireEvent(SingletonModelEvent sme){
		SingletonModelListener[] temp = listeners;
		if(temp != null){
			int cnt = temp.length;
			if(cnt == 1){
				// Common - only one observer
				temp[0].modelChanged(sme);
			}else{
  			for(int idx = 0; idx < cnt; idx++){
					temp[idx].modelChanged(sme);
				}
			}
		}
	}

	public int indexOf(SingletonModelListener sml){
		if(listeners != null){
			int matchIdx = -1;

			for(int idx = 0; idx < listeners.length; idx++){
				if(listeners[idx] == sml){
					matchIdx = idx;
					break;
				}
			}
			return matchIdx;
		}else{
			return -1;
		}
	}

	/**
	 * Listeners are matched by identity, so adding the same object twice keeps one entry.
	 */
	public final synchronized void addListener(SingletonModelListener sml){
		if(indexOf(sml) < 0){
			SingletonModelListener[] newListeners;

			if(listeners == null){
				newListeners = new SingletonModelListener[1];
		}else{
			newListeners = new SingletonModelListener[listeners.length + 1];
			System.arraycopy(listeners,0,newListeners,0,listeners.length);
		}
		newListeners[newListeners.length - 1] = sml;
		listeners = newListeners;
    }
	}

	public final synchronized void removeListener(SingletonModelListener sml){
  	int matchIdx = indexOf(sml);

  	if(matchIdx > -1){
			SingletonModelListener[] newListeners;

			if(listeners.length == 1){
				newListeners = null;
			}else{
				newListeners = new SingletonModelListener[listeners.length - 1];

				// Copies the entries before the match, then shifts the rest left: removing b from
				// [a, b, c] copies a, then c, giving [a, c].
				int copyChunkLen = matchIdx;
				System.arraycopy(listeners,0,newListeners,0,copyChunkLen);

				if(matchIdx < newListeners.length){
					int moveLen = newListeners.length - matchIdx;

					System.arraycopy(listeners,matchIdx + 1,newListeners,matchIdx,moveLen);
				}
			}
			listeners = newListeners;
		}
	}
}
