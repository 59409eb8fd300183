package jclass.bwt;

/**
* An interface allowing the element which receives text cursor events, to
* receive notification of a user action.  
*
* <P>This is the interface that is implemented when receiving notification of
* either <code>cursorMoveBegin</code> or <code>cursorMoveEnd</code>
* events from a text cursor.  
*
* @see JCTextCursorEvent
*/
public interface JCTextCursorListener extends JCEventListener {

    /**
     * This method is called before the cursor moves within a text field; clearing doit vetoes it.
     * @param e The cursor event which is being processed.
     */
    void cursorMoveBegin(JCTextCursorEvent e);

    /**
     * This method is called when the cursor has moved.
     * @param e The cursor event which is being processed.
     */
    void cursorMoveEnd(JCTextCursorEvent e);
}
