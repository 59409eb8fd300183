package jclass.util;

/** Interface that is used to allow "lessThan" 
 * comparisons when sorting.
 */

public interface JCSortInterface {
    /** Determines if one value precedes another when sorted in an ascending order */
    boolean lessThan(Object value1, Object value2);
}
