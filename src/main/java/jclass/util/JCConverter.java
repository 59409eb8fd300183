package jclass.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.util.Date;

/**
 * The converter contains different routines to convert 
 * specific Strings to their appropriate types for usage in the product
 * line.
 * <p>
 * Most all routines accept a default value.  If the string is not parsable,
 * or is null, the default value is returned.
 * <p>
 */

public class JCConverter 
{
 // STANDARD STRING TYPE FUNCTIONS

    public String convertString(Applet app, Component c, String label, String def)
    {
        // All methods here except convertObject hand the work to JCUtilConverter with the same
        // arguments. The instance holds no state of its own.
        return JCUtilConverter.convertString(app,c,label,def);
    }

 // NUMERIC TYPE FUNCTIONS

    /**
    * @param s The string we are to parse.
    * @param def The default value.
    * @return Returns s as an int, or returns def
    * if s is not valid.
    */
    public int convertInt(String s, int def)
    {
        // Callers such as SliderConverter pass the current field value as def, so a missing
        // parameter leaves that value in place.
        return JCUtilConverter.convertInt(s,def);
    }

    /**
    * @param s The string we are to parse.
    * @param def The default value.
    * @return Returns s as a double, or returns def 
    * if s is not valid.
    */
    public double convertDouble(String s, double def)
    {
        return JCUtilConverter.convertDouble(s,def);
    }

 // BOOLEAN TYPE FUNCTIONS

    /**
    * @param s The string we are to parse.
    * @param def The default value.
    * @return Returns s as a boolean, or returns def if s is not valid. 
    */
    public boolean convertBoolean(String s,boolean def)
    {
        // The default is returned as given, so callers can chain the current setting through
        // unchanged.
        return JCUtilConverter.convertBoolean(s,def);
    }

 // ARRAY TYPE FUNCTIONS

    /**
    * Parses a string that should contain a list of integers, each
    * separated by a delimiter, into an array.
    * @param s The string to parse.
    * @param delim The delimeter.
    * @param dflt The default array to return if error parsing string.
    * @return If the string can be parsed, a new array of integers
    * will be returned.  If not, dflt is returned.
    */
    public int[] convertIntArray(String s, char delim, int[] dflt)
    {
        // The delimiter is passed through as given, so the same string can be read with different
        // separators by different callers.
        return JCUtilConverter.convertIntArray(s,delim,dflt);
    }

    /**
     * Generates a string array parsed from the input string.
     * @param s The line to parse.
     */
    public static String[] convertStringArray(String s)
    {
        // Unlike the other conversions, this one is static and takes no default.
        return JCUtilConverter.convertStringArray(s);
    }

    /**
    * Parses a string that should contain a list of values, separated
    * by delimiters into a vector.  If the value of an element
    * is indirect, that value is resolved and put into the vector
    * at corresponding index.
    * @param start The starting component.
    * @param s The string to parse.
    * @param delim The delimeter.
    * @param resolve If true, resolve indirect values.
    * @param def The default vector.
    * @return The parsed vector, or def if the string cannot be parsed.
    */
    public JCVector convertVectorWithDefault(Component start, String s, 
			       char delim, boolean resolve, JCVector def)
    {
        // resolve chooses whether each element may be looked up as an indirect reference from
        // start.
        return JCUtilConverter.convertVectorWithDefault(start,s,delim,resolve,def);
    }

    /**
     * Convenience method for parsing a vector without a default.
     */
    public JCVector convertVector(Component start, String s, 
				 char delim, boolean resolve)
    {
        return JCUtilConverter.convertVector(start,s,delim,resolve);
    }

 // OTHER

    /**
     * Resolves a string element value that may be an indirect value.
     * @param start The component to start resolving indirects from.  
     * @param s The string to be parsed.
     * @param dflt The default object.
     * @return The resolved value, the string itself if it holds no indirect
     * reference, or the default if the result is null.
     */
    public Object convertObject(Component start, String s, Object dflt)
    {
        // Indirect references are always resolved here, whatever the caller wants. A string
        // without an unescaped first '[' comes back as the same string.
        Object o = ConvertUtil.resolveValue(start, s, true);
        // A null s, or a resolution that yields null, gives dflt. Any other result, even one that
        // is not a String, is returned as is.
        return (o != null ? o : dflt);
    }

 // IMAGES

    /**
    * Converts a string to an Image.
    * @param c The component we are using image to draw.
    * @param s The string.
    * @param dflt The default.
    * @return The image.
    */
    public Image convertImageWithDefault(Component c, String s, Image dflt)
    {
        // c is handed on with the string because creating an image needs a component.
        return JCUtilConverter.convertImageWithDefault(c,s,dflt);
    }

    /**
    * Convenient method for finding an image, no matter how s is formatted.
    * @param c The component we are using image to draw.
    * @param s The string.
    * @return The image.
    */
    public Image convertImage(Component c, String s)
    {
        return JCUtilConverter.convertImage(c,s);
    }

    /**
    * Convenient method for finding multiple images, where each image name
    * is separated by a key.
    * @param c The component we are using image to draw.
    * @param s The string.
    * @param dflt The default.
    * @return The images, or default if there are
    * no images found.
    */
    public Image[] convertImages(Component c, String s, Image[] dflt)
    {
        return JCUtilConverter.convertImages(c,s,dflt);
    }


