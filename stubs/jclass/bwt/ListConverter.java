// Stand-in for jclass.bwt.ListConverter (missing from the partial jclass copy): a list reads no
// applet parameters of its own.
package jclass.bwt;

class ListConverter {

    static void attach(JCListComponent list) {
    }
}
