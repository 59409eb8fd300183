package COM.objectspace.jgl;

/**
 * Adds backward movement to ForwardIterator; valueAt and setValueAt take offsets from the current
 * position.
 */
public interface BidirectionalIterator extends ForwardIterator {
    /**
      Get a clone of the current iterator state.
     */
    public Object clone();

    /**
      Decrement the current position by one.
     */
    public void decrement();

    /**
      Decrement the current position by the given offset.
     */
    public void retreatBy(int offset);

    /**
      Get the value at the given offset from the current position.
     */
    public Object valueAt(int distance);

    public Object getValue();
    public void setValueAt(int distance, Object value);
}
