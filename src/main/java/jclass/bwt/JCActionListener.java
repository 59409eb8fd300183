package jclass.bwt;

/**
 * Event callback interface for posting "actions" from a component.
 */
public interface JCActionListener extends JCEventListener {

    /**
     * Receives the event describing the action the component posted.
     */
    void actionPerformed(JCActionEvent a);

}
