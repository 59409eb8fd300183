/*
 * Listener for JCListEvent notifications that adds itemSelecting and itemSelected to the
 * JCItemListener callbacks.
 */
package jclass.bwt;

public interface JCListListener extends JCItemListener {

    public void itemSelecting(JCListEvent evt);
    public void itemSelected(JCListEvent evt);
}
