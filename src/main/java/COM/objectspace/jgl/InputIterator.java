package COM.objectspace.jgl;

import java.util.Enumeration;

/**
  Input iterator is the minimum iterator interface of the containers.
 */
public interface InputIterator extends Enumeration, Cloneable {
    /**
      Whether the current position is the beginning of the container.
     */
    public boolean isBegin();
    /**
      Whether the current position is the end of the container.
     */
    public boolean isEnd();
    /**
      Retrieval of the value from the current position.
     */
    public Object getValue();

    /**
      Increment the current position by one.
     */
    public void increment();

    /**
      Advance the current position by the given offset.
     */
    public void advanceBy(int offset);

    /**
      Get a clone of the current iterator state.
     */
    public Object clone();
}
