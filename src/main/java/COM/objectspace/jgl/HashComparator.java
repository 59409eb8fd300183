package COM.objectspace.jgl;

/**
  Compares hashCode() values: true if the first is less than the second.
 */
public final class HashComparator implements BinaryPredicate {
    public boolean test(Object _this, Object _that) {
        // Orders by hashCode only, so objects with equal hash codes are neither less nor greater.
        return (_this.hashCode() < _that.hashCode()) ? true : false;
    }
}
