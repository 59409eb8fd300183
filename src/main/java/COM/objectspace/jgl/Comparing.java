package COM.objectspace.jgl;

/**
  Algorithms for comparing sequences and containers:
  median, mismatch, equalSequences/equalContainers and
  lexicographicalCompare.
*/
public final class Comparing {
    // CONSTRUCTORS ---------------------------------------------------------

    /**
      Utility classes should not have constructors.
     */
    private Comparing() {}

    // PUBLIC STATIC MEMBERS ------------------------------------------------

    /**
      Returns the middle of three values according to the given
      less-than predicate.
     */
    public static Object median(Object v1, Object v2, Object v3,
                                BinaryPredicate less) {
        // Uses only less, at most three calls. Example 3, 1, 2: both first tests fail, less(1, 2)
        // holds, so 2 is returned.
        if (less.test(v1, v2))
            if (less.test(v2, v3))
                return v2;
            else if (less.test(v1, v3))
                return v3;
            else
                return v1;
        else if (less.test(v1, v3))
            return v1;
        else if (less.test(v2, v3))
            return v3;
        else
            return v2;
    }

    /**
      Find the first position where two sequences differ (defined by
      a element-wise difference using equals()).
     */
    public static Pair mismatch(InputIterator first1, InputIterator last1,
                                InputIterator first2) {
        // Clones are advanced, so the caller's iterators never move.
        InputIterator iter1 = (InputIterator)first1.clone();
        InputIterator iter2 = (InputIterator)first2.clone();
        // Only the first end is checked; the second sequence must last until a difference. A null
        // element in the first throws NullPointerException.
        while (!iter1.equals(last1) && iter1.getValue().equals(iter2.getValue())) {
            iter1.increment();
            iter2.increment();
        }
        // With no difference, the first iterator is at last1 and the second at the matching
        // position.
        return new Pair(iter1, iter2);
    }

    /**
      Find the first position where two sequences differ (defined by
      a element-wise difference using equals()).
     */
    public static Pair mismatch(Container r1, Container r2) {
        // r2 is not bounded by its own end, so it must be at least as long as r1 up to the first
        // difference.
        return mismatch(r1.begin(), r1.end(), r2.begin());
    }

    /**
      Find the first position where two sequences differ (defined by
      a element-wise difference using the binary predicate comparison.
     */
    public static Pair mismatch(InputIterator first1, InputIterator last1,
                                InputIterator first2, BinaryPredicate pred) {
        InputIterator iter1 = (InputIterator)first1.clone();
        InputIterator iter2 = (InputIterator)first2.clone();
        // pred returns true while elements match; the first false stops the scan.
        while (!iter1.equals(last1) && pred.test(iter1.getValue(), iter2.getValue())) {
            iter1.increment();
            iter2.increment();
        }
        return new Pair(iter1, iter2);
    }

    /**
      Find the first position where two sequences differ (defined by
      a element-wise difference using the binary predicate comparison.
     */
    public static Pair mismatch(Container r1, Container r2, BinaryPredicate pred) {
        return mismatch(r1.begin(), r1.end(), r2.begin(), pred);
    }

    /**
      Determines if all values in the given sequence are equal (using equals)
      to all the elements in the second sequence.
     */
    public static boolean equalSequences(InputIterator first1, InputIterator last1,
                                            InputIterator first2) {
        InputIterator iter1 = (InputIterator)first1.clone();
        InputIterator iter2 = (InputIterator)first2.clone();
        // The second sequence is walked only as far as the first is long; extra elements in it are
        // ignored.
        while (!iter1.equals(last1)) {
            if (!iter1.getValue().equals(iter2.getValue()))
                return false;
            iter1.increment();
            iter2.increment();
        }
        return true;
    }

    /**
      Determines if both containers have the same size and all their
      elements are equal (using equals) in the same order.
     */
    public static boolean equalContainers(Container r1, Container r2) {
        // The size check comes first; it keeps the walk inside r2 and makes a longer r2 unequal.
        return (r1.size() == r2.size())
            && equalSequences(r1.begin(), r1.end(), r2.begin());
    }

    /**
      Finds whether the first sequence is lexicographically less than
      the second.  Ordering of elements is defined by their hashCode()
      method.
     */
    public static boolean lexicographicalCompare(
        InputIterator first1, InputIterator last1,
        InputIterator first2, InputIterator last2) {
        // Hash order is not content order: distinct objects with equal hash codes count as
        // equivalent here.
        return lexicographicalCompare(first1, last1, first2, last2,
            new HashComparator());
    }

    /**
      Finds whether the first container is lexicographically less than
      the second.  Ordering of elements is defined by their hashCode()
      method.
     */
    public static boolean lexicographicalCompare(Container r1, Container r2) {
        return lexicographicalCompare(r1.begin(), r1.end(), r2.begin(), r2.end(),
            new HashComparator());
    }

    /**
      Finds whether the first sequence is lexicographically less than
      the second.  Ordering of elements is defined by the
      <code>pred</code> less-than BinaryPredicate.
     */
    public static boolean lexicographicalCompare(InputIterator first1,
        InputIterator last1, InputIterator first2, InputIterator last2,
        BinaryPredicate pred) {
        InputIterator iter1 = (InputIterator)first1.clone();
        InputIterator iter2 = (InputIterator)first2.clone();
        while (!iter1.equals(last1) && !iter2.equals(last2)) {
            // Two tests per pair: if neither is less than the other, they are equivalent and the
            // scan moves on.
            if (pred.test(iter1.getValue(), iter2.getValue()))
                return true;
            if (pred.test(iter2.getValue(), iter1.getValue()))
                return false;
            iter1.increment();
            iter2.increment();
        }
        // All compared pairs were equivalent, so the first is less only as a strict prefix, e.g.
        // [1,2] against [1,2,3]; equal lengths give false.
        if (iter1.equals(last1) && !iter2.equals(last2))
            return true;
        return false;
    }

    /**
      Finds whether the first container is lexicographically less than
      the second.  Ordering of elements is defined by the
      <code>pred</code> less-than BinaryPredicate.
     */
    public static boolean lexicographicalCompare(Container r1, Container r2,
            BinaryPredicate pred) {
        return lexicographicalCompare(r1.begin(), r1.end(), r2.begin(), r2.end(),
            pred);
    }
}