 // COLOR

    /**
    * Converts a string to a Color array.  The parser will parse the color 
    * string into its corresponding RGB representation.
    * @param colorString The string to parse. Colors are comma-separated.
    * @param def Default value for the color array.
    * @return An array of colors.
    */
    public Color[] convertColors(String colorString, Color[] def)
    {
        return JCUtilConverter.convertColors(colorString,def);
    }

    /**
    * Converts a string to a Color.  The parser will parse the color string into 
    * its corresponding RGB representation.
    * @param s The string.
    * @param dflt The default.
    * @return The color.
    */
    public Color convertColorWithDefault(String s, Color dflt)
    {
        return JCUtilConverter.convertColorWithDefault(s,dflt);
    }

    /**
    * Converts a string to a  Color.  The parser will parse the color string into 
    * its corresponding RGB representation.  If string is not parsed correctly,
    * returns null.
    * @param s The string.
    * @return The color, or null.
    */
    public Color convertColor(String s)
    {
        return JCUtilConverter.convertColor(s);
    }

 // FONT

    /**
    * Converts a string to a font.  If string cannot be parsed,
    * f is returned.
    * @param s The string.
    * @param f The default.
    */
    public Font convertFontWithDefault(String s, Font f)
    {
        return JCUtilConverter.convertFontWithDefault(s,f);
    }

    /**
    * Converts a string to a font.  Will return null if string cannot
    * be parsed into a font.
    * @param s The string.
    * @return The font, or null.
    */
    public Font convertFont(String s)
    {
        return JCUtilConverter.convertFont(s);
    }


 // CHOICE TYPE ROUTINES

    /**
    * Routine for a simple array of choices.  This routine compares
    * the string s against a list of choices (valchoices), and
    * returns an index to that choice (intchoices).
    * @param s The string.
    * @param filterName The "name of the attribute" the choice is for.
    * @param valchoices The value choices.
    * @param intchoices The actual choices in integer form.
    * @param def The default.
    * @return The integer value that corresponds to the correct choice.
    * 
    */
    public int convertChoice(String s, String filterName, 
		      String[] valchoices, int[] intchoices, int def)
    {
        // valchoices and intchoices are passed as a pair. The long variant below takes the same
        // arguments with long values.
        return JCUtilConverter.convertChoice(s,filterName,valchoices, 
					   intchoices,def);
    }

    /**
    * Routine for a simple array of choices.  This routine compares
    * the string s against a list of choices (valchoices), and
    * returns an index to that choice (intchoices).
    * @param s The string.
    * @param filterName The "name of the attribute" the choice is for.
    * @param valchoices The value choices.
    * @param intchoices The actual choices in integer form.
    * @param def The default.
    * @return The integer value that corresponds to the correct choice.
    * 
    */
    public long convertChoiceLong(String s, String filterName, 
		       String[] valchoices, long[] intchoices, 
		       long def)
    {
        return JCUtilConverter.convertChoiceLong(s,filterName,valchoices,
					    intchoices,def);
    }

    /**
    * Parses a string into an array of values.  The string is
    * a key (list of choices).
    * The parsed int values will be returned as a new array.
    * @param s The string.
    * @param filterName The "name of the attribute" the choice is for.
    * @param valchoices The value choices.
    * @param intchoices The actual choices in integer form.
    * @param def The default.
    * @return The integer array that corresponds to the correct choices.
    * 
    */
    public int[] convertChoiceIntArray(String s, String filterName, 
				       String[] valchoices, int[] intchoices,
				       int[] def)
    {
        return JCUtilConverter.convertChoiceIntArray(s,filterName,valchoices,
					       intchoices,def);
    }

 // CLASS TYPES

    /**
    * Converts a string to an Insets.
    * @param s The string.
    * @param dflt The default.
    * @return Insets constructed from string, or default if error parsing string.
    */
    public Insets convertInsets(String s, Insets dflt)
    {
        // Insets, Dimension, Point and Date all follow the same pattern: the parsed object, or the
        // given default.
        return JCUtilConverter.convertInsets(s,dflt);
    }
    
    /**
    * Converts a string to a Dimension.
    * @param s The string.
    * @param dflt the default.
    * @return Dimension constructed from string. returns dflt if error parsing
    * string.
    */
    public Dimension convertDimension(String s, Dimension dflt)
    {
        return JCUtilConverter.convertDimension(s,dflt);
    }

    /**
     * Converts a string to a Point.
     * @param s The string.
     * @param dflt the default.
     * @return Point constructed from string.
     * Returns dflt if error parsing string.
     */
    public Point convertPoint(String s, Point dflt)
    {
        return JCUtilConverter.convertPoint(s,dflt);
    }


    /**
     * Converts a string to a Date.
     * @param s The string.
     * @param dflt the default.
     * @return Date constructed from string.
     * Returns dflt if error parsing string.
     */
    public Date convertDate(String s, Date dflt)
    {
        return JCUtilConverter.convertDate(s,dflt);
    }
}
