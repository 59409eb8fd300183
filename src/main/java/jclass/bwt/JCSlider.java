package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import jclass.util.JCVector;

/**
* A slider control for selecting a value within a bounded interval.
* <P> For more information see JCAdjustable
* <P><B>Keyboard Commands:</B>
* <P><TABLE COLS=2 BORDER=1 CELLPADDING=5>
* <TR><TD><I>key</I></TD>	    <TD><I>action</I></TD>
* <TR><TD>Page-Up</TD>		    <TD>decrease by one block</TD>
* <TR><TD>Page-Down</TD>	    <TD>increase by one block</TD>
* <TR><TD>Home</TD>		    <TD>go to beginning</TD>
* <TR><TD>End</TD>		    <TD>go to end</TD>
* <TR><TD>Up Arrow</TD>		    <TD>decrease by one unit</TD>
* <TR><TD>Down Arrow</TD>	    <TD>increase by one unit</TD>
* <TR><TD>Right Arrow</TD>	    <TD>increase by one unit</TD>
* <TR><TD>Left Arrow</TD>	    <TD>decrease by one unit</TD>
* </TABLE>
*/
public class JCSlider extends JCContainer implements JCAdjustable {
    public static final int       HORIZONTAL = 0;
    public static final int       VERTICAL = 1;

    protected ScrollbarThumb thumb;		// slider private thumb
    int           value,                        
		  minimum,
		  maximum = 100,
		  orientation = -999,	// not yet set
		  origin = 0;	        // coord at left/top of thumb travel
    protected JCVector  listeners = new JCVector(0);

    int         unitIncrement = 10,
		blockIncrement = 10;
    long	dragInterval = 0,
		lastWhen = 0;
    int		trackLength = 0,
		thumbLength = 0,
		extent,
		width,
		height;
    private int	dragAnchor = -999;
    private int dragValue = -999;
    /**
     * thumbWidth and thumbHalf are computed once from these defaults (11 and 6). setSliderSize
     * does not change them.
     */
    int		thickness = 21,		// thickness of slider 
		length = 11,		// length of slider 
		thumbWidth = Math.min(thickness, length),
		thumbHalf = (int)Math.ceil(thumbWidth/2.0);
    
    // tick marks support
    static final           int tickLength = 3;
    int tickCount      = 0;
    boolean paintTicks = true;

    // slider can have plot labels
    JCLabel	    minLabel,
		    maxLabel;

    private static final String DEFAULT_NAME = "slider";
    private static	int nameCount = 0;

    /**
    * Construct a new slider with default orientation.
    */
    public JCSlider() {
	this(JCSlider.HORIZONTAL, null, null);
    }

    /**
    * Construct a new slider with specified orientation.
    * @param orientation	vertical or horizontal (JCSlider.VERTICAL or JCSlider.HORIZONTAL)
    */
    public JCSlider(int orientation) {
	this(orientation, null, null);
    }

    /**
    * Construct a new slider with specified orientation and values.
    * @param orientation	vertical or horizontal (JCSlider.VERTICAL or JCSlider.HORIZONTAL)
    * @param value		The current value of the slider
    * @param minimum		The minimum value of the slider
    * @param maximum		The maximum value of the slider
    */
    public JCSlider(int orientation, int value, int minimum, int maximum) {
	this(orientation, null, null);
	setValues(value, minimum, maximum);
    }

    /**
    * Construct a new slider with the given orientation, applet and name.
    * @param orientation 	vertical or horizontal (JCSlider.VERTICAL or JCSlider.HORIZONTAL)
    * @param applet		the applet the slider is associated with
    * @param name		the component name, or null for a generated one
    */
    public JCSlider(int orientation, Applet applet, String name) {
	super(applet, name);

	if (name == null) {
	    setName(DEFAULT_NAME + nameCount++);
	}

	// setLayout is a no-op here; positions are set directly in layout.
	setLayout(null);
	setOrientation(orientation);
    
	// now init the thumb
	initialized = true;
	add(thumb = new SliderThumb(this));

	// call initialize()? only if constructing a JCSlider (not subclass of)!
	if (getClass().getName().equals("jclass.bwt.JCSlider"))
	    initialize(applet);

	enableEventMask(32L);
    }

    /**
    * Configure converters.  Typically, people won't need to override this method,
    * since they will usually use the default converters.
    */
    protected void configure() {
	super.configure();
	SliderConverter.configure(this);
    }

