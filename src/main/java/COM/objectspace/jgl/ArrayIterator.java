package COM.objectspace.jgl;

import java.io.Serializable;

/**
  Iterator for Array class.
 */
public final class ArrayIterator implements RandomAccessIterator, Serializable {
    /**
     * The index may equal array.size() to mark the end; no bounds check is made here.
     */
    Array array;
    int index;

    /**
      Default constructor.
     */
    public ArrayIterator() {}

    /**
      Copy constructor.
     */
    public ArrayIterator(ArrayIterator that) {
        array = that.array;
        index = that.index;
    }

    /**
      Construct an iterator for an Array at the given index.
     */
    public ArrayIterator(Array container, int index) {
        this.array = container;
        this.index = index;
    }

    /**
      Get a clone of the current iterator state.
     */
    public Object clone() {
        return new ArrayIterator(this);
    }

    /**
      Test whether two iterators are at the same position of the same array.
     */
    public boolean equals(Object _that) {
        if (_that instanceof ArrayIterator) {
            ArrayIterator that = (ArrayIterator)_that;
            // Compares the array by identity, so iterators over two equal but distinct arrays are
            // never equal.
            return (that.index == index) && (that.array == array);
        }
        return false;
    }

    /**
      Same as equals(), but without type-checking.
     */
    public boolean isSamePosition(ArrayIterator that) {
        return (that.index == index) && (that.array == array);
    }

    public boolean isBefore(RandomAccessIterator that) {
        // Casts without checking, so another iterator type throws ClassCastException; only indexes
        // are compared, not arrays.
        return (index < ((ArrayIterator)that).index);
    }

    /**
      Get the value at the given offset from the current position.
     */
    public Object valueAt(int distance) {
        // The offset is relative to the current index and may be negative, e.g. index 5 with
        // distance -2 reads element 3.
        return array.get(index + distance);
    }

    public void setValueAt(int distance, Object value) {
        array.set(index + distance, value);
    }

    public boolean isBegin() {
        return (index == 0);
    }

    public boolean isEnd() {
        // End is one past the last element, so on an empty array the iterator is both begin and
        // end.
        return (index == array.size());
    }

    public boolean hasMoreElements() {
        return (index < array.size());
    }

    public void increment() {
        ++index;
    }

    public void advanceBy(int offset) {
        index += offset;
    }

    public void decrement() {
        --index;
    }

    public void retreatBy(int offset) {
        index -= offset;
    }

    public Object nextElement() {
        // Reads at the current index, then moves on: index 2 returns element 2 and leaves index 3.
        return array.get(index++);
    }

    public Object getValue() {
        return array.get(index);
    }

    public void setValue(Object value) {
        array.set(index, value);
    }

    /**
      Get the distance to another iterator.
      This may be a positive or negative number.  Positive means the
      distance moving forward, negative is backward in the collection.
     */
    public int distanceTo(ForwardIterator that) {
        // Example: this at 2 and that at 7 gives 5; swapped, it gives -5.
        return ((ArrayIterator)that).index - index;
    }

    /**
      Get the index of this iterator in the array.
     */
    public int getIndex() {
        return index;
    }

    /**
      Get the container that this iterator is representing.
     */
    public Container getContainer() {
        return array;
    }
}
