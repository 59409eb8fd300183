package COM.objectspace.jgl;

/**
  Algorithms for copying the contents of one sequence or container
  to another: copy and copyBackward.
 */
public final class Copying {
    // CONSTRUCTORS ---------------------------------------------------------

    private Copying() {}

    // PUBLIC STATIC MEMBERS ------------------------------------------------

    /**
      Copies the contents from the input iterator to the output iterator.
      The range [first, last) is copied to the positions referred
      to by <code>result</code>.
      @param  result  Output iterator the elements are written to.
      @return the output iterator after the last written element.
     */
    public static OutputIterator copy(InputIterator first, InputIterator last,
            OutputIterator result) {
        // forward copy
        InputIterator iterp = (InputIterator)first.clone();
        // Writes go through a clone, so the caller's result stays put; the returned iterator is
        // one past the last write.
        OutputIterator itero = (OutputIterator)result.clone();
        // The destination is not bounds-checked here; it needs room for the whole range, or must
        // be an InsertIterator.
        while (!iterp.equals(last)) {
            // nextElement reads the source and advances it in one step.
            itero.setValue(iterp.nextElement());
            itero.increment();
        }
        return itero;
    }

    /**
      Copies the contents from the input container to the output iterator.
      @param  result  Output iterator the elements are written to.
     */
    public static OutputIterator copy(Container r1, OutputIterator result) {
        return copy(r1.begin(), r1.end(), result);
    }

    /**
      Copies the contents from the input container into the output container
      by inserting them.
     */
    public static void copy(Container r1, Container r2) {
        // Each element goes through r2.insert(), so r2 decides where it is placed.
        copy(r1.begin(), r1.end(), new InsertIterator(r2));
    }

    /**
      Copies the range [first, last) backwards, starting with the element
      before <code>last</code> and ending with <code>first</code>.
      @param  result  Iterator just past the last destination position;
              it is decremented before each element is written.
     */
    public static OutputIterator copyBackward(
        BidirectionalIterator first, BidirectionalIterator last,
        BidirectionalIterator result) {
        // backward copy
        BidirectionalIterator iterp = (BidirectionalIterator)last.clone();
        BidirectionalIterator itero = (BidirectionalIterator)result.clone();
        // Copying from the back lets the destination overlap the source further right, e.g.
        // shifting elements one place right.
        while (!first.equals(iterp)) {
            // Both step back before the write, since last and result each point one past their
            // range.
            itero.decrement();
            iterp.decrement();
            itero.setValue(iterp.getValue());
        }
        return itero;
    }
}
