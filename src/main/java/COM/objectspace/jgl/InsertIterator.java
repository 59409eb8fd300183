package COM.objectspace.jgl;

/**
  Insert iterator is used as a basic means of insertion for containers.
 */
public class InsertIterator implements OutputIterator {
    Container container;

    public InsertIterator(Container container) {
        this.container = container;
    }

    public InsertIterator(InsertIterator that) {
        container = that.container;
    }

    public void setValue(Object value) {
        // Each write is one insert; writing twice without moving inserts twice.
        container.insert(value);
    }

    // insertion has no position, so moving does nothing
    public void increment() {}
    /**
     * The offset is ignored, as increment is.
     */
    public void advanceBy(int offset) {}

    public Object clone() {
        return new InsertIterator(this);
    }
}
