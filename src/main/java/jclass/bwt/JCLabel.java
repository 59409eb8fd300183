package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;

import jclass.util.JCString;
import jclass.util.JCStringTokenizer;

/**
 * A label that displays text, an image or other content. The component
 * optionally specifies an Applet and an attribute name in the applet tag
 * that defines the name of the JCLabel component.
 *
 * @see JCString
 */
public class JCLabel extends JCComponent {

    /**
     * Nine positions numbered row by row: 0 to 2 are the top row, 3 to 5 the middle row and 6 to 8
     * the bottom row. TOP_LEFT, TOP and MIDDLE are aliases of the values next to them.
     */
    public static final int TOPLEFT = 0;
    public static final int TOP_LEFT = 0;
    public static final int TOPCENTER = 1;
    public static final int TOP = 1;
    public static final int TOPRIGHT = 2;
    public static final int TOP_RIGHT = 2;
    public static final int MIDDLELEFT = 3;
    public static final int MIDDLECENTER = 4;
    public static final int MIDDLE = 4;
    public static final int MIDDLERIGHT = 5;
    public static final int BOTTOMLEFT = 6;
    public static final int BOTTOMCENTER = 7;
    public static final int BOTTOMRIGHT = 8;

    /**
     * Codes for placing text relative to an image, or for showing only one of them. They reuse the
     * numbers 0 to 7 of the alignment constants above, so the two sets must not be mixed.
     */
    public static final int STRING_LEFT = 0;
    public static final int STRING_RIGHT = 1;
    public static final int STRING_TOP = 2;
    public static final int STRING_BOTTOM = 3;
    public static final int STRING_CENTER = 4;
    public static final int IMAGE_ONLY = 5;
    public static final int STRING_ONLY = 6;
    public static final int STRING_AND_IMAGE = 7;

    int alignment; 

    Object value; 

    protected int textWidth; 
    protected int textHeight; 

    protected Rectangle textBounds; 

    protected transient String hoverText;

    transient URL imageUrl;

    private static final String defaultName = "label"; 
    /**
     * Shared by every JCLabel. It advances only when a label is created without a name, giving
     * default names such as "label0" and then "label1".
     */
    private static int instanceCount = 0; 


    /**
     * Create an empty label.
     */
    public JCLabel() {
        this(null, null, null);
    }

    /**
     * Create a label with already specified content.
     * @param value An object containing the content to display.
     */
    public JCLabel(Object value) {
        this(value, null, null);
    }

    /**
     * Create a label with a string, image and alignment option.
     * @param text The text of the label.
     * @param image The image for the label.
     * @param alignment The alignment of the label.
     */
    public JCLabel(String text, Image image, int alignment) {
        this(new JCString(text, image, alignment), null, null);
    }

    /**
     * Create a label with a string, image and alignment option.
     * @param text The text of the label.
     * @param imageName The name of the image for the label.
     * @param applet An applet.
     * @param alignment The alignment of the label.
     */
    public JCLabel(String text, String imageName, Applet applet, int alignment) {
        // The label is built empty first. The content is then set through setValue, which measures
        // it, lays it out and repaints.
        this(null, null, null);
        setValue(new JCString(text, imageLoader.loadImage(applet, imageName), alignment));
    }

    /**
     * Create a label with the given content and that has the given applet and name.
     * The applet and name are used to specify attributes on the applet tag.
     * @param value An object containing the content to display.
     * @param applet An applet.
     * @param name The name of the JCLabel component.
     */
    public JCLabel(Object value, Applet applet, String name) {
        super(applet, name);
        this.alignment = MIDDLE;
        this.textBounds = new Rectangle();
        // An unnamed label gets the default name plus the counter. For example, the first one
        // becomes "label0".
        if (name == null) 
            setName(String.valueOf(defaultName).concat(String.valueOf(instanceCount++)));
        marginY = marginX = 0;
        autoLayout = false;
        margins = new Insets(2,5,2,5); 

        // Only an instance of exactly JCLabel reads applet attributes here; subclasses skip this
        // call.
        if (getClass().getName().equals("jclass.bwt.JCLabel")) 
            initFromApplet(applet);
        // The value is set last, so measuring it sees the margins set above. A null value leaves
        // the label empty.
        if (value != null)
            setValue(value);
    }

    /**
     * Initializes the converter and registers this label with
     * LabelConverter.
     */
    protected void initConverter() {
        super.initConverter();
        LabelConverter.attach(this);
    }

