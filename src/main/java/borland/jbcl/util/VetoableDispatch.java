/*
 * Registers an event listener and lets the implementation refuse it by throwing VetoException.
 */
package borland.jbcl.util;

import java.util.EventListener;

public interface VetoableDispatch {

  public void addVetoableListener(EventListener listener) throws VetoException;

}