    /**
    * Updates the slider's values.  All values are absolute.
    * @param value	The current value of the slider
    * @param minimum	The minimum value of the slider
    * @param maximum	The maximum value of the slider
    */
    public synchronized void setValues(int value, int minimum, int maximum) {
	// blockIncrement is saved so the caller's setting survives. Only while layout runs does it
	// equal extent, which is always 0 here.
	int myBlockIncr = blockIncrement;

	this.minimum = minimum;
	this.maximum = maximum;
	extent = 0;
	// If maximum is below minimum, the clamp below gives value = minimum. The field keeps the
	// maximum that was passed in.
	if (maximum < minimum) maximum = minimum;
	extent = Math.min(maximum - minimum, extent);
	this.value = Math.min(Math.max(minimum, value), maximum - extent);
	this.blockIncrement = this.extent = extent;

	layout();
	blockIncrement = myBlockIncr;
    }

    /**
    * Gets the orientation of the slider.  Possible values are
    * JCSlider.VERTICAL or JCSlider.HORIZONTAL.
    */
    public int getOrientation() {
	return orientation;
    }

    /**
    * Sets the orientation of the slider.  Possible values are
    * JCSlider.VERTICAL or JCSlider.HORIZONTAL.
    * @param orientation    JCSlider.HORIZONTAL or JCSlider.VERTICAL
    */
    public synchronized void setOrientation(int orientation) {
	ScrollbarConverter.checkOrientation(orientation);
	// The initial value -999 makes the first call always assign.
	if (this.orientation == orientation)
	    return;
	this.orientation = orientation;
    }

    /**
    * Returns the current value of the slider.
    * <p> For more information see JCAdjustable
    */
    public synchronized int getValue() {
	return value;
    }

    /**
    * Restricts a value to the legitimate range for this slider.
    * @param value	a proposed value for the slider
    * @return	an adjusted value which fits the legitimate range
    */
    protected int clamp(int value) {
	// The upper bound is maximum - extent, so the thumb's far edge never passes maximum.
	return Math.min(Math.max(minimum, value), maximum - extent);
    }

    /**
    * Sets the value of the slider to the given value.
    * If the value is out of range it will be forced into range.
    * <p> This emulates AWT.components behavior, sets the value but does not fire
    * any events 
    */
    public synchronized void setValue(int newValue) {
	newValue = clamp(newValue);
	if (newValue != value) {
	    value = newValue;

	    updateThumbPosition();
	}
    }

    /**
    * Sets the value of the slider to the given value.
    * If the value is out of range it will be forced into range.
    * <p> This emulates AWT.components behavior, but in addition you can set
    * fireEvent to true and have a JCAdjustmentEvent fired 
    */
    public synchronized void setValue(int newValue, boolean fireEvent) {
	setValueInternal(newValue, 605, fireEvent);
    }

    /**
    * Sets the value and, if asked, notifies the listeners with the given event id.
    */
    synchronized void setValueInternal(int newValue, int id, boolean fireEvent) {
	newValue = clamp(newValue);
	if (newValue == value) 
	    return;
	value = newValue;
	updateThumbPosition();

	if (fireEvent && listeners.size() != 0) {
	    // map the scroll event id to the adjustment type
	    switch (id) {
		case 601: id = 2;  break;
		case 602: id = 1;  break;
		case 603: id = 3;  break;
		case 604: id = 4;  break;
		case 605: id = 5;  break;
	    }
	    // Listeners are called on the calling thread while this object's lock is held.
	    JCAdjustmentEvent ae = new JCAdjustmentEvent(this, 601, id, newValue);
	    for(int i = 0; i < listeners.size(); i++) 
		((JCAdjustmentListener)listeners.elementAt(i)).adjustmentValueChanged(ae);
	}
    }

    /**
    * Returns the minimum value of the slider.
    * <p> For more information see JCAdjustable
    */
    public int getMinimum() {
	return minimum;
    }

    /**
    * Sets the minimum value of the slider.
    */
    public synchronized void setMinimum(int minimum)
    {
	setValues(value, minimum, maximum - extent);
    }

    /**
    * Sets the maximum value of the slider.
    */
    public synchronized void setMaximum(int maximum)
    {
	setValues(value, minimum, maximum);
    }

    /**
    * Returns the block increment (increase in value when user clicks on
    * slider) of the slider.
    * <p> For more information see JCAdjustable
    */
    public int getBlockIncrement() {
	return blockIncrement;
    }

