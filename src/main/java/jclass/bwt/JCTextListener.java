package jclass.bwt;

/**
* An interface allowing the element which receives text events, to
* receive notification of a user action.  
*
* @see JCTextEvent
*/
public interface JCTextListener extends JCEventListener {
    /**
    * This method is called before the text of the component changes; clearing doit vetoes it.
    *
    * @param e The text event being passed from the object.
    *
    * @see JCTextEvent
    */
    void textChangeBegin(JCTextEvent e);

    /**
    * This method is called when the text has changed.
    *
    * @param e The text event being passed from the object.
    *
    * @see JCTextEvent
    */
    void textChangeEnd(JCTextEvent e);
}
