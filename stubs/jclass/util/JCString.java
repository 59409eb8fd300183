// Stand-in for jclass.util.JCString (missing from the partial jclass copy): a text with an optional
// image and alignment, and the lookup of indirect values such as "[Text,nameField]".
package jclass.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;

public class JCString {

    String text;
    Image image;
    int alignment;

    public JCString(String text, Image image, int alignment) {
        this.text = text;
        this.image = image;
        this.alignment = alignment;
    }

    public String getValue() {
        return text;
    }

    public Image getImage() {
        return image;
    }

    public String toString() {
        return text != null ? text : "";
    }

    /**
     * Resolves "[Property,componentName]": the named component is looked up in the first container
     * above start, and the value of its getProperty() method is returned. Anything else, or a
     * reference that can't be resolved, comes back as the string itself.
     */
    public static Object resolveIndirect(Component start, String val) {
        int open = val.indexOf('['), comma = val.indexOf(',', open), close = val.indexOf(']', comma);
        if (start == null || open < 0 || comma < 0 || close < 0)
            return val;
        String property = val.substring(open + 1, comma).trim(), name = val.substring(comma + 1, close).trim();
        Container parent = start instanceof Container ? (Container)start : start.getParent();
        if (parent == null)
            return val;
        for (Component c : parent.getComponents())
            if (name.equals(c.getName()))
                try {
                    return c.getClass().getMethod("get" + property).invoke(c);
                } catch (Exception e) {
                    return val;
                }
        return val;
    }

    /** Hover text of a value: the library's hypertext labels aren't part of this copy, so none. */
    public static String findHoverText(Object context, Object value, int x, int y) {
        return null;
    }

    /** Activates hover text; with no hypertext labels (see findHoverText) there is nothing to do. */
    public static void activateHover(String text, Object listener, Object context) {
    }
}
