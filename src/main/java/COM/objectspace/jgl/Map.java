package COM.objectspace.jgl;

import java.util.Dictionary;
import java.util.Enumeration;

/**
  Abstract map that is both a Dictionary and a Container.
*/
public abstract class Map extends Dictionary implements Container {
    // METHODS ---------------------------------------------------------------

    /**
      Number of elements with the given key in this Map.
     */
    public abstract int countKey(Object key);
    /**
      Removes the elements with the given key.
     */
    public abstract int removeKey(Object key);
    /**
      Gets an enumeration of the values stored under the given key.
     */
    public abstract Enumeration valuesFor(Object key);
    /**
      Gets an enumeration of the keys for the given key.
     */
    public abstract Enumeration keysFor(Object key);

    // INHERITED ------------------------------------------------------------
    
    public abstract Object clone();
    /**
     * Declaring toString and equals abstract forces every concrete map to override Object's
     * versions.
     */
    public abstract String toString();
    public abstract boolean equals(Object _that);
    /**
     * size, isEmpty and elements are declared by both Dictionary and Container; one method
     * satisfies both.
     */
    public abstract int size();
    public abstract int maxSize();
    public abstract boolean isEmpty();
    public abstract void clear();
    public abstract Enumeration elements();
    public abstract ForwardIterator begin();
    public abstract ForwardIterator end();
    public abstract Object insert(Object obj);
    public abstract Object insertAll(Enumeration elements);
    public abstract int compare(Enumeration e1, Enumeration e2);
    
}
