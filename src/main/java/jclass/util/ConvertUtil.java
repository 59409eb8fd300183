package jclass.util;

import java.awt.Component;

/**
 * Utility class to convert strings to various primitive datatypes.  There are
 * several functions which deal with the concept of indirect resolution.
 * Indirect Resolution refers to the following syntax: From a specified start 
 * component, look up the component hierarchy until you reach the first 
 * container.  Find the component in the container with the given name.
 * Then extract the value of the specified property field.
 * Example: <TT>[Command,listField]</TT>
 *
 * <P>
 *
 * ConvertUtil is used to parse individual constraints (that are 
 * delimited by commas and/or spaces) and to parse entire lists of 
 * constraints (vectors).
 */
public class ConvertUtil {
    private static Object resolveIndirect(Component start, String val) {
        return JCString.resolveIndirect(start, val);
    }

    /**
    * Parses a string into a JCVector.  The string contains multiple 
    * tokens separated by the specified delimiter.
    * @param start The component from which to begin looking for indirected values.
    * used in resolveIndirect().
    * @param line The string to parse into a JCVector.
    * @param delim The token delimiter character.
    * @param resolve True if indirect values are to be looked up.
    * @return a JCVector of parsed elements.
    */    
    public static JCVector parseVector(Component start, 
				       String line, char delim, 
				       boolean resolve)
    {
        
        // A null line yields null, not an empty vector.
        if(line == null) return null;
        JCStringTokenizer st = new JCStringTokenizer(line);
        // Tokens are counted first to size the vector. The loop then fills indexes 0, 1, 2 in
        // order.
        int max = st.countTokens(delim);
        JCVector v = new JCVector(max);

	// Tokens are not trimmed, so spaces around a delimiter stay part of each value.
	st.trimTokens=false;
	int i=0;
        while(st.hasMoreTokens()) {
            v.setOrClear(i, resolveValue(start, st.nextToken(delim), resolve));
            i++;
        }
        return v;
    }

    /**
    * Returns the resolved indirect reference, otherwise returns val.
    * @param start The start component used in resolveIndirect().
    * @param val The string value.
    * @param resolve True if to perform resolveIndirect().
    */
    public static Object resolveValue(Component start, String val, 
				      boolean resolve) {
	Object o = null;
	int pos = 0;		// position in the string

	// Only the first '[' is checked. "a\[b" stays a plain string, while "[Command,listField]" and
	// "x[y" are passed whole to resolveIndirect. A null val, or resolve false, returns val
	// unchanged.
	if(val != null && resolve && (pos = val.indexOf('[')) != -1) {
	    // If the string contains one or more indirect references, must
	    // make sure they're valid (i.e., they don't have a preceding backslash, 
	    // which means that they're supposed to be treated as part of the string).
	    if(pos == 0 || pos > 0 && val.charAt(pos-1) != '\\') 
		o = resolveIndirect(start, val);
	    else
		o = val;
	} else
	    o = val;
	return o;
    }

    /**
     * Parses a CSV delimited string and returns the result as a
     * JCVector.  The string is delimited by commas. The
     * string contains tokens which may begin and end with quotes ('<TT>"</TT>'). The
     * quoted tokens can contain commas, and a quote is escaped with 
     * a preceding quote.
     * There is no resolving of indirects.
     * @param start Not used.
     * @param line The string to be parsed.
     * @return a JCVector of parsed elements.
     */
    public static JCVector parseCSVVector(Component start, String line)
    {
        if (line == null)
            return null;
	// Quoting and doubled quotes are handled by the tokenizer. start is not used.
	JCCSVTokenizer st = new JCCSVTokenizer(line);
	int token_count = st.countTokens();
	JCVector v = new JCVector(token_count);
	int i=0;

	while (st.hasMoreTokens()) {
	    // An empty field comes back from nextToken as null and is passed to setOrClear as null.
	    v.setOrClear(i, st.nextToken());
	    i++;
	}
	return v;
    }
}
