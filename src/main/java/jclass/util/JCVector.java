package jclass.util;

import java.util.Vector;

/**
Extends the JDK's java.util.Vector class to provide
a few more common methods.
*/
public class JCVector extends Vector {

public JCVector(int size) {
   // Capacity grows by 10 slots at a time instead of doubling.
   super( size, 10);
   }

/**
*  Creates a new Vector based on the passed in Vector.
*  Nested Vectors are copied as JCVectors.
*/
public JCVector( Vector from ) {
   // A null source yields an empty vector.
   if ( from != null ) { 
      for ( int i = 0; i < from.size(); i++ ) {
         Object el = from.elementAt(i);
         // Only Vector elements are copied, recursively, so nested lists are not shared; all other
         // elements are the same references as in the source.
         if (el != null && el instanceof Vector ) {
            addElement( new JCVector( (Vector) el ));
	    }
         else {
            addElement( from.elementAt(i) );
	    }
	 }
      }
   }

/**
* Create with capacity 1 and increment 10, overriding default of double size
*/
public JCVector() {
    super(1,10);
}

public JCVector( Object[] objects ) {
    setElements(objects);
    }

/**
add a new element only if it is not already contained in the vector
*/
public synchronized void addIfAbsent(Object obj) {
    if (!contains(obj)) addElement(obj);
    } 

// contains() is impl in Vector as indexOf != -1

/**
test whether two instances have the same number and configuration of elements
*/
public boolean sameElements( JCVector oVec ) {
	// Elements are compared pairwise using this vector's element equals; a null matches only a
	// null at the same index.
	if ( oVec == null || elementCount != oVec.size() ) return false;
	 Object o1, o2;
	 for (int i = 0; i < elementCount; i++ ) {
		if ((o1 = elementData[i]) == null) {
		   if ((o2 = oVec.elementData[i]) == null) continue;
		   else return false;
		   }
		else if (!o1.equals(oVec.elementData[i])) {
		   return false;
		   }
		 }
	return true;
  }



/**
remove a specified number of elements starting at a specified location
*/
public final synchronized void removeElementsAt(int from, int nelements) {
	// Each pass removes at the same index because later elements shift down. It stops once from
	// reaches the end, so size 5, from 3, nelements 4 removes two.
	for (int i=from; i<(from+nelements) && from<elementCount; i++) {
	    removeElementAt(from);
	    }
    }

/**
same as setElementAt, unless obj is null, then clears index
*/
public synchronized void setOrClear(int i, Object obj) {
   if (obj != null) { // same as setElemAt, but incl setSize if needed
      // Grows the vector, padding with nulls, so that index i exists.
      if (elementCount < (i+1)) setSize(i+1);
      elementData[i] = obj;
      }
   else if (i<elementCount) elementData[i] = null;
   }


/** ensures that there are at least i elements
*/
public final synchronized void ensureSize(int i) {
    if (i > elementCount) {
	ensureCapacity(i);
	elementCount = i;
	}
    }


/**
removes trailing null elements
*/
public void trimNulls() {
    // start at end of array...
    int index = elementCount - 1;
    // ...scan up to find 1st non null entry
    while (index >=0 && elementData[index] == null) --index;
    // For [a, null, b, null, null] the count becomes 3.
    elementCount = index+1; // 0 if all elements are null
    trimToSize();
    }

/**
returns the vector as an object array
*/
public Object[] toObjectArray() {
    Object[] objects = new Object[elementCount];
    System.arraycopy(elementData, 0, objects, 0, elementCount);
    return objects;
    }

/**
replace the contents of the vector with this objlist. If this is null, clears vector
*/
public final synchronized void setElements(Object[] objects) {
    if (objects == null) removeAllElements();
    else {
	ensureCapacity(objects.length);
	elementCount = objects.length;
        System.arraycopy(objects, 0, elementData, 0, objects.length);
	}
    }

public final synchronized Object firstOrNull() {
    return (elementCount >0) ? elementData[0] : null;
    }

public final synchronized Object lastOrNull() {
    return (elementCount >0) ? elementData[elementCount-1] : null;
    }

}
