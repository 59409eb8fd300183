package jclass.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

/**
 * A class which contains routines for creating images from
 * arrays of Strings.  A mapping is established between the characters 
 * in the string and colors in the color space.  For example, the
 * character <em>'r'</em> may be mapped with the Color Red.
 * Call the reset() method before adding the rows.
 */
public class JCImageCreator
{
    protected int currentRow;
    protected int width, height;
    /**
     * Indexed by character code, so only the first 256 characters can have a color. Unmapped
     * characters give 0, the same value the space gets.
     */
    protected int charColors[] = new int[256];
    protected int pixels[];
    protected Component component;

    /**
     * Create a new JCImageCreator.
     * @param c The component that the image will be drawn to.
     * @param w The width of image.
     * @param h The height of image.
     */
    public JCImageCreator(Component c, int w, int h) 
    {
	this(c);
	setSize(w,h);
    }
    /**
     * Create a new JCImageCreator.
     * @param c The component that the image will be drawn to.
     */
    public JCImageCreator(Component c) 
    {
	// The array already starts at 0, so this only makes the space mapping explicit. In ARGB, 0 is
	// fully transparent.
	charColors[' '] = 0x00000000;
	component = c;
    }

    /**
     * Must be called BEFORE creating anything.
     * Resets the current row to 0.
     */
    public synchronized void reset() 
    {
	if (width != 0 && height != 0) {
	    // Each reset allocates a fresh, all-zero pixel array, discarding rows from an earlier
	    // image. If width or height is 0, the old array is kept.
	    pixels = new int[width*height];
	}
	currentRow = 0;
    }

    /**
     * Builds the image from the rows added so far.
     * @return An Image containing the rows and columns drawn as per string 
     * arrays, or null if there are no pixels or the image could not be created.
     */
    public synchronized Image buildImage()
    {
	if(pixels==null) 
	    return null;
	// The scan width equals width, so row r starts at index r*width of pixels.
	MemoryImageSource i = new MemoryImageSource(width, height, pixels, 0,
						    width);
	Image im = component.createImage(i);
	// Make sure it returns correctly even if images are not
	// supported.
	return (JCUtilConverter.checkImage(component, im)?
		im:null);
    }
    
    /**
     * Builds image out of rows.
     * Each row is a String.
     * @param s The rows to create image from.
     * @return An Image representing the each row as specified by the parameters.
     */
    public synchronized Image createImageFromRows(String s[])
    {
	// Always starts from row 0 with a cleared pixel array.
	reset();
	addRows(s);
	return buildImage();
    }


    /**
     * Maps a character to the specified RGB color.
     * Characters outside the first 256 are ignored.
     * @param ch Character to map color to.
     * @param color The RGB color value.
     */
    public synchronized void mapChar(char ch, int color)
    {
	if(ch < 256) {
	    charColors[ch] = color;
	}
    }

    /**
     * Maps a char to the specified color.
     * @param ch character to map color with.
     * @param c The color.
     */
    public synchronized void mapCharColor(char ch, Color c)
    {
	mapChar(ch, c.getRGB());
    }

    /**
     * Sets the size of the image. 
     * @param w Width of image.
     * @param h Height of image.
     */
    public synchronized void setSize(int w, int h)
    {
	// An unchanged size returns early and keeps the pixels already set.
	if(w==width && h==height)
	    return;
	width = w;
	height = h;
	// pixels becomes null only when both sizes are 0. A 0 by 5 size gives an empty array.
	if(w ==0 && h == 0)
	    pixels = null;
	else
	    pixels = new int[w*h];
    }

    /**
     * Adds the rows starting at the current row.
     */
    public synchronized void addRows(String s[]) 
    {
	// At most height strings are taken from s, starting at the current row.
	for(int i=0;i<s.length && i<height;i++) {
	    setRow(currentRow++, s[i]);
	}
    }

    /**
     * Add a row at the current row.
     */
    public synchronized void addRow(String s) 
    {
	setRow(currentRow++, s);
    }

    /**
    * Sets the pixels of the given row from line; lines of the wrong
    * length are ignored.
    */
    public synchronized void setRow(int row, String line)
    {
	// A row of the wrong length is left as it was, yet addRow and addRows still move currentRow
	// past it.
	if(line.length() != width)
	    return;

	for(int i=0, row_i=row*width;i<width;i++) {
	    pixels[i+row_i] = charColors[line.charAt(i)];
	}
    }
}
