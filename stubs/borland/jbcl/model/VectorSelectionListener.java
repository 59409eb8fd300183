// Stands in for the missing VectorSelectionListener of the jbcl library.
package borland.jbcl.model;

import java.util.EventListener;

public interface VectorSelectionListener extends EventListener
{
	public void itemSelectionChanged(VectorSelectionEvent e);
	public void rangeSelectionChanged(VectorSelectionEvent e);
	public void selectionChanged(VectorSelectionEvent e);
}
