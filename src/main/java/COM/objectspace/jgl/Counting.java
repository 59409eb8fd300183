package COM.objectspace.jgl;

/**
  Counting and numeric reductions over sequences and containers:
  count, countIf, sum, accumulate and adjacentDifference.
*/
public final class Counting {
    // CONSTRUCTORS ---------------------------------------------------------

    private Counting() {}

    // PUBLIC STATIC COUNT MEMBERS ------------------------------------------

    /**
      Counts the number of values equal to <code>value</code> according to
      equals() in the range [first, last).
     */
    public static int count(InputIterator first, InputIterator last,
                                Object value) {
        InputIterator iterator = (InputIterator)first.clone();
        int total = 0;
        while (!iterator.equals(last)) {
            // Each element's equals() is called, so a null element throws NullPointerException; a
            // null value only matches nothing.
            if (iterator.nextElement().equals(value))
                ++total;
        }
        return total;
    }

    /**
      Counts the number of values equal to <code>value</code> according to
      equals() for all elements in the container.
     */
    public static int count(Container r, Object value) {
        return count(r.begin(), r.end(), value);
    }

    /**
      Counts the number of values satisfying the <code>pred</code> predicate
      in the given range [first, last).
     */
    public static int countIf(InputIterator first, InputIterator last,
                                UnaryPredicate pred) {
        InputIterator iterator = (InputIterator)first.clone();
        int total = 0;
        while (!iterator.equals(last)) {
            if (pred.test(iterator.nextElement()))
                ++total;
        }
        return total;
    }

    /**
      Counts the number of values satisfying the <code>pred</code> predicate
      in the given container.
     */
    public static int countIf(Container r, UnaryPredicate pred) {
        return countIf(r.begin(), r.end(), pred);
    }

    // PUBLIC STATIC SUM MEMBERS --------------------------------------------

    /**
      Adds all elements in the range [first, last) to the initial value
      <code>n</code>.
     */
    public static Number sum(InputIterator first, InputIterator last,
                                Number n) {
        // PlusNumber is given the runtime class of n, so n must not be null.
        return accumulate(first, last, n, new PlusNumber(n.getClass()));
    }
    /**
      Adds all elements in the given container to the initial value
      <code>n</code>.
     */
    public static Number sum(Container r, Number n) {
        return accumulate(r.begin(), r.end(), n, new PlusNumber(n.getClass()));
    }


    // PUBLIC STATIC ACCUMULATE MEMBER --------------------------------------

    /**
      Accumulates the elements in the range [first, last) into
      <code>n</code> using the binary function <code>op</code>.
     */
    public static Number accumulate(InputIterator first, InputIterator last,
                                    Number n, BinaryFunction op) {
        InputIterator iter = (InputIterator)first.clone();
        // n is replaced by each result in turn: adding 1, 2, 3 to 0 gives 1, 3, 6. An empty range
        // returns n unchanged; op must return a Number or the cast throws.
        for (; !iter.equals(last); n = (Number)op.apply(n, iter.nextElement()));
        return n;
    }

    /**
      Accumulates the elements in the given container r into
      <code>n</code> using the binary function <code>op</code>.
      This method will return the n value if the container r is empty.
     */
    public static Number accumulate(Container r, Number n, BinaryFunction op) {
        return accumulate(r.begin(), r.end(), n, op);
    }

    // PUBLIC STATIC ADJACENTDIFFERENCE MEMBER -----------------------------

    /**
      Writes the first element of the range [first, last), followed by the
      difference of each element and its predecessor.
     */
    public static OutputIterator adjacentDifference(InputIterator first,
                InputIterator last, OutputIterator result) {
        // The default op is MinusNumber, called with the current element first and then its
        // predecessor.
        return adjacentDifference(first, last, result, new MinusNumber());
    }

    /**
      Writes the first element of the container r, followed by the
      difference of each element and its predecessor.
     */
    public static OutputIterator adjacentDifference(Container r,
                OutputIterator result) {
        return adjacentDifference(r.begin(), r.end(), result, new MinusNumber());
    }

    /**
      Inserts into r2 the first element of r1, followed by the
      difference of each element and its predecessor.
     */
    public static OutputIterator adjacentDifference(Container r1, Container r2) {
        // Output goes through r2.insert(), so r2 receives the values in output order.
        return adjacentDifference(r1.begin(), r1.end(), new InsertIterator(r2),
            new MinusNumber());
    }

    /**
      Writes the first element of the range [first, last), followed by
      <code>op</code> applied to each element and its predecessor
      (current element first).
     */
    public static OutputIterator adjacentDifference(InputIterator first,
                InputIterator last, OutputIterator result, BinaryFunction op) {
        // Writes go through a clone, so the caller's result is not moved; the returned iterator is
        // past the last write.
        OutputIterator resultCopy = (OutputIterator)result.clone();
        // an empty sequence writes nothing
        if (first.equals(last))
            return resultCopy;
        InputIterator iter = (InputIterator)first.clone();
        // The first element is copied unchanged; only later ones are combined.
        resultCopy.setValue(iter.getValue());
        resultCopy.increment();
        // getValue and nextElement read the same element; nextElement also advances.
        Object last_value = iter.nextElement();
        while (!iter.equals(last)) {
            Object current_value = iter.nextElement();
            // Current element first: 5, 8, 12 with subtraction gives 5, 3, 4.
            resultCopy.setValue(op.apply(current_value, last_value));
            resultCopy.increment();
            // The raw element, not the result, becomes the next predecessor.
            last_value = current_value;
        }
        return resultCopy;
    }

    /**
      Writes the first element of the container r, followed by
      <code>op</code> applied to each element and its predecessor
      (current element first).
     */
    public static OutputIterator adjacentDifference(Container r,
                OutputIterator result, BinaryFunction op) {
        return adjacentDifference(r.begin(), r.end(), result, op);
    }

    /**
      Inserts into r2 the first element of r1, followed by
      <code>op</code> applied to each element and its predecessor
      (current element first).
     */
    public static OutputIterator adjacentDifference(Container r1, Container r2,
                BinaryFunction op) {
        return adjacentDifference(r1.begin(), r1.end(), new InsertIterator(r2),
            op);
    }
}
