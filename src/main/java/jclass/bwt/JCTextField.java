package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.KeyEvent;

import jclass.util.JCVector;

/**
* This is a simple text entry component which accepts and displays a single
* line of text.
*
* <P>JCTextField may be constructed in a number of ways, allowing
* specification of initial text contents and width.
*/
public class JCTextField extends JCTextComponent {
    /**
     * When this character is nonzero, the field displays it once per character instead of the real
     * text.
     */
    char character;
    String actionCommand;
    protected JCVector actionListeners = new JCVector(0);

    private static final String NAME_PREFIX = "textfield";
    private static int instanceCount = 0;

    /**
     * Constructs an empty text field component.
     */
    public JCTextField() {
	this("", 20);
    }

    /**
     * Constructs a text field component with initial text of
     * <code>str</code> and a default width of 20 columns.
     */
    public JCTextField(String str) {
	this(str, 20);
    }

    /**
     * Constructs a text field component with initial contents 
     * of <code>text</code> and width of <code>cols</code> columns.
     * @param text The text to be added to the component.
     * @param cols The width of the text.
     */
    public JCTextField(String text, int cols) {
        this (text, null, null);
        this.columns = cols;
    }

    /**
     * Constructs a text field for the given applet and name with
     * initial contents of <code>text</code>.
     */
    public JCTextField(String text, Applet applet, String name) {
	super(applet, name);
	setMargins( new Insets( 2, 2, 2, 2 ) );
	if( name == null )
		setName( NAME_PREFIX + instanceCount++ );
	setText( text );
    }

    /**
     * Initializes the component.
     */
    protected void initComponent() {
	super.initComponent();
    }

    public char getChar() {
	return( character );
    }

    public void setChar( char c ) {
	character = c;
    }

    public String getCharString() {
	if( character == '\0' ) return( null );
	char str[] = new char[1];
	str[0] = character;
	return( new String(str) );
    }

    public void setCharFromString( String s ) {
	// Null or empty input clears the character, and longer strings use only their first character.
	if (s==null || s.length()<=0)
		character = '\0';
	else
		character = s.charAt(0);
    }

    public boolean hasChar() {
	return( character != '\0' );
    }

    char[] getChars() {
	if (character == '\0') return getBuffer();
	char result[] = new char[length];

	for( int i = 0; i < length; i++ )
		result[i] = character;
	return result;
    }

    protected String getDisplayString() {
	return new String(getChars(), 0, length);
    }

    public int getPositionX(int index) {
	// The result is 0 until the component has a peer.
	if (!isDisplayable()) return 0;

	fillDrawingArea(bounds);

	// The index is clamped to 0..length, so out-of-range positions map to the text ends.
	index = Math.max(0, Math.min(index, length));
	int addX = 0;

	char[] chars = getChars();
	switch (alignment) {
	    case Label.CENTER:
		addX = (bounds.width - fontMetrics.charsWidth(chars, 0, length))/2;
		break;

	    case Label.RIGHT:
		// Right-aligned text is measured back from the right edge using the width of the
		// characters after the index.
		return bounds.x+bounds.width -
		  fontMetrics.charsWidth(chars, index, length-index);
	}

	return bounds.x+fontMetrics.charsWidth(chars, 0, index)+addX;
    }

    public void scrollToPosition(int position) {
	if (!isDisplayable()) return;

	int newPos = getPositionX(position);
	int oldScrollX = scrollX;
	fillDrawingArea(bounds);

	// For zero-sized bounds nothing scrolls and cursorPos is left unchanged.
	if (bounds.width==0 || bounds.height==0) return;

	// Scrolling leaves 2 pixels of slack when moving left and 5 when moving right.
	if (newPos < scrollX + bounds.x) {
	    scrollX = newPos - bounds.x - 2;
	} else if(newPos > scrollX + bounds.x + bounds.width) {
	    scrollX = newPos - (bounds.x + bounds.width) + 5;
	}
	if (oldScrollX != scrollX) {
	    repaint();
	}
	cursorPos = position;
    }

    /**
     * Sets the command name for the action event fired by
     * this text field.
     * @param command A string naming the command for this action.
     */
    public void setActionCommand (String command) {
	actionCommand = command;
    }

    /**
     * Returns the command name of the action event fired by this
     * text field.
     */
    public String getActionCommand () {
	// A null command is reported as the empty string, so listeners never receive null.
	return actionCommand == null ? "" : actionCommand;
    }

    /**
     * Adds the specified action listener to receive action event
     * events from this textfield.
     * @param l The action listener.
     */
    public void addActionListener(JCActionListener l) {
	actionListeners.addIfAbsent(l);
    }