    /**
     * Returns the alignment of this label.
     * @return The aligment of this label.
     * @see setAlignment()
     */
    public int getAlignment() {
        return alignment;
    }

    /**
     * Sets the alignment for this label.
     * @param alignment The new alignment of this label.
     * @see getAlignment() 
     */
    public void setAlignment(int alignment) {
        LabelConverter.validateAlignment(alignment);
        // Only an actual change triggers relayout and repaint.
        if (alignment != this.alignment) {
            this.alignment = alignment;
            layout();
            repaint();
        }
    }

    /**
     * Sets the font for this label.
     * @param font The new font for this label.
     * @see Component.setFont()  
     */
    public synchronized void setFont(Font font) {
        // The comparison must run before super.setFont, because afterwards getFont returns the new
        // font. With no current font, nothing is remeasured or repainted.
        boolean repaint = (getFont() != null && !getFont().equals(font));
        super.setFont(font);
        if (repaint) {
            updateSize(value);
            layout();
            repaint();
        }
    }

    /**
     * Set the font of the label quietly without causing any
     * re-painting of the label.
     * @param font The font for the label.
     */
    synchronized void setFontQuietly(Font font) {
        // Unlike setFont, this always remeasures and lays out, but never repaints.
        super.setFont(font);
        updateSize(value);
        layout();
    }

    /**
     * Gets the content of this label.
     * 
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the content value of this JCLabel component.
     * @param value Content to use for the JCLabel.
     */
    public void setValue(Object value) {
        this.value = value;
        // The order matters: layout positions the text box from textWidth and textHeight, so the
        // size must be computed first.
        updateSize(this.value);
        layout();
        repaint();
    }

    /**
     * Gets the text, ignoring all attributes of this label.
     */
    public String getText() {
        return (value != null) ? value.toString() : null;
    }

    /**
     * Sets the text of the label.
     * @param text The text to display in the label.
     */
    public void setText(String text) {
        setValue(text);
    }

    /**
     * Gets the lines of text that are set for this JCLabel component.  If
     * the text of the component value contains end-of-line characters,
     * then each element of the returned array maps to a single line of
     * text in that value.
     */
    public String[] getTextLines() {
        if (value == null)
            return null;
        String text = value.toString();
        // Returns null when there is no value. Each line is trimmed, so "a \n b" yields "a" and
        // "b".
        JCStringTokenizer tok = new JCStringTokenizer(text);
        String[] lines = new String[tok.countTokens('\n')];
        int i = 0;
        while (tok.hasMoreTokens()) {
            lines[i] = tok.nextToken('\n').trim();
            i++;
        }
        return lines;
    }

    /**
     * Sets the text of this JCLabel component to the given lines, joined
     * by end-of-line characters.
     * @param lines Array of strings.
     */
    public void setTextLines(String[] lines) {
        // A null array clears the value. {"a","b"} becomes "a\nb" with no trailing newline, and an
        // empty array becomes "".
        if (lines == null) {
            setValue(null);
            return;
        }
        StringBuffer txt = new StringBuffer();
        for(int i = 0; i < lines.length; i++) {
            txt.append(lines[i]);
            if (i < lines.length - 1)
                txt.append('\n');
        }
        setValue(new String(txt));
    }

    /**
     * Returns the URL of the image that the component displays, or null if
     * there is no image.
     */
    public URL getURL() {
        return imageUrl;
    }

    /**
     * Displays the image specified by the given URL. This sets the object
     * to be displayed to the image.
     * @param url URL of the image that is being displayed.
     */
    public void setURL(URL url) {
        // imageUrl is stored before setValue so getURL reports it. Setting other content later
        // through setValue does not clear it.
        imageUrl = url;
        setValue(getToolkit().getImage(url));
    }

    /**
     * Returns the gap around the text attribute of the label.
     * 
     */
    public int getGap() {
        return gap;
    }

    /**
     * Sets the gap between the text attribute and the border of the label.
     * @param gap Size of the gap.
     */
    public void setGap(int gap) {
        this.gap = gap;
        layout();
        repaint();
    }

    /**
     * The method draws the value of this label in the label's text box.
     */
    protected synchronized void drawContent(Graphics g, Object value) {
        BWTUtil.drawValue(this, g, value, alignment, textBounds);
    }

    /**
     * Draws the value of this label.
     * If the layout is still pending, the layout is recalculated.
     */
    protected void paintComponent(Graphics g) {
        // Layout is deferred while the label has no usable area, so it is retried here before
        // drawing.
        if (layoutPending)
            layout();
        drawContent(g, value);
    }