    /**
    * Adds a listener to recieve scrollbar-type events from the scrollbar.
    * <p> For more information see JCAdjustable
    * @param listener JCAdjustmentListener 
    */
    public void addAdjustmentListener(JCAdjustmentListener listener) { 
	// Adding a listener that is already registered has no effect.
	listeners.addIfAbsent(listener);
    }

    /**
    * Removes a scrollbar listener.
    * <p> For more information see JCAdjustable
    * @param listener JCAdjustmentListener
    */
    public void removeAdjustmentListener(JCAdjustmentListener listener) {
	listeners.removeElement(listener);
    }

    /**
    * Indicates whether this slider is in the process of being dragged.
    */
    public boolean isDragging() {
	// -999 marks "no drag in progress"; mouseUp restores it.
	return dragAnchor != -999;
    }

    /**
    * Called when the slider is released.
    */
    public boolean mouseUp(Event evt, int x, int y) {
	if (isDragging()) {
	    int myval = value; 
	    // force an event even if the value is unchanged
	    value = -999;
	    setValueInternal(myval, 605, true);
	}
	dragValue = dragAnchor = -999;

	return true;
    }

    /**
    * Called when the slider is pressed.
    */
    public boolean mouseDown(Event evt, int x, int y) {
	// When the thumb fills the whole track there is nowhere to move, so the press is consumed and
	// ignored.
	if (thumbLength == trackLength ||  evt.target != this)
	    return true;

	// Presses less than 20 ms after the last accepted press are ignored, so a single click can't
	// step twice.
	if ((evt.when - lastWhen) < 20)
	    return true;
	lastWhen = evt.when;

	int pos   = (orientation == HORIZONTAL)? x : y;
	int start = (orientation == HORIZONTAL)? thumb.location().x : thumb.location().y;
	if (pos < start || pos > start + thumbLength) {
	    // With Control held, a click outside the thumb jumps to the nearest end instead of
	    // stepping one block.
	    if (evt.controlDown())
		if (pos < start)
		    setValueInternal(minimum, 605, true);
		else
		    setValueInternal(maximum - extent, 605, true);

	    else if (pos < start)
		setValueInternal(value - blockIncrement, 603, true);
	    else
		setValueInternal(value + blockIncrement, 604, true);
	}
	else {
	    // A press on the thumb starts a drag. Later positions are measured from this anchor and
	    // added to the value at press time.
	    dragAnchor = pos;
	    dragValue = value;
	}
	return true;
    }

    /**
    * Called when the slider is dragged.
    */	
    public boolean mouseDrag(Event evt, int x, int y) {
	if (!isDragging())
	    return true;

	if (thumbLength == trackLength)
	    return true;

	int pos = (orientation == HORIZONTAL)? evt.x : evt.y;
	
	// lastWhen is updated on every drag, so dragInterval is measured between consecutive drag
	// events, not since the last fired event. With dragInterval 0, every drag that comes later
	// than the previous one fires.
	boolean liveScroll = (evt.when - lastWhen) > dragInterval;
	if (liveScroll)
	    lastWhen = evt.when;
	setValue(dragValue + pixelsToOffset(pos - dragAnchor), liveScroll);
	lastWhen = evt.when;
	return true;
    }

    /**
    * Provides keyboard functionality for block increment and
    * unit increment.
    */
    public boolean keyDown(Event evt, int key) {
	// When the thumb fills the track, keys are consumed without moving it.
	if (thumbLength == trackLength)
	    return true;

	if (key == Event.PGUP) {
	    setValueInternal(value - blockIncrement, 603, true);
	    return true;
	}
	else if (key == Event.PGDN) {
	    setValueInternal(value + blockIncrement, 604, true);
	    return true;
	}
	else if (key == Event.HOME) {
	    setValueInternal(minimum, 605, true);
	    return true;
	}
	else if (key == Event.END) {
	    setValueInternal(maximum - extent, 605, true);
	    return true;
	}
	else if((key == Event.UP) || (key == Event.LEFT)) {
	    setValueInternal(value - unitIncrement, 601, true);
	    return true;	
	}
	else if((key == Event.DOWN) || (key == Event.RIGHT)) {
	    setValueInternal(value + unitIncrement, 602, true);
	    return true;
	}
	else
	    return super.keyDown(evt, key);
    }

    public synchronized void reshape(int x, int y, int w, int h) {
	// width and height are stored along and across the track, so they swap for a vertical slider.
	width = (orientation == HORIZONTAL)?  w : h;
	height = (orientation == HORIZONTAL)? h : w;
	super.reshape(x, y, w, h);
    }

