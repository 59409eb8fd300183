// Stands in for the missing HashMap of the jgl library: only the bucket table that HashMapIterator walks.
package COM.objectspace.jgl;

public abstract class HashMap extends Map {
    int bucketCount;
    HashMapNode[] buckets;

    static class HashMapNode {
        Object key;
        Object value;
        HashMapNode next;
        int hash;
    }
}
