// Stands in for the missing RandomAccessIterator of the jgl library.
package COM.objectspace.jgl;

public interface RandomAccessIterator extends BidirectionalIterator {
}