    /**
    * Updates the thumb control to the specified position
    */
    protected void updateThumbPosition() {
	// Before the peer exists there is nothing to move; layout repeats this once the slider has a
	// peer.
	if (!isDisplayable()) return;
	// The thumb is kept within [0, trackLength - thumbLength], whatever the value.
	int position = Math.max(0, 
				 Math.min(offsetToPixels((value - minimum)), 
					   trackLength - thumbLength));

	int x, y;
	x = y = 0;
	if (orientation == HORIZONTAL)
	    x = origin + position;
	else
	    y = origin + position;

	thumb.move(x,y);
    }

    /**
    * Paints the thumb only.
    */
    protected void paintThumb(Graphics g) {
	if (!thumb.isVisible())
	    return;
	Point	point = BWTUtil.translatePoint(this, thumb, 0, 0);
	Dimension dim = thumb.size();

	// Nothing is drawn when the thumb lies outside the area being repainted.
	if (!getPaintRect().intersects(new Rectangle(point,dim)))
	    return;
	// The thumb's own painting is switched off while it is drawn through this graphics, then
	// restored.
	thumb.setPaintFlag(false);
	Point loc = thumb.location();
	g.setColor(getBackground());
	Graphics tempGraphics = g.create(loc.x, loc.y, dim.width, dim.height);
	thumb.paint(tempGraphics);
	tempGraphics.dispose();
	thumb.setPaintFlag(true);
    }

    /**
    * Converts a value to a pixel position.
    */
    protected int offsetToPixels(int value) {
	if (maximum == minimum) return 0;
	// Any value at or beyond the last position maps to the full track. updateThumbPosition then
	// pulls this back to trackLength - thumbLength.
	if (value >= (maximum - minimum) - extent)
	    return trackLength;

	// Integer division truncates. For example, with trackLength 200, range 100 and value 50 the
	// result is 100 pixels; negative values give 0.
	int result = (trackLength * value)/(maximum-minimum);
	return (result > 0) ? result : 0;
    }
    
    /**
    * Converts a pixel position to a value.
    */
    protected int pixelsToOffset(int pixels) {
	if (trackLength == 0)
	    return 0;
	// Truncates toward zero, so small moves may not change the value. With range 100 and track
	// 200, 3 pixels give 1.
	return (pixels * (maximum - minimum)) / trackLength;
    }

    /**
    * Sets the background color.
    * For more Information see JCContainer
    * @param c Color
    */
    public synchronized void setBackground(Color c) {
	thumb.setBackground(c);
	super.setBackground(c);
    }
    
    /** 
    * Ignored, we always use JCSlider layout manager.
    * For more Information see JCContainer
    * @param mgr LayoutManager
    */
    public final void setLayout(LayoutManager mgr) {}

    /**  
    * Returns the largest value the slider can take.
    * For more Information see JCComponent
    */
    public int getMaximum() {
        return maximum - extent;
    }

    /**
    * Returns the slider dimensions. In the thickness axis, the dimension
    * is the thickness of the slider.
    * For more Information see JCComponent
    */
    public Dimension getSliderSize() {
	return (orientation == HORIZONTAL)? 
			new Dimension(length, thickness):  
			new Dimension(thickness, length);
    }

    /**
    * Sets the slider dimensions.
    * For more Information see JCComponent
    */
    public void setSliderSize(Dimension size) {
	length = (orientation == HORIZONTAL)? size.width : size.height;
	thickness = (orientation == HORIZONTAL)? size.height : size.width;
	layout();
    }

    /**
    * Sets the unit increment.
    * For more Information see JCComponent
    */
    public void setUnitIncrement(int inc) {
        unitIncrement = inc;
    }    

    /**  
    * The unit increment
    * For more Information see JCComponent
    */
    public int getUnitIncrement() {
        return unitIncrement;
    }    

    /**
    * Returns how different the value of the upper end of the
    * scrollbar is from the value of the lower end.
    * For more Information see JCComponent
    */
    public int getVisibleAmount() {
        return extent;
    }    


    /**
    * Sets how different the value of the upper end of the
    * scrollbar is from the value of the lower end. For JCSlider
    * the given value is ignored.
    * For more Information see JCComponent
    */
    public synchronized void setVisibleAmount(int visEnd) {
        // The argument is ignored; extent is reset and recomputed by setValues and layout.
        setValues(value, minimum, maximum - extent);
    }    

    public void setBlockIncrement(int b) {
        blockIncrement = b;
    }

