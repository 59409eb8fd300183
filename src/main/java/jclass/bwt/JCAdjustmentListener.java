package jclass.bwt;

/**
 * Listener interface for JCAdjustmentEvents
 *
 **/
public interface JCAdjustmentListener extends JCEventListener {

    /**
     * Receives the event carrying the adjustment type and resulting value.
     */
    void adjustmentValueChanged(JCAdjustmentEvent a);

}