    /**
     * Updates the size of the text, calling computeSize to do the work.
     */
    protected void updateSize(Object value) {
        computeSize(value, getFont());
    }

    /**
     * Computes the size of the value in the given font. Also enables
     * mouse motion events, if necessary.
     * @param value Content.
     * @param font New font.
     */
    protected void computeSize(Object value, Font font) {
        // Without a peer nothing is measured and the old sizes stay. addNotify repeats the
        // measurement once the peer exists.
        if (!isDisplayable()) return;
        textWidth = BWTUtil.measureWidth(value, this, font);
        textHeight = BWTUtil.measureHeight(value, this, font);
        // Mouse motion events are enabled only for text values that have a hover listener; they
        // are never disabled here.
        if (hoverListener != null && BWTUtil.isTextValue(value))
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Computes the size of the content once the peer exists and
     * performs any pending layout.
     */
    public void addNotify() {
        super.addNotify();
        updateSize(value);
        if (layoutPending)
            layout();
    }

    /**
     * Returns the preferred width of text.
     * The minimum width is 20.
     */
    protected int calcPreferredWidth() {
        // Text 12 pixels wide still asks for 20.
        return Math.max(20, textWidth);
    }

    /**
     * Returns the preferred height of text.
     * The minimum height is 20.
     */
    protected int calcPreferredHeight() {
        return Math.max(20, textHeight);
    }

    /**
     * Returns the text bounds for this JCLabel component.
     * These bounds are the current allocation on the screen in 
     * the coordinates of the component.
     */
    public Rectangle getTextBounds() {
        return textBounds;
    }

    /**
     * Positions the area in which the text of this label is displayed
     * according to the alignment.
     */
    public synchronized void layout() {
        if (!isDisplayable()) return;

        // textBounds first receives the whole available area. If that area is empty, layout is
        // marked pending and retried from paintLabel or addNotify.
        fillTextBounds(textBounds);

        if (textBounds.width <= 0 || textBounds.height <= 0) {
            layoutPending = true;
            return;
        } else
            layoutPending = false;

        // Horizontal offset example: with an area 100 wide and text 40 wide, right alignment adds
        // 60 and center adds 30. Left alignment leaves x unchanged, and text wider than the area
        // gives a negative offset.
        if (BWTUtil.isAlignRight(alignment))
            textBounds.x += textBounds.width - textWidth;
        else if (BWTUtil.isAlignCenterH(alignment))
            textBounds.x += (textBounds.width - textWidth) / 2;

        if (BWTUtil.isAlignCenterV(alignment))
            textBounds.y += (textBounds.height - textHeight) / 2;
        else if (BWTUtil.isAlignBottom(alignment))
            textBounds.y += textBounds.height - textHeight;
        // The box then shrinks to the text size. It is the same Rectangle that getTextBounds
        // returns.
        textBounds.resize(textWidth, textHeight);

    }

    /**
     * Update the size and layout of the label to have the
     * indicated value. 
     * @param value Value of the label.
     */
    protected void updateValue(Object value) {
        // Measures and lays out the given value without storing it and without repainting.
        updateSize(value);
        layout();
    }

    /**
     * Handles the MOUSE_MOVE event for this label, to allow for text attributes
     * of the label to be implemented (for example, the text displayed in the label
     * can be a hyperlink if that attribute is set for this label).
     */
    public boolean mouseMove(Event evt, int x, int y) {
        boolean snoop = false;
        // hoverText is recomputed on every move, so mouseUp acts only on the text under the last
        // pointer position.
        if (hoverListener != null && BWTUtil.isTextValue(value)) {
            // hoverText will hold the text under the mouse
            hoverText = JCString.findHoverText(hoverContext, value, x, y);
            if (hoverText != null) {
                // hand cursor
                setCursorType(12);
                return true;
            }
        }
        // Cleared so that a later mouseUp does not activate stale hover text.
        hoverText = null;
        // default cursor
        setCursorType(0);
        // snoop is never changed, so every path that reaches this line returns false.
        return snoop;
    }

    /**
     * Handles events for the text attributes in a label.
     * @see mouseMove
     */
    public boolean mouseUp(Event evt, int x, int y) {
        // mouseUp always returns false, whether or not hover text was activated.
        if (hoverText != null)
            JCString.activateHover(hoverText, hoverListener, hoverContext);
        return false;
    }

}