    /**
    * Sets both the unit and the block increment.
    * For more Information see JCComponent
    */
    public void setIncrement(int i) {
        unitIncrement = i;
        blockIncrement = i;
    }

    // tick support
    public boolean isPaintTicks()         { return paintTicks; }
    public void    setPaintTicks(boolean state) { paintTicks=state; repaint(); }
    public int     getTickCount()         { return tickCount; } 
    public void    setTickCount(int tc)   {  tickCount=tc;  repaint(); }
    
    // Label methods
    public JCLabel getMinLabel()                { return minLabel; }
    public String  getMinLabelText()            { return minLabel!=null?minLabel.getText():null; }
    public void    setMinLabelText(String plbl) { setMinLabel(new JCLabel(plbl)); }

    public void setMinLabel(JCLabel label) { 
	// The previous label is removed; layout adds the new label to the
	// container.
	if (minLabel!=null)  
	    remove(minLabel);
	minLabel=label; 
	layout();
	repaint(); 
    }

    public String    getMaxLabelText()             { return maxLabel!=null?maxLabel.getText():null; }
    public void      setMaxLabelText(String plbl)  { setMaxLabel(new JCLabel(plbl));  }
    public JCLabel   getMaxLabel()                 { return maxLabel; }

    public void setMaxLabel(JCLabel label) { 
	if (maxLabel!=null)  
	    remove(maxLabel);
	maxLabel=label; 
	layout();
	repaint(); 
    }

    /**
    * Get the preferred width of the slider.
    * Includes width of plot labels.
    */
    protected int preferredWidth() {
	int mnlw=0, mxlw=0;
	if (minLabel!=null) mnlw = minLabel.preferredSize().width;
	if (maxLabel!=null) mxlw = maxLabel.preferredSize().width;

	// Along the track, the preferred size is 200 plus both labels. Across it, the size is the
	// thickness plus 4 when ticks may be drawn, or the widest label if that is larger.
	if (orientation == HORIZONTAL)
	    // label space = label width
	    return mnlw + mxlw + 200;
	return Math.max(Math.max(mnlw,mxlw), thickness + (tickCount>0 || paintTicks?4:0));
    }

    /**
    * Get the preferred height of the slider. 
    * Includes height of plot labels.
    */
    protected int preferredHeight() {
	int mnlh=0, mxlh=0;
	if (minLabel!=null) mnlh = minLabel.preferredSize().height;
	if (maxLabel!=null) mxlh = maxLabel.preferredSize().height;
	if (orientation == VERTICAL)
	    // label space = label height
	    return mnlh + mxlh + 200;
	else
            return Math.max(Math.max(mnlh,mxlh), thickness + (tickCount>0 || paintTicks?4:0));
    }


    /**
    * Resizes the thumb control.
    */
    protected void resizeThumb(int w, int h) {
        if (orientation == HORIZONTAL)
            thumb.resize(length, thickness);
        else
            thumb.resize(thickness, length);
    }

/**
    Lays out the labels and the thumb.
*/
    public synchronized void layout() {
	if (!isDisplayable()) 
	    return;

	// get inset spaces
	int x = insets().left,
	    y = insets().top,
	    currastart = 0;
	    
	origin = (orientation == JCSlider.HORIZONTAL)? x : y;

	// label spaces are taken from the track length
	if (minLabel!=null) {
	    add(minLabel);
	    
	    int tx = minLabel.preferredSize().width,
		ty = minLabel.preferredSize().height;

	    minLabel.reshape(x, y, tx, ty);
	    if (orientation == HORIZONTAL) {
		currastart = tx;
		origin = x + tx;
	    }
	    else {
		currastart = ty;
		origin = y + ty;
	    }
	}
	if (maxLabel!=null) {
	    add(maxLabel);
	    
	    int tx = maxLabel.preferredSize().width,
		ty = maxLabel.preferredSize().height;

	    if (orientation == HORIZONTAL) {
		maxLabel.reshape(width-insets().right-tx, y, tx, ty);
		currastart += tx;
	    }
	    else {
		maxLabel.reshape(x, width-insets().bottom-ty, tx, ty);
		currastart += ty;
	    }
	}

	int thnkx = Math.max(height,16);

	// The thumb is first placed against the full width; it is placed again below once the label
	// space and extent are known.
	trackLength = width;
	thumbLength = length;
	    
	if ( orientation == JCSlider.HORIZONTAL ) {
	    resizeThumb(thumbLength, height);
	}
	else {
	    resizeThumb(height, thumbLength);
	}

	updateThumbPosition();

	// The track loses the label space here. The floor of 5 keeps pixelsToOffset from dividing by
	// zero even when the labels fill the whole width.
	trackLength = Math.max(5, width - currastart);

	// Extent is recomputed as the thumb width in value units while maximum minus extent stays
	// fixed. With range 0..100, trackLength 200 and thumbWidth 11, extent becomes 11*100/200 = 5
	// and maximum becomes 105, so the largest value is still 100.
	maximum -= extent;
	extent = pixelsToOffset(thumbWidth);
	maximum += extent;
        updateThumbPosition();
    }

