// Stand-in for jclass.util.JCUtilConverter (missing from the partial jclass copy): the parsing
// behind JCConverter. Each method returns the parsed value, or the default when the string is null
// or can't be parsed.
package jclass.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class JCUtilConverter {

    /** The applet parameter "componentName.label" (or "label" for an unnamed component). */
    public static String convertString(Applet app, Component c, String label, String def) {
        String s = null;
        if (app != null)
            s = app.getParameter(c != null && c.getName() != null ? c.getName() + "." + label : label);
        return s != null ? s : def;
    }

    public static int convertInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double convertDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean convertBoolean(String s, boolean def) {
        if (s == null)
            return def;
        s = s.trim();
        return s.equalsIgnoreCase("true") ? true : s.equalsIgnoreCase("false") ? false : def;
    }

    public static int[] convertIntArray(String s, char delim, int[] dflt) {
        if (s == null)
            return dflt;
        JCStringTokenizer st = new JCStringTokenizer(s);
        int[] a = new int[st.countTokens(delim)];
        try {
            for (int i = 0; i < a.length; i++)
                a[i] = Integer.parseInt(st.nextToken(delim));
        } catch (NumberFormatException e) {
            return dflt;
        }
        return a;
    }

    /** Splits a comma-separated string. */
    public static String[] convertStringArray(String s) {
        if (s == null)
            return null;
        JCStringTokenizer st = new JCStringTokenizer(s);
        String[] a = new String[st.countTokens(',')];
        for (int i = 0; i < a.length; i++)
            a[i] = st.nextToken(',');
        return a;
    }

    public static JCVector convertVectorWithDefault(Component start, String s, char delim, boolean resolve,
                                                    JCVector def) {
        return s == null ? def : convertVector(start, s, delim, resolve);
    }

    public static JCVector convertVector(Component start, String s, char delim, boolean resolve) {
        return ConvertUtil.parseVector(start, s, delim, resolve);
    }

    /** Loads the image file or URL named by s. */
    public static Image convertImageWithDefault(Component c, String s, Image dflt) {
        if (s == null || c == null)
            return dflt;
        Image im;
        try {
            im = c.getToolkit().getImage(s.indexOf(':') > 1 ? new java.net.URL(s) : new java.io.File(s).toURI().toURL());
        } catch (java.net.MalformedURLException e) {
            return dflt;
        }
        return checkImage(c, im) ? im : dflt;
    }

    public static Image convertImage(Component c, String s) {
        return convertImageWithDefault(c, s, null);
    }

    public static Image[] convertImages(Component c, String s, Image[] dflt) {
        String[] names = convertStringArray(s);
        if (names == null)
            return dflt;
        Image[] a = new Image[names.length];
        for (int i = 0; i < a.length; i++)
            a[i] = convertImage(c, names[i]);
        return a;
    }

    public static Color[] convertColors(String s, Color[] def) {
        String[] names = convertStringArray(s);
        if (names == null)
            return def;
        Color[] a = new Color[names.length];
        for (int i = 0; i < a.length; i++)
            if ((a[i] = convertColor(names[i])) == null)
                return def;
        return a;
    }

    public static Color convertColorWithDefault(String s, Color dflt) {
        Color c = convertColor(s);
        return c != null ? c : dflt;
    }

    /** A colour name of java.awt.Color ("red", "lightGray") or a number such as "#ff0000". */
    public static Color convertColor(String s) {
        if (s == null)
            return null;
        s = s.trim();
        try {
            return Color.decode(s);
        } catch (NumberFormatException e) {
        }
        for (java.lang.reflect.Field f : Color.class.getFields())
            if (f.getType() == Color.class && f.getName().equalsIgnoreCase(s))
                try {
                    return (Color)f.get(null);
                } catch (IllegalAccessException e) {
                }
        return null;
    }

    public static Font convertFontWithDefault(String s, Font f) {
        return s == null ? f : Font.decode(s.trim());
    }

    /** A font as "name-style-size", for example "Dialog-bold-12". */
    public static Font convertFont(String s) {
        return convertFontWithDefault(s, null);
    }

    public static int convertChoice(String s, String filterName, String[] valchoices, int[] intchoices, int def) {
        return (int)convertChoiceLong(s, filterName, valchoices, toLongs(intchoices), def);
    }

    /** The value in intchoices at the place of s (case ignored, with or without "filterName.") in valchoices. */
    public static long convertChoiceLong(String s, String filterName, String[] valchoices, long[] intchoices,
                                         long def) {
        if (s == null)
            return def;
        s = s.trim();
        if (filterName != null && s.regionMatches(true, 0, filterName + ".", 0, filterName.length() + 1))
            s = s.substring(filterName.length() + 1);
        for (int i = 0; i < valchoices.length; i++)
            if (valchoices[i].equalsIgnoreCase(s))
                return intchoices[i];
        return def;
    }

    public static int[] convertChoiceIntArray(String s, String filterName, String[] valchoices, int[] intchoices,
                                              int[] def) {
        String[] names = convertStringArray(s);
        if (names == null)
            return def;
        int[] a = new int[names.length];
        for (int i = 0; i < a.length; i++)
            if ((a[i] = convertChoice(names[i], filterName, valchoices, intchoices, -999)) == -999)
                return def;
        return a;
    }

    /** Insets as "top,left,bottom,right". */
    public static Insets convertInsets(String s, Insets dflt) {
        int[] a = convertIntArray(s, ',', null);
        return a != null && a.length == 4 ? new Insets(a[0], a[1], a[2], a[3]) : dflt;
    }

    /** A Dimension as "width,height". */
    public static Dimension convertDimension(String s, Dimension dflt) {
        int[] a = convertIntArray(s, ',', null);
        return a != null && a.length == 2 ? new Dimension(a[0], a[1]) : dflt;
    }

    /** A Point as "x,y". */
    public static Point convertPoint(String s, Point dflt) {
        int[] a = convertIntArray(s, ',', null);
        return a != null && a.length == 2 ? new Point(a[0], a[1]) : dflt;
    }

    public static Date convertDate(String s, Date dflt) {
        try {
            return DateFormat.getDateInstance().parse(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** Waits until the image is loaded; false if it failed or there is none. */
    public static boolean checkImage(Component c, Image im) {
        if (im == null)
            return false;
        MediaTracker mt = new MediaTracker(c);
        mt.addImage(im, 0);
        try {
            mt.waitForID(0);
        } catch (InterruptedException e) {
            return false;
        }
        return !mt.isErrorID(0);
    }

    public static void validateEnum(int value, String name, int[] allowed) {
        for (int i = 0; i < allowed.length; i++)
            if (allowed[i] == value)
                return;
        throw new IllegalArgumentException("invalid " + name + ": " + value);
    }

    /** The text of a value; a row of several columns is joined with commas. */
    public static String toString(Object o) {
        if (!(o instanceof Vector))
            return o != null ? o.toString() : null;
        StringBuffer b = new StringBuffer();
        Vector v = (Vector)o;
        for (int i = 0; i < v.size(); i++)
            b.append(i > 0 ? "," : "").append(v.elementAt(i));
        return b.toString();
    }

    private static long[] toLongs(int[] a) {
        long[] l = new long[a.length];
        for (int i = 0; i < a.length; i++)
            l[i] = a[i];
        return l;
    }
}
