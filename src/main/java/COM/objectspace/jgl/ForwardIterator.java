package COM.objectspace.jgl;

/**
 * Readable and writable; clone lets algorithms move a copy and leave the caller's iterator in
 * place.
 */
public interface ForwardIterator extends InputIterator, OutputIterator {
    /**
      Increment the current position by one.
     */
    public void increment();

    /**
      Advance the current position by the given offset.
     */
    public void advanceBy(int offset);

    /**
      Get the distance to another iterator.
     */
    public int distanceTo(ForwardIterator that);

    /**
      Get a clone of the current iterator state.
     */
    public Object clone();

    /**
     * findMatch and allMatch compare the classes of the containers returned here.
     */
    public Container getContainer();
}
