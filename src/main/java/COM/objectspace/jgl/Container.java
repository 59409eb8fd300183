package COM.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;

/**
  Generic Container.
 */
public interface Container extends Cloneable, Serializable {
    /**
      Clone.
     */
    public Object clone();

    /**
      Return a string representation of this container.
     */
    public String toString();

    /**
      Determine whether a container is equal to this one.
     */
    public boolean equals(Object _that);

    /**
      Number of elements in the container.
     */
    public int size();

    /**
      Maximum size of the container.
     */
    public int maxSize();

    /**
      Is the container empty?
     */
    public boolean isEmpty();

    /**
      Delete all the elements.
     */
    public void clear();

    /**
      Return an enumeration for the container.
     */
    public Enumeration elements();
    
    /**
     * Iterator to the beginning.
     * @see end()
     */
    public ForwardIterator begin();
    /**
     * Iterator to the end.
     * @see begin()
     */
    public ForwardIterator end();

    /**
     * Adds one element; each container defines what the returned Object means. InsertIterator
     * calls this for every value written.
     */
    public Object insert(Object obj);

    /**
      Insert a bunch of elements from an enumeration.
     */
    public Object insertAll(Enumeration elements);

    /**
      Compare two enumerations.
     */
    public int compare(Enumeration e1, Enumeration e2);
}