    /*
    ** Draws the tick marks
    */
    protected void drawTicks(Graphics g, int tlabelCount) {
	// Print tick marks
	g.setColor( getForeground() );
	double major=0, length = (double)trackLength;
	if (tlabelCount>1)
	    // major space
	    major = (length-thumbWidth)/((double)(tlabelCount-1));

	// position of the last tick
	int star = (int)( (double)origin +length ) - thumbHalf;  

	// print the first tlabelCount-1 ticks...
	if (orientation==JCSlider.HORIZONTAL) {
	    double xs=(double)origin+thumbWidth/2.0,
		   y=thumb.bounds().y+thickness+1;
	    for(int i =0; i<tlabelCount-1; i++) {
		g.drawLine((int)xs, (int)y, (int)xs, (int)(y+tickLength));

		xs += major;
	    }
	    // last one (to get over nasty roundoff error)
	    if (tlabelCount>1)
		g.drawLine(star, (int)y, star, (int)(y+tickLength));
	}
	else {
	    int x=thumb.bounds().x+thickness+1;
	    double  ys=(double)origin+thumbWidth/2.0;
	    for(int i =0; i<tlabelCount-1; i++) {
		g.drawLine(x, (int)ys, x+tickLength, (int)ys);

		ys=(ys+major);
	    }
	    // last one (to get over nasty roundoff error)
	    if (tlabelCount>1)
		g.drawLine(x, star, x+tickLength, star);
	}
    }

    /**
    Paints this component.
    @param g the graphics context to use for painting
    */
    public void paintComponent(Graphics g) {
	if (orientation == HORIZONTAL) {
	    int xs=origin, y=thickness/2-2;
	    g.setColor( BWTUtil.darker(getBackground()) );
	    g.drawLine(xs, y, xs+trackLength-1,y);
	    g.drawLine(xs, y, xs, y+3);

	    y++;
	    g.setColor(java.awt.Color.black);
	    g.drawLine(xs+1, y, xs+trackLength-2,y);

	    y++;
	    g.setColor( getBackground().brighter().darker() );
	    g.drawLine(xs+1, y, xs+trackLength-1,y);
	    g.drawLine(xs+trackLength-1,y-1,xs+trackLength-1,y);

	    y++;
	    g.setColor( BWTUtil.brighter(g.getColor()));
	    g.drawLine(xs, y, xs+trackLength,y);
	    g.drawLine(xs+trackLength-1,y-3,xs+trackLength-1,y);
	}
	else { // vertical
	    int ys=origin, x=thickness/2-2;
	    g.setColor( BWTUtil.darker(getBackground()) );
	    g.drawLine(x, ys, x,ys+trackLength-1);
	    g.drawLine(x, ys, x+3, ys);

	    x++;
	    g.setColor(java.awt.Color.black);
	    g.drawLine(x, ys+1, x,ys+trackLength-2);

	    x++;
	    g.setColor( getBackground().brighter().darker() );
	    g.drawLine(x, ys+1, x, ys+trackLength-1);
	    g.drawLine(x-1, ys+trackLength-1, x, ys+trackLength-1);

	    x++;
	    g.setColor( BWTUtil.brighter(g.getColor()));
	    g.drawLine(x, ys, x,ys+trackLength);
	    g.drawLine(x-3,ys+trackLength-1,x,ys+trackLength-1);
	}

	int tlabelCount = 0;

	// An explicit tickCount wins. Otherwise there is one tick per block plus one: range 0..100
	// with block 10 gives 11 ticks. A block increment of 0 gives none.
	tlabelCount = 
	    tickCount >0? tickCount : 
		// otherwise one tick per block increment
		(paintTicks && blockIncrement>0)?
		   (( maximum-extent - minimum)/blockIncrement)+1 : 0;

	if (tlabelCount>0)
	    drawTicks(g, tlabelCount);

	paintThumb(g);
    }			      
}
