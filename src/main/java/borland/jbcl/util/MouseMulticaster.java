package borland.jbcl.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Forwards each mouse callback to every registered listener. Add and remove never change the
 * current array; they build a new one and swap it in.
 */
public class MouseMulticaster implements MouseListener {

  /**
   * Null means no listeners. It is never left as an empty array, because removing the last
   * listener sets it back to null. Being transient, it is not serialized.
   */
  private transient MouseListener[] listeners;
  //-------------------------------------------------------------------------------------------
  // Interface java.awt.event.MouseListener implementation.
  //-------------------------------------------------------------------------------------------
  //
  public void mouseClicked(MouseEvent event) {
    if (listeners != null) dispatchEvent(event);
  }

  public void mousePressed(MouseEvent event) {
    if (listeners != null) dispatchEvent(event);
  }

  public void mouseReleased(MouseEvent event) {
    if (listeners != null) dispatchEvent(event);
  }

  public void mouseEntered(MouseEvent event) {
    if (listeners != null) dispatchEvent(event);
  }

  public void mouseExited(MouseEvent event) {
    if (listeners != null) dispatchEvent(event);
  }

  //-------------------------------------------------------------------------------------------
  // API.
  //-------------------------------------------------------------------------------------------
  //
  public final boolean hasListeners() {
    return (listeners != null);
    }

  public final void dispatchEvent(MouseEvent event) {
    // Add and remove swap in new arrays rather than editing this one, so a listener added or
    // removed during dispatch does not disturb this loop.
    MouseListener[] localList = listeners; // grab local reference while accessing
    // dispatch to listeners
    if (localList != null) {
      int count = localList.length;
      for (int n = 0; n < count; n++) {
        // Event IDs other than these five are ignored.
        switch (event.getID()) {
          case MouseEvent.MOUSE_CLICKED:
          localList[n].mouseClicked(event);
          break;

          case MouseEvent.MOUSE_PRESSED:
          localList[n].mousePressed(event);
          break;

          case MouseEvent.MOUSE_RELEASED:
          localList[n].mouseReleased(event);
          break;

          case MouseEvent.MOUSE_ENTERED:
          localList[n].mouseEntered(event);
          break;

          case MouseEvent.MOUSE_EXITED:
          localList[n].mouseExited(event);
          break;
        } // switch
      } // for n
    } // if
  }

  /**
   * Compares by identity (==), not equals(). Returns -1 when absent or when there are no
   * listeners.
   */
  public int indexOfListener(MouseListener listener) {
    if (listeners != null) {
      for (int i=0; i < listeners.length; i++) {
        if (listeners[i] == listener) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * A listener already present is not added again, so it receives each event once.
   */
  public final synchronized void addMouseListener(MouseListener listener) {
    // Add to list if not already there
    if (indexOfListener(listener) < 0) {
      // first time, create array of one
      MouseListener[] old;
      if (listeners == null) {
        old = new MouseListener[1];
      }
      // otherwise, get bigger array by one
      else {
        // The array grows by exactly one per add.
        old = new MouseListener[listeners.length+1];
        // copy old array contents
        System.arraycopy(listeners,0,old,0,listeners.length);
      }
      // put data at end of array
      old[old.length-1] = listener;
      // point the dispatch list pointer at the new array
      this.listeners = old;
    }
  }

  public final synchronized void removeMouseListener(MouseListener listener) {
    // Find listener and remove it if found.
    int index = indexOfListener(listener);
    if (index > -1) {
      // Removing the only listener returns the list to null, so hasListeners() reports false.
      if (listeners.length == 1) {
        listeners = null;
      }
      else {
        // make a smaller array
        MouseListener[] old = new MouseListener[listeners.length-1];
        // copy the first part
        System.arraycopy(listeners,0,old,0,index);
        // copy the last part?
        if (index < old.length) {
          // Example: length 4, index 1 gives a new length of 3. Slot 0 is copied, then old slots
          // 2..3 go to 1..2 (a count of 3-1=2). When index is the last slot, this copy is skipped.
          System.arraycopy(listeners,index+1,old,index,old.length-index);
        }
        // Switch over to the new array.
        this.listeners = old;
      }
    }
  }

}
