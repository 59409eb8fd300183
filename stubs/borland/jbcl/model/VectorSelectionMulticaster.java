// Stands in for the missing VectorSelectionMulticaster of the jbcl library: passes selection events on to its listeners.
package borland.jbcl.model;

import borland.jbcl.util.EventMulticaster;

public class VectorSelectionMulticaster implements VectorSelectionListener
{
	private EventMulticaster listeners = new EventMulticaster();

	public void addListener(VectorSelectionListener l){listeners.add(l);}
	public void removeListener(VectorSelectionListener l){listeners.remove(l);}

	// The event itself picks the listener method, so all three hand it on the same way.
	public void itemSelectionChanged(VectorSelectionEvent e){listeners.dispatch(e);}
	public void rangeSelectionChanged(VectorSelectionEvent e){listeners.dispatch(e);}
	public void selectionChanged(VectorSelectionEvent e){listeners.dispatch(e);}
}
