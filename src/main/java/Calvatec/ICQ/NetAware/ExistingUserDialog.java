/*
 * Collects a number and a password in a three-row grid and checks the number when Next is pressed.
 * On success it closes and hands both, with its kind, to SessionManager.addExistingUser. On a bad
 * number it stays open behind a notice. Cancel or closing the window also closes it, and for kind
 * 2 asks SessionManager for a new session.
 */
package Calvatec.ICQ.NetAware;

import Calvatec.ICQ.Dialog.MessageDialog;
import Calvatec.ICQ.Dialog.TaskDialog;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.GeneralUI.MaxLengthTextField;

import java.awt.Button;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;

/**
 * Asks for the number and password of a user who is already registered, to add that user to this
 * computer (the welcome wizard's "Existing ICQ#" and the Current User menu's "Register an Existing
 * User"). Numbers out of range (MessageDialog 44) and owners already here (49) are refused.
 */
class ExistingUserDialog extends TaskDialog {
    MaxLengthTextField uinField = new MaxLengthTextField(12, 10);
    MaxLengthTextField passwordField = new MaxLengthTextField(12, 8);
    Button nextButton = new Button("Next");
    Button cancelButton = new Button("Cancel");
    /**
     * Passed through to addExistingUser; SessionManager.registerExistingUser gives 2 for the
     * welcome wizard and 3 otherwise.
     */
    byte kind;

    ExistingUserDialog(EventDispatcher dispatcher, byte kind) {
        super(dispatcher, "Register an Existing User");
        this.kind = kind;
        passwordField.setEchoChar('*');
        setLayout(new GridLayout(3, 2, 5, 5));
        add(new Label("ICQ#:"));
        add(uinField);
        add(new Label("Password:"));
        add(passwordField);
        add(nextButton);
        add(cancelButton);
        TaskDialog.whitenTextFields(this);
        pack();
        show();
    }

    public boolean handleEvent(Event e) {
        if (e.id == Event.ACTION_EVENT && e.target == nextButton) {
            long uin;
            try {
                // Empty or non-numeric text becomes 0 and fails the range check; parsing as a long
                // lets a too-long number such as 99999999999 fail the upper bound instead of
                // throwing.
                uin = Long.parseLong(uinField.getText().trim());
            } catch (NumberFormatException x) {
                uin = 0;
            }
            MessageDialog notice = new MessageDialog(this, null, true);
            // Anything that passes lies within int range, so the (int) casts below never wrap.
            if (uin < 1001 || uin > 2147483646) {
                notice.configureMessage(44, null);
                notice.display();
            } else if (SessionManager.findOwner((int) uin) != null) {
                notice.configureMessage(49, Long.toString(uin));
                notice.display();
            } else {
                // Closed first, because addExistingUser opens the next dialog of the wizard.
                closeDialog();
                SessionManager.addExistingUser((int) uin, passwordField.getText(), kind);
            }
            return true;
        }
        if ((e.id == Event.ACTION_EVENT && e.target == cancelButton) || e.id == Event.WINDOW_DESTROY) {
            closeDialog();
            // Cancelling from the welcome wizard leaves no owner: createNewSession switches to the
            // first saved owner or brings the wizard back.
            if (kind == 2) SessionManager.createNewSession();
            return true;
        }
        return super.handleEvent(e);
    }
}
