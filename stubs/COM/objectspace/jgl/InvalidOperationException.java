// Stands in for the missing InvalidOperationException of the jgl library.
package COM.objectspace.jgl;

public class InvalidOperationException extends RuntimeException {
    public InvalidOperationException(String message) {
        super(message);
    }
}
