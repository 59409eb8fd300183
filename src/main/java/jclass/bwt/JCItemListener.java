package jclass.bwt;

/** Event Listener interface for JCItemEvent. */
public interface JCItemListener extends JCEventListener {
/** Invoked when an item has been selected or deselected. */
	public void itemChanged(JCItemEvent evt);
}
