// Stand-in for jclass.bwt.TextComponentConverter (missing from the partial jclass copy): the case
// check of text components.
package jclass.bwt;

class TextComponentConverter {

    /** A text component reads no applet parameters of its own. */
    static void readParameters(JCTextComponent text) {
    }

    /** Cases run from 0 to 2 (as typed, upper, lower). */
    static void checkCase(int textCase) {
        if (textCase < 0 || textCase > 2)
            throw new IllegalArgumentException("invalid case: " + textCase);
    }
}
