// Stands in for the missing UnaryPredicate of the jgl library.
package COM.objectspace.jgl;

import java.io.Serializable;

public interface UnaryPredicate extends Serializable {
    boolean test(Object param);
}
