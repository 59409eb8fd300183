// Stands in for the missing InvalidFormatException of the jbcl library.
package borland.jbcl.util;

public class InvalidFormatException extends Exception {
}
