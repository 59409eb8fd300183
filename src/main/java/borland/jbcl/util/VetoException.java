/*
 * Checked exception that keeps its message in its own field, so getVetoMessage returns null when
 * built without one.
 */
package borland.jbcl.util;

public class VetoException extends Exception {
  private String message;

  public VetoException() {
    this.message = null;
  }

  public VetoException(String message) {
    super(message);
    this.message = message;
  }

  public String getVetoMessage() {
    return message;
  }

}