    /**
     * Removes the specified action listener so that it no longer
     * receives action events from this text field.
     * @param l The listener to remove.
     */
    public void removeActionListener(JCActionListener l) {
	actionListeners.removeElement(l);
    }

    /**
     * Draws a string of text.
     * @param g The graphics context of this component.
     * @param s The string to display.
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    final int drawText(Graphics g, String s, int x, int y) {
	g.drawString(s, x, y);
	return fontMetrics.stringWidth(s);
    }

    public Dimension getColumnsSize (int width) {
	synchronized(lock) {
	    // The width is the column count times the width of 'N', so 20 columns at 7 pixels is 140.
	    // Without a peer, minimumSize is returned instead.
	    return isDisplayable() ? new Dimension(width *
		 fontMetrics.charWidth('N'),
	 	 getRowHeight()) : super.minimumSize();
	}
    }

    protected void paintComponent(Graphics g) {
	// This translation is undone at the end of the method and the two must stay paired, or later
	// painting is shifted.
	g.translate(-scrollX, 0);
	String s = getDisplayString();

	fillDrawingArea(bounds);

	int x = bounds.x;
	switch (alignment) {
	    case Label.CENTER:
		x += (bounds.width - fontMetrics.stringWidth(s))/2;
		break;

	    case Label.RIGHT:
		x += bounds.width - fontMetrics.stringWidth(s);
		break;
	}

	int ys = fontMetrics.getHeight() - fontMetrics.getAscent();
	int y = bounds.y + fontMetrics.getHeight() - ys;

	if (!isEnabled()) {
	    // Disabled text color:
	    Color curColor = g.getColor();
	    g.setColor(Color.lightGray.darker().darker());
	    g.drawString(s, x, y);
	    g.setColor(curColor);
	}
	else if (selStart!=selEnd) {
	    if (selStart>0) {
		x += drawText(g, s.substring(0, selStart), x, y);
	    }

	    int selx = getPositionX(selStart);
	    int selw = fontMetrics.charsWidth(getChars(), selStart, selEnd-selStart);

	    applyTextBackground(g);
	    g.fillRect(selx, 0, selw, size().height);
	    applyTextForeground(g);
	    x += drawText(g, s.substring(selStart, selEnd), x, y);
	    // The foreground is restored before the text after the selection is drawn.
	    g.setColor(getForeground());
	    x += drawText(g, s.substring(selEnd), x, y);
	}
	else {
	    g.drawString(s, x, y);
	}

	g.translate(scrollX, 0);
	setPaintEnabled(true);
    }

    public int getIndexAt(int x, int y) {
	char[] chars = getChars();

	int[] widths = fontMetrics.getWidths();
	int dx = size().width;

	fillDrawingArea(bounds);
	switch (alignment) {
	    case Label.CENTER:
		x -= (bounds.x + (bounds.width - fontMetrics.charsWidth(chars, 0, length))/2 - scrollX);
		break;

	    case Label.RIGHT:
		x -= (bounds.x + bounds.width - fontMetrics.charsWidth(chars, 0, length) - scrollX);
		break;

	    default: 
		x -= (bounds.x - scrollX);
	}

	for (int i=0; i<length; i++) {
	    // The width table only covers the first characters of the font
	    int cwidth = chars[i] < widths.length ? widths[chars[i]]
		: fontMetrics.charWidth(chars[i]);
	    // A point left of a character's midpoint maps before it: with width 8, an offset of 3
	    // returns i.
	    if (x<cwidth/2) return i;
	    x -= cwidth;
	}
	// A point past the last character maps to length.
	return length;
    }

    protected void fireAction(Event event) {
	String cmd = getActionCommand();

	// Without a source event, a synthetic Event with id 0 and the action command is used.
	if (event==null) {
	    event = new Event(this, 0, cmd);
	}

	JCActionEvent e = new JCActionEvent(this,
	  		 	     event.id,
				     cmd,
			 	     event.modifiers);

	for (int i=0; i<actionListeners.size(); i++) {
	    ((JCActionListener) actionListeners.elementAt(i))
		.actionPerformed(e);
	}
    }

    /**
     * Fires an action event when Enter is pressed.
     */ 
    public boolean keyDown(Event event, int key) {
	// Enter fires the action and is consumed, while other keys go to the default handling.
	if (key==KeyEvent.VK_ENTER) {
	    fireAction(event);
	    return true;
	}

	return super.keyDown(event, key);
    }

}
