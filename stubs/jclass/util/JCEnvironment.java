// Stand-in for jclass.util.JCEnvironment (missing from the partial jclass copy): the running Java version.
package jclass.util;

public class JCEnvironment {

    /** The Java version as 10 * feature number (Java 17 gives 170), comparable with 110 for 1.1. */
    public static int getJavaVersion() {
        return Runtime.version().feature() * 10;
    }
}
