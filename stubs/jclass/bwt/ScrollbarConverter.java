// Stand-in for jclass.bwt.ScrollbarConverter (missing from the partial jclass copy): the orientation
// check of scrollbars and sliders.
package jclass.bwt;

class ScrollbarConverter {

    /** A scrollbar reads no applet parameters of its own. */
    static void getParams(JCScrollbar scrollbar) {
    }

    /** HORIZONTAL (0) or VERTICAL (1). */
    static void checkOrientation(int orientation) {
        if (orientation != 0 && orientation != 1)
            throw new IllegalArgumentException("invalid orientation: " + orientation);
    }
}
