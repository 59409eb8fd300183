/*
 * ResponseDialog implements this and sends its refusal from enableForm.
 */
package Calvatec.ICQ.Dialog;

/**
 * An owner of a reason or personal-message box (MessageDialog4 types 7 and 30): called when the
 * box closes, after its text is in the owner's StringHolder.
 */
public interface DialogOwner {
    void enableForm();
}
