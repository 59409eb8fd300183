package COM.objectspace.jgl;

import java.io.Serializable;

/**
  Condition on two values.
 */
public interface BinaryPredicate extends Serializable {
    /**
      Test the condition of the two values given.
     */
    boolean test(Object first, Object second);
}
