// Stand-in for jclass.bwt.MultiColumnConverter (missing from the partial jclass copy): multi-column
// lists and headers read no applet parameters of their own.
package jclass.bwt;

import jclass.util.JCConverter;

class MultiColumnConverter {

    static void apply(JCHeader header, JCConverter converter) {
    }

    static void register(JCMultiColumnListComponent list, JCConverter converter) {
    }
}
