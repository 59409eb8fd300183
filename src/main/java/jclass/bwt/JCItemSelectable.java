package jclass.bwt;

/** Interface for components that support JCItemListeners. */
public interface JCItemSelectable {

/**
 * Returns an array of the selected items.
 * @return an array of the selected items
 */
	public Object[] getSelectedItems();

/**
 * Adds the specified item listener.
 * @param l the item listener
 */
	public void addItemListener(JCItemListener l);

/**
 * Removes the specified item listener.
 * @param l the item listener
 */
	public void removeItemListener(JCItemListener l);
}
