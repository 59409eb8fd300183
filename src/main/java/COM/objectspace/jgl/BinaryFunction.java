package COM.objectspace.jgl;

import java.io.Serializable;

/**
  Function of two values.
 */
public interface BinaryFunction extends Serializable {
    /**
      Apply the function using the terms given.
     */
    Object apply(Object first, Object second);
}
