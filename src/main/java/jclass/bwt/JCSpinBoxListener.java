package jclass.bwt;

/**
 * An interface allowing the element which receives spinbox events,
 * to receive notification of a user action.
 */
public interface JCSpinBoxListener
	extends JCEventListener {
    /**
     * Called before the value changes; clearing doit on the event
     * vetoes the change.
     */
    public abstract void valueChanging(JCSpinBoxEvent e);

    /**
     * Called after the displayed value has changed.
     */
    public abstract void valueChanged(JCSpinBoxEvent e);
}
