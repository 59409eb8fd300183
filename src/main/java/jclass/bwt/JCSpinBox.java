package jclass.bwt;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import jclass.util.JCVector;

/**
* A text editing component designed specifically for numerical
* input in situations in which only a pre-defined range of
* values is suitable.  The JCSpinBox is a simple compound
* component comprised of a JCTextField, and a pair of
* JCArrowButtons used to cycle through a list of values.
*/
public	class	JCSpinBox
	extends	JCContainer
	implements KeyListener, JCActionListener {
	protected JCTextField	textField;
	protected JCArrowButton	downButton;
	protected JCArrowButton	upButton;
	protected int		index = 0;
	protected int		minimum = 0;
	protected int		maximum = Integer.MAX_VALUE;
	protected int		increment = 1;
	protected int		precision = 0;
	protected Object	value;
	protected boolean	wrap = true;
	protected int		margin = 2;

	protected static final int SPIN_NONE = 0;
	protected static final int SPIN_UP   = 1;
	protected static final int SPIN_DOWN = -1;
	static final int EVENT_CHANGING      = 0;
	static final int EVENT_CHANGED       = 1;

	/**
	 * The scale starts at 1 because precision is still 0 here, and setPrecision keeps it in step
	 * afterwards.
	 */
	private int  scale     = (int) Math.pow( 10, this.precision );
	private char decimalSeparator;

	protected JCVector spinBoxListeners = new JCVector(0);
	private static final String NAME_PREFIX = "spinbox";
	private static int instanceCount = 0;

    /**
     * Default constructor.
     */
    public JCSpinBox() {
	this( null, null );
    }

    /**
     * Creates a spinbox with a specified number of columns.
     * @param columns The desired number of columns.
     */
    public JCSpinBox( int columns ) {
	this( null, null );
	textField.setColumns(columns);
    }

    /**
     * Creates a spinbox for the specified applet and given name.
     */
    public JCSpinBox( Applet applet, String name ) {
	super( applet, name );
	if (name == null)
		 setName( NAME_PREFIX + instanceCount++ );
	// initApplet runs only when the runtime class is exactly JCSpinBox, so subclasses skip this
	// call.
	if (getClass().getName().equals(
	    "jclass.bwt.JCSpinBox"))
		initApplet( applet );

	// components are laid out manually
	setLayout( null );

	// add and configure text field
	add( textField = new JCTextField() );
	
	// add and configure arrow buttons
	add( upButton = new JCArrowButton(10) );
	add( downButton = new JCArrowButton(9) );
	upButton.repeatDelay =
	    downButton.repeatDelay = 250;

	// add I/O and focus control behaviour
	textField.addActionListener( this );
	// The buttons never take focus, so keys go to the text field, whose key listener routes the up
	// and down arrows to spin.
	upButton.focusable =
	    downButton.focusable = false;
	textField.addKeyListener( this );
	textField.focusOrder = 0;
	upButton.addActionListener( this );
	downButton.addActionListener( this );

	// No spinbox listeners can be registered yet, so the EVENT_CHANGED fired by reset reaches
	// nobody.
	reset();
    }

    protected void init() {
	super.init();
	SpinBoxConverter.convert(this);
    }

    /**
     * Returns the JCTextField component of the spinner.
     * @return The JCTextField.
     */
    public JCTextField getTextField() {
        return this.textField;
    }

    /**
     * Returns the down button of the spinner.
     * @return The down button.
     */
    public JCArrowButton getDownButton() {
        return this.downButton;
    }

    /**
     * Returns the up button of the spinner.
     * @return The up button.
     */
    public JCArrowButton getUpButton() {
        return this.upButton;
    }

    public boolean isWrap() {
	return wrap;
    }

    /**
     * When wrap is false, both buttons stay enabled; otherwise they
     * are disabled at the ends of the range.
     */
    public void setWrap(boolean wrap) {
	this.wrap = wrap;
	updateButtons();
    }

    /**
     * Get the precision of the field.
     * @return the precision.
     */
    public int getPrecision() {
        return this.precision;
    }

    /**
     * Sets the precision of the field.
     * @param precision the precision of the field
     */
    public void setPrecision(int precision) {
	this.precision = precision;
	// The stored integer is the shown number times 10^precision; with precision 2 the scale is
	// 100, and 1234 shows as 12.34.
	scale = (int) Math.pow( 10, precision );
	setDisplayValue( value );
    }

    /**
     * Returns the increment on spinning through the range using the
     * buttons.
     * @return the increment.
     */
    public int getIncrement() {
        return this.increment;
    }

    /**
     * Sets the increment when spinning through the range using the
     * buttons.
     * @param increment the increment on spinning through the range
     * using the buttons.
     */
    public void setIncrement(int increment) {
	this.increment = increment;
    }

    public int getMinimum() {
	return( minimum );
    }

    public void setMinimum( int minimum ) {
	this.minimum = minimum;
	// This checks the current value against the new bound. An out-of-range value is kept as it is,
	// and only an in-range one updates the index.
	acceptValue( value );
    }

    public int getMaximum() {
	return( maximum );
    }

    public void setMaximum( int maximum ) {
	this.maximum = maximum;
	acceptValue( value );
    }

    /**
     * Returns the index into the valid range of numbers.
     * @return the index into the valid range of numbers.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the index into the valid range of numbers.
     * @param index the index into the valid range of numbers.
     */
    public void setIndex(int index) {
	this.index = index;
	value = new Integer( this.index * increment + minimum );
	setDisplayValue( value );
        updateButtons();
    }

    /**
     * Returns the value of the spinbox.
     * @return the value of the spinbox.
     */
    public int getIntValue() {
	if (value instanceof Integer)
		return ((Integer)value).intValue();
	// Fall back to parsing the displayed text
	return Integer.parseInt( textField.getText() );
    }

    /**
     * Sets the value of the spinbox.
     * @param value the value of the spinbox.
     */
    public void setIntValue( int value ) {
	this.value = new Integer( value );
	setDisplayValue( this.value );
        updateButtons();
    }

    /**
     * Returns the text shown in the text field.
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Shows the given text; null or empty text resets the value
     * to the minimum.
     */
    public synchronized void setText(String text) {
        if( text == null || text.length() == 0 )
		setIntValue( minimum );
	else {
		setDisplayValue( text );
		updateButtons();
	}
    }

    public synchronized String getTypedText() {
	return textField.getText();
    }

    /**
     * Registers the supplied JCSpinBoxListener with the spinbox.
     */
    public void addSpinBoxListener( JCSpinBoxListener listener ) {
	// Adding a listener that is already registered does nothing, so each listener is notified once
	// per event.
	spinBoxListeners.addIfAbsent(listener);
    }

    /**
     * De-registers the supplied JCSpinBoxListener with the spinbox.
     */
    public void removeSpinBoxListener( JCSpinBoxListener listener ) {
	spinBoxListeners.removeElement(listener);
    }

    protected int getPreferredWidth() {
	return( textField.preferredSize().width +
		upButton.preferredSize().width +
		2 * margin );
    }

    protected int getPreferredHeight() {
	return( 2 * margin + textField.preferredSize().height );
    }

    public synchronized void layout() {
	int width = upButton.preferredSize().width;
	// The buttons split the text field's height, so 21 pixels gives each button 10 and makes the
	// field 20 tall.
	int height = textField.preferredSize().height / 2;
	int xButtons = size().width - width - margin;

	textField.reshape(margin,
			  margin,
			  size().width - width - 2 * margin,
			  2 * height);
	upButton.reshape(xButtons,
			 margin,
			 width,
			 height);
	downButton.reshape(xButtons,
			   margin + height,
			   width,
			   height);
	updateButtons();
    }

    /**
     * Clears the background and draws the border.
     */
    public void paint( Graphics g ) {
	g.clearRect(0, 0, size().width, size().height);
	Shadow.drawBevelBorder(g,
		3,
		margin,
		0, 0,
		size().width,
		size().height,
		getBackground(),
		getForeground());
    }

    protected JCSpinBoxEvent fireSpinBoxEvent( int type, Object value ) {
	// A null return means there are no listeners, and spin then skips the veto checks.
	if( spinBoxListeners.size() == 0 ) return( null );
	JCSpinBoxEvent e = new JCSpinBoxEvent( this,
					       index,
					       value );
	for( int i = 0; i < spinBoxListeners.size(); i++ ) {
		JCSpinBoxListener listener =
		    (JCSpinBoxListener)spinBoxListeners.elementAt(i);
		// All listeners receive the same event object in order, so later listeners see any doit or
		// value change made by earlier ones.
		if( type == EVENT_CHANGING )
			listener.valueChanging(e);
		else
			listener.valueChanged(e);
	}
	return( e );
    }

    protected char getDecimalSeparator() {
	// The '\0' value means not yet computed; after the first call the cached character is
	// returned.
	if( decimalSeparator != '\0' ) return( decimalSeparator );
	Double d = new Double(5.5);
	// Double.toString(5.5) gives "5.5", so the character at index 1 is the separator
	// Double.toString uses.
	decimalSeparator = d.toString().charAt(1);
	return( decimalSeparator );
    }

    protected Object computeNextValue( int which ) {
	// Adjust
	int next = which == SPIN_NONE ? 0 :
		which == SPIN_UP ? increment : -increment;
	if( value == null ) value = new Integer( minimum );
	int i = ((Integer)value).intValue();
	i += next;
	// Clamp into the allowed range
	i = Math.min(i, maximum);
	i = Math.max(i, minimum);

	// Integer division gives the index: minimum 0, increment 5 and value 12 give index 2.
	index = ( i - minimum ) / increment;
	return( new Integer( i ) );
    }

    protected void reset() {
	value = new Integer( minimum );
	index = 0;
	setDisplayValue( value );
    }

    protected void setDisplayValue( Object value ) {
	String text = value != null ? value.toString() : null;
	// With precision above zero an Integer value is formatted below; other values are shown as text.
	if( precision > 0 && value instanceof Integer ) {
		int decSep;
		text = new Double(((Integer)value).doubleValue() / scale).toString();
		decSep = text.indexOf(getDecimalSeparator());
		if( decSep == -1 ) {
			// Append the separator when the text lacks one
			text += getDecimalSeparator();
			decSep = text.length() - 1;
		}
		// This pads with zeros up to the precision, so 1230 with precision 2 becomes "12.3" and
		// then "12.30".
		for( int i = text.length() - decSep - 1; i < precision; i++ )
			text += '0';
	}
	textField.setText(text);
	// Every display update fires EVENT_CHANGED, including those from setters and reset.
	fireSpinBoxEvent( EVENT_CHANGED, value );
    }

    /**
     * Everything goes into this method.
     * This can be called externally, but is really a private method.
     */
    public void spin( int which ) {
	Object newValue;

	// Edited text is validated first so the spin starts from the typed number. Invalid text is
	// reverted and the spin is dropped.
	if( textField.isModified() ) {
		// The text was edited: accept it first, revert if invalid
		if( !acceptValue( textField.getText() ) ) {
			textField.revertText();
			return;
		}
	} 
	newValue = computeNextValue( which );
	JCSpinBoxEvent event = fireSpinBoxEvent( EVENT_CHANGING, newValue );
	if( event != null ) {
		// A listener that cleared doit vetoes the change, and the value and display stay as they
		// were.
		if( !event.isDoit() ) return;
		// If a listener swapped in a different value object, it must pass the range check or the
		// spin is dropped.
		if( newValue != event.getValue() ) {
			if( !acceptValue( event.getValue() ) ) {
				return;
			}
		}
		newValue = event.getValue();
	}
	value = newValue;
	setDisplayValue( value );
	updateButtons();
    }

    protected void updateButtons() {
	if (!wrap) {
		upButton.enable(true);
		downButton.enable(true);
		return;
	}
	// This requires value to be an Integer and throws ClassCastException otherwise.
	int i = ((Integer)value).intValue();
	upButton.enable( i < maximum );
	downButton.enable( i > minimum );
    }

    protected boolean acceptValue( Object value ) {
	boolean ok = false;
	char decSep = getDecimalSeparator();

	// Test the value objects
	if( value instanceof String ) {
		String s = (String)value;
		try {
			int i;
			if( precision == 0 )
				i = Integer.parseInt( s );
			else {
				if( s.indexOf(decSep) == 0 ) s = "0" + s;
				// The scaled number is rounded to the nearest integer, so "12.341" with scale 100
				// gives 1234.1 and then 1234.
				i = (int) Math.round((Double.valueOf( s ).doubleValue() * scale));
			}
			// The range check is made in scaled units, so with precision 2 the maximum 1000 means
			// 10.00.
			ok = ( i >= minimum && i <= maximum );
			if( ok ) {
				index = ( i - minimum ) / increment;
				// Only this String branch stores the value. The Integer and Number branches update
				// only the index.
				this.value = new Integer(i);
			}
		} catch (Exception e) {
			ok = false;
		}
	} else if( value instanceof Integer) {
		int i = ((Integer)value).intValue();
		ok = ( i >= minimum && i <= maximum );
		if( ok ) index = ( i - minimum ) / increment;
	} else if( value instanceof Number ) {
		// Other Number types are range-checked as doubles, and the index uses the value truncated
		// to int.
		double d = ((Number)value).doubleValue();
		ok = ( d >= minimum && d<= maximum );
		if( ok )
			index = ( (int)d - minimum ) / increment;
	}
	return( ok );
    }

    /* Handles actions from the arrow buttons and the text field.
     */
    public void actionPerformed(JCActionEvent ace) {
	if (ace.getSource() == upButton)
		spin(SPIN_UP);
	else if (ace.getSource() == downButton)
		spin(SPIN_DOWN);
	else if (ace.getSource() == textField) {
		// Enter in the text field spins only when the field reports its text as accepted.
		if (textField.isAccepted())
			spin(SPIN_NONE);
	}
    }

    public void keyPressed( KeyEvent e ) {
	switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			spin(SPIN_UP);
			break;
		case KeyEvent.VK_DOWN:
			spin(SPIN_DOWN);
			break;
	}
    }

    /*
     * Implement empty methods for KeyListeners
     */
    public void keyReleased( KeyEvent e ) {;}
    public void keyTyped( KeyEvent e ) {;}

    /**
     * No layout manager allowed.
     */
    public final void setLayout(LayoutManager l) {
    }
}
