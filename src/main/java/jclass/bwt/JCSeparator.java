package jclass.bwt;

import java.applet.Applet;
import java.awt.Graphics;

import jclass.util.JCUtilConverter;

/**
 * Draws a bevelled line along its orientation. It is transparent and has no padding.
 */
public class JCSeparator extends JCComponent {

    /**
     * Separator orientation value.
     * Displays a line that runs across the width of the container.
     */
    public static final int HORIZONTAL  = 0;

    /**
     * Separator orientation value.
     * Displays a line that runs across the height of the container.
     */
    public static final int VERTICAL 	= 1;

    /**
     * The orientation of the separator.
     */
    int orientation = HORIZONTAL;

    private static final String NAME_PREFIX = "separator";
    private static int instanceCount = 0;

    /**
     * The orientation names.
     */
    final static String[] ORIENTATION_NAMES =
                                     {"horizontal", "vertical"};

    /**
     * The orientation values.
     */
    final static int[] ORIENTATION_VALUES =
                            {HORIZONTAL, VERTICAL};

   /**
     * Constructs a Separator with a horizontal orientation.
     */
    public JCSeparator() {
	this( HORIZONTAL );
    }

    /**
     * Constructs a Separator with the given orientation.
     * @param orientation The orientation of the separator
     */
    public JCSeparator( int orientation ) {
	this( orientation, null, null );
    }

    /**
     * Constructs a Separator with the given orientation and name.
     * @param orientation The orientation of the separator
     * @param parent The parent Applet.
     * @param name The name of the component.
     */
    public JCSeparator( int orientation, Applet parent, String name ) {
	super( parent, name );
	if( name == null ) {
	    // Gives "separator0", "separator1" and so on. The static counter only advances when no
	    // name is given.
	    setName( String.valueOf(NAME_PREFIX).concat( String.valueOf(instanceCount++)) );
	}

	shadowType = 3;
	// Assigned before initFromApplet, so an applet's orientation parameter wins over the
	// constructor argument.
	this.orientation = orientation;
	if( getClass().getName().equals( "jclass.bwt.JCSeparator" )) {
            initFromApplet(parent);
	}
	opaque = false;
	highlightThickness = 0;
    }

    /**
     * Loads the orientation property.
     */
    protected void loadProperties() {
	super.loadProperties();
	// The current orientation is passed as the default value.
	orientation = converter.convertChoice( getResourceString("Orientation"),
						 "orientation",
						 ORIENTATION_NAMES,
						 ORIENTATION_VALUES,
						 orientation );
    }

    /**
     * Returns the Separator orientation.
     * @return The Separator orientation
     */
    public int getOrientation() {
	return orientation;
    }

    /**
     * Sets the Separator orientation.
     * @param orientation The Separator orientation.
     */
    public void setOrientation( int orientation ) {
	// Only this setter validates the value; the constructor stores its argument unchecked.
	JCUtilConverter.validateEnum( orientation, "orientation", ORIENTATION_VALUES );
	this.orientation = orientation;
    }

    /**
     * Get the appropriate preferred width
     */
    protected int getPreferredWidth() {
	// Zero thickness across the line and 100 along it.
	return (orientation == VERTICAL) ? 0 : 100;
    }

    /**
     * Get the appropriate preferred Height
     */
    protected int getPreferredHeight() {
	return (orientation == HORIZONTAL) ? 0 : 100;
    }

    /**
     * Draws the separator.
     * @see JCComponent
     */
    public void paint( Graphics g ) {
        prepareBorder();
	// work in the adjusted rect inside the insets

	int width = size().width;
	int height = size().height;

        // Centres the line across the component: width 20 with shadow 2 gives x = 9.
        int x = (orientation == HORIZONTAL) ? 0 : (width-shadowThickness)/2;
        int y = (orientation == HORIZONTAL) ? (height-shadowThickness)/2 : 0;
	// The line's length leaves out the border insets on both ends.
	int tempWidth = orientation == HORIZONTAL ? width - getBorderInsets().left - getBorderInsets().right : 2*shadowThickness;
	int tempHeight = orientation == HORIZONTAL ? 2*shadowThickness :  height - getBorderInsets().top - getBorderInsets().bottom;

	Shadow.drawBevelBorder( g, shadowType, shadowThickness, x+getBorderInsets().left, y+getBorderInsets().top,
				tempWidth, tempHeight,
	    			getBackground(), getForeground());
    }


}
