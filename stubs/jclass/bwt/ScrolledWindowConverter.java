// Stand-in for jclass.bwt.ScrolledWindowConverter (missing from the partial jclass copy): the
// scrollbar display policy check of scrolled windows.
package jclass.bwt;

class ScrolledWindowConverter {

    /** A scrolled window reads no applet parameters of its own. */
    static void registerProperties(JCScrolledWindow window) {
    }

    /** Policies run from 0 (as needed) to 4. */
    static void checkPolicy(int policy) {
        if (policy < 0 || policy > 4)
            throw new IllegalArgumentException("invalid scrollbar policy: " + policy);
    }
}
