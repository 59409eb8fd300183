package jclass.bwt;

/**
* This is an event class designed for use with JCSpinBoxListeners.
* <p>
* val true/false with valueChanging(spinBoxEvent) determines
*   if the system is allowed to update the component.
* Value is the value that will be set into the
* JCSpinBox component if true.
*/
public class JCSpinBoxEvent
	extends JCAWTEvent {
	int index;
	Object value;
	/**
	 * The default is true, so a listener that leaves doit alone lets the change go ahead.
	 */
	boolean doit = true;

    /**
     * Returns the current state of doit.
     * @return whether to continue or not.
     */
    public boolean isDoit() {
        return this.doit;
    }

    /**
     * Sets the state of doit.
     * @param doit whether to continue or not.
     */
    public void setDoit(boolean doit) {
        this.doit = doit;
    }

    /**
     * Returns the index.
     * @return the index.
     */
    public int getIndex() {
        return this.index;
    }

    public Object getValue() {
	return value;
    }

    /**
     * spin applies a replaced value only after acceptValue has range-checked it.
     */
    public void setValue(Object value) {
	this.value = value;
    }

    public JCSpinBoxEvent(Object source, int index, Object value) {
	super(source, 1001);
	this.index = index;
	this.value = value;
    }
}
