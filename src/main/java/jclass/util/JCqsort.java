package jclass.util;

import java.util.Date;
import java.util.Vector;

/**
Quicksort of a Vector of items. If the items are Vectors, they are
sorted on the element at a given level, and the new positions of the
items are returned as an index array.
*/

public class JCqsort
{
/**
 * Sorted in place; the caller's Vector is reordered.
 */
private Vector items;
private int mode;
private JCSortInterface comparator;

/**
*  Sort to ascending order.
*/
public static final int ASCENDING = 0;

/**
*  Sort to descending order.
*/
public static final int DESCENDING = 1;

/**
*  Create a sorter with the given collection of elements and
*  a comparator for comparing elements.
*
*  @param  col		    The Vector of items to sort
*  @param  comparer	    The comparator object to compare two items
*/
public JCqsort(Vector col, JCSortInterface comparer)
    {
    items = col;
    comparator = comparer;
    }

/**
*  Compares the given two objects to see if firstOp is strictly greater
*  than secondOp. If a comparator is given, it tells whether secondOp is
*  less than firstOp. Otherwise Strings, Numbers, Dates and JCStrings are compared
*  by value, and any other objects by their toString() values.

@param  firstOp  	The first object to compare
@param  secondOp	The second object to compare
@param  comparator	The comparator to use to compare the operands
@return  true if firstOp is greater than secondOp, false otherwise
*/

public static boolean isGreater(Object firstOp, Object secondOp, JCSortInterface comparator)
    {
    // Handle nulls. null is smallest value
    if (firstOp==null && secondOp==null) return false;
    else if (firstOp==null && secondOp!=null) return false;
    else if (firstOp!=null && secondOp==null) return true;

    if (comparator != null)
        return (comparator.lessThan(secondOp, firstOp));
    else if ((firstOp instanceof String) && (secondOp instanceof String))
	return (((String)firstOp).compareTo((String)secondOp) > 0);
    else if (firstOp instanceof Number && secondOp instanceof Number)
	return (((Number)firstOp).doubleValue() > ((Number) secondOp).doubleValue());
    else if (firstOp instanceof Date && secondOp instanceof Date)
	return (((Date)firstOp).getTime() > ((Date)secondOp).getTime());
    else if ((firstOp instanceof JCString) && (secondOp instanceof JCString))
        return (((JCString)firstOp).getValue().compareTo(((JCString)secondOp).getValue()) > 0);
    else
        { 
        //promote to Java String, then compare
        return firstOp.toString().compareTo(secondOp.toString()) > 0;
        }
    }

/**
*  Compares the given two objects to see if firstOp is strictly less
*  than secondOp. If a comparator is given, its lessThan() result is
*  returned. Otherwise Strings, Numbers, Dates and JCStrings are compared
*  by value, and any other objects by their toString() values.
*
*  @param  firstOp	The first object to compare
*  @param  secondOp	The second object to compare
*  @param  comparator	The comparator to use to compare the operands.
*  @return  true if firstOp is less than secondOp, false otherwise
*/
public static boolean isLess(Object firstOp, Object secondOp, JCSortInterface comparator)
    {
    // Handle nulls. null is largest value
    if (firstOp==null && secondOp==null) return false;
    else if (firstOp==null && secondOp!=null) return false;
    else if (firstOp!=null && secondOp==null) return true;

    if (comparator != null)
        return (comparator.lessThan(firstOp, secondOp));
    else if ((firstOp instanceof String) && (secondOp instanceof String))
	return (((String)firstOp).compareTo((String)secondOp) < 0);
    else if (firstOp instanceof Number && secondOp instanceof Number)
	return (((Number)firstOp).doubleValue() < ((Number) secondOp).doubleValue());
    else if (firstOp instanceof Date && secondOp instanceof Date)
	return (((Date)firstOp).getTime() < ((Date)secondOp).getTime());
    else if ((firstOp instanceof JCString) && (secondOp instanceof JCString))
        return (((JCString)firstOp).getValue().compareTo(((JCString)secondOp).getValue()) < 0);
    else
        {
        //promote to Java String, then compare
        return firstOp.toString().compareTo(secondOp.toString()) < 0;
        }
    }

/**
* Sort in ascending order by default (same as calling indexSortWithMode()
* with mode = ASCENDING).
*
* @param   level      The index of the element within each Vector item
*                     to sort on.
* @return  The the indices of the sorted elements in the given collection
*/
public int[] indexSort(int level)
    {
    return indexSortWithMode(level, ASCENDING);
    }

public int getMode()
    {
    return mode;
    }

/**
* Sort the elements in the given collection into ascending OR descending
* order; depending on what mode is.
*
* @param   level      The index of the element within each Vector item
*                     to sort on.
* @param   mode       Defines whether to sort to ASCENDING or DESCENDING order.
* @return  The the indices of the sorted elements in the given collection,
*          or null if not all elements are Vectors
*/
public int[] indexSortWithMode(int level, int mode)
    {
    boolean vectors;
    
    // Kept in a field because quickSort reads it to pick the comparison direction.
    this.mode = mode;

    // Find out if the elements must be placed back in the form 
    // they were given in.  If elements are Vectors, we have
    // to mess around with them, but if elements are simple objects,
    // we can just sort and ignore them.

    vectors = true;
    for (int i=0; i<items.size(); i++)
        {
        // Each Vector item gets its original index inserted at position 0, which shifts its keys
        // up by one.
        if ((items.elementAt(i)==null) || (items.elementAt(i) instanceof Vector))
            {
            // A null item is replaced in the caller's collection by an empty Vector so it can
            // carry its index; it stays an empty Vector afterwards.
            Vector vi = (Vector)items.elementAt(i);
            if (vi== null) 
		items.setElementAt(vi = new Vector(), i);
            vi.insertElementAt(new Integer(i), 0);
            }
        else 
            {
            vectors = false;
            }
        }
    
    // level+1 because the index inserted at position 0 moved every key one place.
    quickSort(items, level+1);

    // Any item that is not a Vector makes the result null.
    if (!vectors)
        {
        for (int i=0; i<items.size(); i++)
            if (items.elementAt(i) instanceof Vector)
                ((Vector)items.elementAt(i)).removeElementAt(0);
        return null;
        }

    // Search through all the vectors and create an array
    // listing the new sorted index.  The array will contain
    // the original index, updated to point to the new 
    // indexing value.
    
    int[] sortedIdx = new int[items.size()];

    for (int i=0; i<items.size(); i++)
        {
        Vector vi = (Vector)items.elementAt(i);
        // Maps original position to new position. Sorting [c, a, b] ascending gives [a, b, c], so
        // the result is [2, 0, 1].
        sortedIdx[((Integer)vi.elementAt(0)).intValue()] = i;
        // Removes the inserted index so each item holds only its own elements again.
        vi.removeElementAt(0);
        }

    return sortedIdx;
}

private void quickSort(Vector toSort, int level)
    {
    Vector left;
    Vector right;
    Object middle;

    // Zero or one item is already in order; this ends the recursion.
    if (toSort.size() < 2) return;

    // Divide the objects into two groups: those that are 
    // greater or less than the first object.

    right = new Vector();
    left = new Vector();
    // The first item is the pivot; for a Vector item its key is the element at level.
    middle = toSort.elementAt(0);
    if (middle instanceof Vector)
        {
        Vector vMiddle = (Vector)middle;
        middle = (level < vMiddle.size())? vMiddle.elementAt(level) : null;
        }

    for (int i=1; i<toSort.size(); i++)
        {
        Object small = toSort.elementAt(i);
        if (small instanceof Vector)
            {
            Vector vSmall = (Vector)small;
            // An item too short to have an element at level sorts as a null key.
            small = (level < vSmall.size())? vSmall.elementAt(level) : null;
            }

	// In ASCENDING mode only items strictly greater than the pivot go to left. Equal ones go to
	// right and end up before the pivot. DESCENDING mirrors this with isLess.
	if ((mode==ASCENDING) ? isGreater(small, middle, comparator) : 
		isLess(small, middle, comparator))
	    left.addElement(toSort.elementAt(i));
	else
	    right.addElement(toSort.elementAt(i));
        }

    // Now sort the two subsets that have been created
    quickSort(right, level);
    quickSort(left, level);

    // Add the two subsets and the middle back together.
    right.addElement(toSort.elementAt(0));
    // The result is right, then the pivot, then left, so the items that do not follow the pivot
    // come first.
    concatPartitions(toSort, right, left);
    }

//
// concatPartitions()
//      Take two partitions and put them back together to form
//      one single vector.
//
// Parameters:
//      toSort          Vector receiving the two partitions
//      left
//      right           The two partitions to copy into toSort
//
// Returns:
//      void

private void concatPartitions(Vector toSort, Vector left, Vector right)
    {
    // toSort is cleared before refilling, so left and right must be separate Vectors from it.
    toSort.removeAllElements();

    // Copy the current info back into the original vector, in order.
    for (int i=0; i<left.size(); i++)
	toSort.addElement(left.elementAt(i));
    for (int i=0; i<right.size(); i++)
	toSort.addElement(right.elementAt(i));
    }

} // quicksort
