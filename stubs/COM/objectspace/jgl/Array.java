// Stands in for the missing Array of the jgl library: a growable sequence, built on java.util.ArrayList.
package COM.objectspace.jgl;

import java.util.ArrayList;
import java.util.Enumeration;

public class Array implements Container {
    private ArrayList list;

    public Array() {
        list = new ArrayList();
    }

    public Array(int size) {
        this(size, null);
    }

    public Array(int size, Object fill) {
        list = new ArrayList(java.util.Collections.nCopies(size, fill));
    }

    public Array(Object[] array) {
        list = new ArrayList(java.util.Arrays.asList(array));
    }

    public Array(Array array) {
        list = new ArrayList(array.list);
    }

    public Object clone() {
        return new Array(this);
    }

    public String toString() {
        return "Array" + list;
    }

    public boolean equals(Object _that) {
        return (_that instanceof Array) && list.equals(((Array)_that).list);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public int size() {
        return list.size();
    }

    public int maxSize() {
        return Allocator.getMaxCapacity();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void clear() {
        list.clear();
    }

    public Enumeration elements() {
        return begin();
    }

    public ArrayIterator begin() {
        return new ArrayIterator(this, 0);
    }

    public ArrayIterator end() {
        return new ArrayIterator(this, list.size());
    }

    /**
      Appends the value; returns null.
     */
    public Object insert(Object obj) {
        list.add(obj);
        return null;
    }

    public Object insertAll(Enumeration elements) {
        while (elements.hasMoreElements())
            list.add(elements.nextElement());
        return null;
    }

    /**
      Orders by the first differing element, as HashComparator does; a shorter run that matches
      the start of the other is less.
     */
    public int compare(Enumeration e1, Enumeration e2) {
        HashComparator less = new HashComparator();
        while (e1.hasMoreElements() && e2.hasMoreElements()) {
            Object o1 = e1.nextElement(), o2 = e2.nextElement();
            if (less.test(o1, o2))
                return -1;
            if (less.test(o2, o1))
                return 1;
        }
        return e1.hasMoreElements() ? 1 : e2.hasMoreElements() ? -1 : 0;
    }

    /**
      Element at the index; a bad index throws IndexOutOfBoundsException.
     */
    public Object at(int index) {
        return list.get(index);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public void put(int index, Object obj) {
        list.set(index, obj);
    }

    public void set(int index, Object obj) {
        list.set(index, obj);
    }

    public void add(Object obj) {
        list.add(obj);
    }

    public void insert(int index, Object obj) {
        list.add(index, obj);
    }

    public Object remove(int index) {
        return list.remove(index);
    }

    /**
      Removes every element equal to obj; returns how many went.
     */
    public int remove(Object obj) {
        int n = list.size();
        while (list.remove(obj));
        return n - list.size();
    }

    public int indexOf(Object obj) {
        return list.indexOf(obj);
    }

    public void copyTo(Object[] array) {
        list.toArray(array);
    }
}
