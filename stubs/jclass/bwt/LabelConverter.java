// Stand-in for jclass.bwt.LabelConverter (missing from the partial jclass copy): the alignment
// checks of labels. Applet parameters of a label are read through JCComponent.getProperty.
package jclass.bwt;

class LabelConverter {

    /** Labels read no parameters of their own beyond JCComponent's. */
    static void attach(JCLabel label) {
    }

    static void validateAlignment(int alignment) {
        checkAlignment(alignment);
    }

    /** Alignments run from TOPLEFT (0) to BOTTOMRIGHT (8). */
    static void checkAlignment(int alignment) {
        if (alignment < 0 || alignment > 8)
            throw new IllegalArgumentException("invalid alignment: " + alignment);
    }
}
