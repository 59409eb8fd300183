/*
 * Unchecked exception carrying a message; the static fail method always throws a new one and never
 * returns.
 */
package borland.jbcl.util;

public class VariantException extends RuntimeException {

  public VariantException(String message) {
    super(message);
  }

  static public final void fail(String message) throws VariantException {
    throw new VariantException(message);
  }

}
