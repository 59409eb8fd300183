// Stand-in for jclass.bwt.ProgressMeterConverter (missing from the partial jclass copy): the label
// position check of progress meters.
package jclass.bwt;

class ProgressMeterConverter {

    /** A progress meter reads no applet parameters of its own. */
    static void getParams(JCProgressMeter meter) {
    }

    /** Label positions run from 0 to 4 (JCProgressMeter's LABEL_ constants). */
    static void checkLabelPosition(int position) {
        if (position < 0 || position > 4)
            throw new IllegalArgumentException("invalid label position: " + position);
    }
}
