/*
 * Callbacks for the arm, disarm, press and release stages of a button.
 */
package jclass.bwt;

public interface JCButtonListener extends JCEventListener {

    void buttonArmed(JCButtonEvent b);

    void buttonDisarmed(JCButtonEvent b);

    void buttonPressed(JCButtonEvent b);

    void buttonReleased(JCButtonEvent b);

}
