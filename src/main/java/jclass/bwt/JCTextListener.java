package jclass.bwt;

/**
* An interface allowing the element which receives text events, to
* receive notification of a user action.  
*
* @see JCTextEvent
*/
public interface JCTextListener extends JCEventListener {
    /**
    * This method is called when the text of the component has changed.
    *
    * @param e The text event being passed from the object.
    *
    * @see JCTextEvent
    */
    void textChanged(JCTextEvent e);

    /**
    * This method is called when text has been entered.
    *
    * @param e The text event being passed from the object.
    *
    * @see JCTextEvent
    */
    void textEntered(JCTextEvent e);
}
