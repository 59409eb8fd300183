package COM.objectspace.jgl;

/**
  Iterator for HashMap class.
 */
public final class HashMapIterator implements ForwardIterator {
    /**
     * The mode decides what getValue, nextElement and setValue handle: a Pair, the key, or the
     * mapped value.
     */
    public static final int PAIR_MODE = 1;
    public static final int KEY_MODE = 2;
    public static final int VALUE_MODE = 3;

    HashMap map;
    HashMap.HashMapNode node;
    int mode = PAIR_MODE;

    /**
      Default constructor.
     */
    public HashMapIterator() {}

    /**
      Copy constructor.
     */
    public HashMapIterator(HashMapIterator that) {
        map = that.map;
        node = that.node;
        mode = that.mode;
    }

    /**
      Construct an iterator for a HashMap.
     */
    HashMapIterator(HashMap.HashMapNode node, HashMap map, int mode) {
        this.map = map;
        this.node = node;
        this.mode = mode;
    }

    /**
      Get a clone of the current iterator state.
     */
    public Object clone() {
        return new HashMapIterator(this);
    }

    /**
      Test whether two iterators are at the same node.
     */
    public boolean equals(Object _that) {
        if (_that instanceof HashMapIterator) {
            HashMapIterator that = (HashMapIterator)_that;
            // Only nodes are compared, not map or mode; every end iterator has a null node, so all
            // end iterators are equal.
            return (that.node == node);
        }
        return false;
    }

    /**
      Same as equals(), but without type-checking.
     */
    public boolean isSameNode(HashMapIterator that) {
        return (that.node == node);
    }

    public boolean isBegin() {
        // Begin is the head of the first non-empty bucket; an empty map has none, so any position
        // counts as begin.
        for (int c = 0; c < map.bucketCount; ++c) {
            if ((map.buckets[c] != null)) {
                return (node == map.buckets[c]);
            }
        }
        return true;
    }

    public boolean isEnd() {
        // End is a null node, reached after the last chain of the last non-empty bucket.
        return (node == null);
    }

    public boolean hasMoreElements() {
        return (node != null);
    }

    public void increment() {
        // Follows the bucket's chain, then jumps to the next non-empty bucket; at end, node is
        // null and this throws NullPointerException.
        node = (node.next != null) ? node.next : nextBucketNode(node);
    }

    public void advanceBy(int offset) {
        // Moves forward only; a negative offset throws rather than looping zero times.
        if (offset < 0) {
            throw new InvalidOperationException(
                "Attempt to advance a ForwardIterator in the wrong direction.");
        }
        while (offset-- > 0)
            increment();
    }

    public Object nextElement() {
        Object return_value = null;
        switch (mode) {
            case PAIR_MODE:
                // A new Pair is built on each read; reassigning its fields does not update the
                // node.
                return_value = new Pair(node.key, node.value);
                break;
            case KEY_MODE:
                return_value = node.key;
                break;
            case VALUE_MODE:
                return_value = node.value;
                break;
        }
        // The result is taken before the iterator moves on.
        node = (node.next != null) ? node.next : nextBucketNode(node);
        return return_value;
    }

    public Object getValue() {
        switch (mode) {
            case PAIR_MODE:
                return new Pair(node.key, node.value);
            case KEY_MODE:
                return node.key;
            case VALUE_MODE:
                return node.value;
        }
        // An unknown mode returns null.
        return null;
    }

    public void setValue(Object value) {
        switch (mode) {
            case PAIR_MODE:
                Pair p = (Pair)value;
                // The key is replaced in place; node.hash is unchanged, so the node stays in its
                // old bucket.
                node.key = p.first;
                node.value = p.second;
                break;
            case KEY_MODE:
                node.key = value;
                break;
            case VALUE_MODE:
                node.value = value;
                break;
        }
    }

    public Object getKey() {
        return node.key;
    }

    public Object getMappedValue() {
        return node.value;
    }

    public void setMappedValue(Object value) {
        node.value = value;
    }

    /**
      Returns how many nodes there are between this node and the
      one given (including the beginning, and excluding the end).
     */
    public int distanceTo(ForwardIterator that) {
        // Walks forward, counting nodes, then restores node; equal positions give 0. If that is
        // not ahead, the walk reaches null and throws NullPointerException.
        HashMap.HashMapNode true_node = node;
        HashMap.HashMapNode that_node = ((HashMapIterator)that).node;
        int return_value = 0;
        while (node != that_node) {
            ++return_value;
            node = (node.next != null) ? node.next : nextBucketNode(node);
        }
        node = true_node;
        return return_value;
    }

    /**
      Returns the first node of the next non-empty bucket after the
      bucket of the given node, or null if there is none.
     */
    private HashMap.HashMapNode nextBucketNode(HashMap.HashMapNode node) {
        // bucket lists are separately linked
        for (int c = (node.hash % map.bucketCount) + 1;
             c < map.bucketCount; ++c) {
            // Buckets are searched from the one after node.hash % bucketCount.
            if (map.buckets[c] != null) {
                return map.buckets[c];
            }
        }
        return null;
    }

    /**
      Get the container that this iterator is representing.
     */
    public Container getContainer() {
        return map;
    }
}
