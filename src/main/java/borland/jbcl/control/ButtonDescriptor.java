package borland.jbcl.control;

import java.awt.Button;

/**
 *  Describes a standard dialog button.  A button consists of a command
 *  and a label.  The command is just a marker for the button which can
 *  be used in an event handler to see if this button was selected.
 *  <br>
 *  The result code is reported when the button is pressed, and the
 *  closing property means that this button will close the dialog.
 *
 */
public class ButtonDescriptor
{
  String command, label;
  int resultCode;
  boolean closing;
  /**
   * Set by ButtonDialog.installButtons() when the AWT button is created; null until then.
   */
  Button button;

  public ButtonDescriptor( String command, String label, int resultCode, boolean closing )
  {
    this.command = command;
    this.label = label;
    this.resultCode = resultCode;
    // When true, ButtonDialog.handleAction() hides and disposes the dialog once this button is
    // pressed.
    this.closing = closing;
  }

  public int getResultCode()
  {
    return resultCode;
  }
}
