package COM.objectspace.jgl;

/**
  Algorithms for searching sequences and containers:
  find, findIf, adjacentFind, findMatch, containsMatch and allMatch.
*/
public final class Finding {
    // CONSTRUCTORS ---------------------------------------------------------

    private Finding() {}

    // PUBLIC STATIC FIND MEMBER --------------------------------------------

    /**
      Returns an iterator to the first element in the range [first, last)
      equal to <code>val</code>, or an iterator equal to last if none is.
     */
    public static InputIterator find(InputIterator first, InputIterator last,
                                    Object val) {
        InputIterator iterator = (InputIterator)first.clone();
        // Stops at last or at the first element whose equals(val) holds; a null element throws
        // NullPointerException.
        while (!iterator.equals(last) && !iterator.getValue().equals(val))
            iterator.increment();
        return iterator;
    }

    /**
      Returns an iterator to the first element in the container equal
      to <code>val</code>.
      If the element was not found, an iterator equal to end() of the
      container is returned.
     */
    public static InputIterator find(Container r, Object val) {
        return find(r.begin(), r.end(), val);
    }

    // PUBLIC FIND IF MEMBER ------------------------------------------------------

    /**
      Returns an iterator to the first element that satifies <code>pred</code>
      in the input sequence given by [first, last).
     */
    public static InputIterator findIf(InputIterator first, InputIterator last,
                                    UnaryPredicate pred) {
        InputIterator iterator = (InputIterator)first.clone();
        // Returns an iterator equal to last when no element satisfies pred.
        while (!iterator.equals(last) && !pred.test(iterator.getValue()))
            iterator.increment();
        return iterator;
    }

    /**
      Returns an iterator to the first element that satifies <code>pred</code>
      in the input container given by r.
     */
    public static InputIterator findIf(Container r, UnaryPredicate pred) {
        return findIf(r.begin(), r.end(), pred);
    }

    // PUBLIC ADJACENTFIND MEMBER -------------------------------------------

    /**
      Finds the first two adjacent elements that are equal.
     */
    public static InputIterator adjacentFind(InputIterator first, InputIterator last) {
        return adjacentFind(first, last, new EqualTo());
    }

    /**
      Finds the first two adjacent elements that are equal.
     */
    public static InputIterator adjacentFind(Container r) {
        return adjacentFind(r.begin(), r.end(), new EqualTo());
    }

    /**
      Finds the first two adjacent elements that satisfy <code>pred</code>.
     */
    public static InputIterator adjacentFind(InputIterator first, InputIterator last,
                                               BinaryPredicate pred) {
        // An empty range has no pair.
        if (first.equals(last)) return last;
        InputIterator next = (InputIterator)first.clone();
        InputIterator current = (InputIterator)first.clone();
        // next stays one ahead of current, so each pass tests a neighbouring pair.
        next.increment();
        while (!next.equals(last)) {
            // Returns the first of the pair: for 1, 4, 4, 7 it is the position of the first 4.
            if (pred.test(current.getValue(), next.getValue())) return current;
            current.increment();
            next.increment();
        }
        // No pair was found, and next equals last here.
        return next;
    }

    /**
      Finds the first two adjacent elements that satisfy <code>pred</code>.
     */
    public static InputIterator adjacentFind(Container r, BinaryPredicate pred) {
        return adjacentFind(r.begin(), r.end(), pred);
    }

    // PUBLIC STATIC MATCH MEMBERS ------------------------------------------

    /**
      Returns the first element in the range [first, last) that satisfies
      <code>pred</code>, or null if none does.
      @exception IllegalArgumentException if the iterators belong to
                 containers of different classes.
     */
    public static Object findMatch(ForwardIterator first, ForwardIterator last,
                                    UnaryPredicate pred) {
        // Only the container classes are compared, not the container instances.
        if (first.getContainer().getClass() != last.getContainer().getClass()) {
            throw new IllegalArgumentException(
            "iterator containers must be the same");
        }
        Object value;
        ForwardIterator iterator = (ForwardIterator)first.clone();
        while (!iterator.equals(last)) {
            // A matching null element returns null, just as no match does.
            if (pred.test((value = iterator.nextElement())))
                return value;
        }
        return null;
    }

    /**
      Returns the first element in the container that satisfies
      <code>pred</code>, or null if none does.
     */
    public static Object findMatch(Container r, UnaryPredicate pred) {
        return findMatch(r.begin(), r.end(), pred);
    }

    /**
      Uses an UnaryPredicate to search a range to determine if
      an element in it satisfies it or not.
      @return true or false depending on whether the match exists.
     */
    public static boolean containsMatch(ForwardIterator first, ForwardIterator last,
                                         UnaryPredicate pred) {
        // A match that is itself null counts as absent, because findMatch returns null in both
        // cases.
        return (findMatch(first, last, pred) == null) ? false : true;
    }

    /**
      Uses an UnaryPredicate to search a container to determine if
      an element in this container satisfies it or not.
      @return true or false depending on whether the match exists.
     */
    public static boolean containsMatch(Container r, UnaryPredicate pred) {
        return (findMatch(r.begin(), r.end(), pred) == null) ? false : true;
    }

    /**
      Uses an UnaryPredicate to search a range to determine if
      every item in it satisfies it or not.
      @return true if every element satisfies it (also for an empty range).
     */
    public static boolean allMatch(ForwardIterator first, ForwardIterator last,
                                    UnaryPredicate pred) {
        // Same class check as findMatch.
        if (first.getContainer().getClass() != last.getContainer().getClass()) {
            throw new IllegalArgumentException(
            "iterator containers must be the same");
        }
        ForwardIterator iterator = (ForwardIterator)first.clone();
        while (!iterator.equals(last)) {
            if (!pred.test(iterator.nextElement()))
                return false;
        }
        // Nothing failed pred; an empty range also returns true.
        return true;
    }

    /** 
      Uses an UnaryPredicate to search a container to determine if
      every element in this container satisfies it or not.
      @return true if every element satisfies it (also for an empty container).
     */
    public static boolean allMatch(Container r, UnaryPredicate pred) {
        return allMatch(r.begin(), r.end(), pred);
    }
}
