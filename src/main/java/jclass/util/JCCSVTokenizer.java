package jclass.util;

/**
 * A parser for quoted, CSV fields.
 * The string is delimited by the comma (<TT>','</TT>) char and the tokens can
 * be delimited by quotes ('<TT>"</TT>').
 * In this case, fields can contain commas and quotes are escaped by preceding
 * quotes.
 * Leading and trailing whitespace of the whole string is ignored.
 */

public class JCCSVTokenizer
{
    private int position;
    private String string_;
    private int max_length;
    /**
     * When true, nextToken only advances position, without allocating or copying. countTokens
     * relies on this to count without building strings.
     */
    private boolean _state = false;
    private char tokenBuffer[];

    /**
     * Instantiate a comma-delimited parser.
     * @param string the string to be parsed
     */
    public JCCSVTokenizer(String string) 
    {
	// Skip leading and trailing whitespace.
	string_ = string.trim();
	max_length = string_.length();
    }

    /**
     * Returns the next token in the string.
     * @return the next token in the string or <TT>null</TT> if there aren't any
     * more tokens to parse
     */
    public String nextToken()
    {
	if (string_ == null || position >= max_length)
	    return null;
	int i;
	int token_size = 0;
	boolean quoted = false;

        if (!_state)
            tokenBuffer = new char[max_length+1];
	for (i=position; i < max_length; ++i) {
	    // if we encounter escaped quote, keep character
	    if (i>position && i+1<max_length && string_.charAt(i)=='"' && string_.charAt(i+1)=='"') {
		++i;
                if (!_state)
                    tokenBuffer[token_size++] = '"';
		continue;
	    }
	    // token begins with quote so don't treat quote as separator
	    if (i==position && string_.charAt(i)=='"') {
		quoted = true;
		continue;
	    }
	    // a quote inside a quoted token ends the quoted part
	    if (quoted && string_.charAt(i)=='"') {
		quoted = false;
		continue;
	    }
	    // we're outside quotes - consider next comma as separator and
	    // ignore rest of token
	    if (!quoted && string_.charAt(i)==',') {
		position = i+1;
		break;
	    }
            if (!_state)
                tokenBuffer[token_size++] = string_.charAt(i);
	}
	// After a comma this repeats the same position. At the end of the string it becomes
	// max_length+1, which still ends hasMoreTokens.
	position = i+1;
	// An empty field returns null but still counts as a token. For "a,,b" the results are "a",
	// null, "b". A trailing comma adds no token, so "a,b," counts 2.
	if (_state || token_size <= 0) return null;
	return new String(tokenBuffer, 0, token_size);
    }

    /**
     * Returns the number of tokens in the string.
     * @return the number of tokens in the string 
     */
    public int countTokens()
    {
        int position_save;
	int i;

        position_save = position;
        _state = true;
        i = 0;
        while (position < max_length) {
	    nextToken();
	    i++;
	}
        // Position and _state are restored, so counting consumes no tokens and later calls copy
        // characters again.
        position = position_save;
        _state = false;

        return i;
    }

    /**
     * Returns true if the string has more tokens to parse.
     * @return <TT>true</TT> if the string has more tokens to parse
     */
    public boolean hasMoreTokens()
    {
	return position < max_length;
    }

    /**
     * Returns the current position in the string.
     * @return the current position in the string 
     */
    public int getPosition() { return position; }
}
