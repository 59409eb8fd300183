package jclass.bwt;

/**
* An interface allowing the element which receives text cursor events, to
* receive notification of a user action.  
*
* <P>This is the interface that is implemented when receiving notification of
* either <code>cursorMoved</code> or <code>selectionChanged</code>
* events from a text cursor.  
*
* @see JCTextCursorEvent
*/
public interface JCTextCursorListener extends JCEventListener {

    /**
     * This method is called when the cursor is moved within a text field.
     * @param e The cursor event which is being processed.
     */
    void cursorMoved(JCTextCursorEvent e);

    /**
     * This method is called when the selection is changed.
     * @param e The cursor event which is being processed.
     */
    void selectionChanged(JCTextCursorEvent e);
}
