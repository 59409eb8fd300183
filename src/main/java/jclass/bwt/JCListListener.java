package jclass.bwt;

/**
 * Listener for list item notifications, each of which carries a JCListEvent.
 */
public interface JCListListener extends JCItemListener {

    public void listItemEvent(JCListEvent evt);
    public void listItemChanged(JCListEvent evt);
}
