// Stands in for the missing OutputIterator of the jgl library.
package COM.objectspace.jgl;

public interface OutputIterator extends Cloneable {
    public void setValue(Object value);
    public void increment();
    public void advanceBy(int offset);
    public Object clone();
}
