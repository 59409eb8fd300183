// Stand-in for jclass.util.JCStringTokenizer (missing from the partial jclass copy): splits a string
// on a delimiter given with each call; empty tokens between two delimiters count.
package jclass.util;

public class JCStringTokenizer {

    /** When true, each token comes back trimmed of surrounding white space. */
    public boolean trimTokens = true;
    String text;
    /** Start of the next token, or -1 when all are taken. */
    int pos;

    public JCStringTokenizer(String text) {
        this.text = text;
        pos = text.length() > 0 ? 0 : -1;
    }

    public boolean hasMoreTokens() {
        return pos >= 0;
    }

    public int countTokens(char delim) {
        if (pos < 0)
            return 0;
        int n = 1;
        for (int i = pos; i < text.length(); i++)
            if (text.charAt(i) == delim)
                n++;
        return n;
    }

    public String nextToken(char delim) {
        int end = text.indexOf(delim, pos);
        String s = text.substring(pos, end < 0 ? text.length() : end);
        pos = end < 0 ? -1 : end + 1;
        return trimTokens ? s.trim() : s;
    }
}
