// Stands in for the missing RandomAccessIterator of the jgl library.
package COM.objectspace.jgl;

public interface RandomAccessIterator extends BidirectionalIterator {
    public boolean isBefore(RandomAccessIterator that);
    public int getIndex();
}
