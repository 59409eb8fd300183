package COM.objectspace.jgl;

/**
  Predicate for testing the equality of two objects using equals().
 */
public final class EqualTo implements BinaryPredicate {
    public boolean test(Object _this, Object that) {
        // Calls equals on the first argument, so a null first argument throws
        // NullPointerException.
        return _this.equals(that);
    }
}
