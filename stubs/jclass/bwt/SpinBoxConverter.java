// Stand-in for jclass.bwt.SpinBoxConverter (missing from the partial jclass copy): a spin box reads
// no applet parameters of its own.
package jclass.bwt;

class SpinBoxConverter {

    static void convert(JCSpinBox spinBox) {
    }
}
