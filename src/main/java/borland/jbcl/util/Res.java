/*
 * Looks up localized message patterns by integer code in a resource bundle loaded once, when the
 * class initializes, and fills them in with MessageFormat. Null arguments are shown as "(null)"
 * rather than passed through.
 */
package borland.jbcl.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

//package
class Res {

    static private final String NULL_TEXT = "(null)";

    /**
     * ResourceBundle.getBundle throws when the bundle is missing, so that failure surfaces on the
     * first use of Res.
     */
    static final ArrayResourceBundle bundle = (ArrayResourceBundle) ResourceBundle.getBundle("borland.jbcl.util.ResTable");

    static final String tableKey = ResTable.TABLE_KEY;

    //- Get localized text by its code.
    //
    static String getString(int code) {
        return (String) bundle.getObject(code);
    }

    //- Format localized text by its code.
    //
    static String getFormatted(int code, Object[] obs) {
        // Nulls are swapped for NULL_TEXT inside the caller's array before formatting, then
        // entries identical to NULL_TEXT are set back to null. An empty array formats the pattern
        // with no arguments.
        for (int n = 0; n < obs.length; n++) if (obs[n] == null) obs[n] = NULL_TEXT;
        String output = MessageFormat.format(getString(code),obs);
        for (int n = 0; n < obs.length; n++) if (obs[n] == NULL_TEXT) obs[n] = null;
        return output;
    }

    static final int CODE_0 = 0;

    /**
     * Each formatX method hands its arguments straight to MessageFormat, so null becomes "(null)"
     * without building or changing any array.
     */
    public static String formatOne(int code0, Object packElement0) {
        return MessageFormat.format(getString(code0),
        packElement0 == null ? NULL_TEXT : packElement0);
    }

    static final int CODE_1 = 1;

    static final int CODE_2 = 2;

    public static String formatTwo(int code0, Object packElement0, Object packElement1) {
        return MessageFormat.format(getString(code0),
        packElement0 == null ? NULL_TEXT : packElement0,
        packElement1 == null ? NULL_TEXT : packElement1);
    }

    static final int CODE_3 = 3;

    public static String formatThree(int code0, Object packElement0, Object packElement1, Object packElement2) {
        return MessageFormat.format(getString(code0),
        packElement0 == null ? NULL_TEXT : packElement0,
        packElement1 == null ? NULL_TEXT : packElement1,
        packElement2 == null ? NULL_TEXT : packElement2);
    }
}
