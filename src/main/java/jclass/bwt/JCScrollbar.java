/*
 * A scrollbar container made of a decrement arrow button, an increment arrow button and a
 * draggable thumb, all placed by its own layout code. The value is kept within minimum to maximum
 * - visibleAmount by clamp. Arrow buttons, mouse presses, drags and keys all go through
 * fireAdjustment, which stores the clamped value, moves the thumb and notifies the registered
 * adjustment listeners. reshape records the lengths along and across the bar; layout turns them
 * into track length, thumb length and button bounds, and updateThumbPosition maps the value to a
 * pixel offset past the decrement button. While disabled, the trough is filled with a cached
 * checker image built from patternRows.
 */
package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import jclass.util.JCEnvironment;
import jclass.util.JCImageCreator;
import jclass.util.JCVector;

/**
  * The <tt>JCScrollbar</tt> is a scrollbar built from two arrow buttons
  * and a draggable thumb. It may be used by the <tt>JCScrolledWindow</tt> class.
  */

public class JCScrollbar extends JCContainer implements JCAdjustable, 
							 JCActionListener {

    /**
     * Set by setOwner; mouseUp uses it to give focus back to the scrolled component on older Java
     * versions.
     */
    protected transient JCScrolledWindow scrolledWindow = null;

    /**
     * orientation of 0 signifies the scrollbar is horizontal
     */
    public static final int HORIZONTAL = 0;
    /**
     * orientation of 1 signifies the scrollbar is vertical
     */
    public static final int VERTICAL   = 1;

    protected JCArrowButton incButton, decButton;
    protected ScrollbarThumb thumb;

    /**
     * Doubled, this gives both the shortest arrow button and the preferred breadth (16 pixels);
     * layout also uses it as the floor of scrollLength.
     */
    static final int MIN_THUMB_SIZE = 8;
    private static final String baseName = "scrollbar";

    private static int nameCounter = 0;

    /**
     * setValues keeps visibleAmount at most maximum - minimum, so the range that clamp allows is
     * never empty after it runs.
     */
    int value, minimum, maximum =100;

    /**
     * Starts at a value equal to neither constant, so the constructor's setOrientation call always
     * builds the arrow buttons.
     */
    int orientation = -999;
    protected JCVector listeners = new JCVector(0);
    int unitIncrement = 10, blockIncrement = 10;
    /**
     * lastEventTime is shared by the press debounce in mouseDown and the notification throttle in
     * mouseDrag.
     */
    long dragInterval = 0L, lastEventTime = 0;
    /**
     * scrollLength and breadth come from reshape; trackLength and thumbLength are derived from
     * them in layout.
     */
    int visibleAmount, scrollLength, breadth;
    int trackLength = 0, thumbLength = 0;
    transient Image disabledImage;

    /**
     * -999 means no drag is in progress; mouseDown sets both fields and mouseUp resets them.
     */
    private int dragStart = -999;
    private int dragStartValue = -999;

    private transient JCImageCreator imageCreator;
    private transient boolean needsImageUpdate = true;   
    /**
     * Alternating 'w' and 'b' cells, 16 wide and 10 high; createDisabledImage maps each character
     * to a color.
     */
    private final String patternRows[] =  {
	"wbwbwbwbwbwbwbwb",
	"bwbwbwbwbwbwbwbw",
	"wbwbwbwbwbwbwbwb",
	"bwbwbwbwbwbwbwbw",
	"wbwbwbwbwbwbwbwb",
	"bwbwbwbwbwbwbwbw",
	"wbwbwbwbwbwbwbwb",
	"bwbwbwbwbwbwbwbw",
	"wbwbwbwbwbwbwbwb",
	"bwbwbwbwbwbwbwbw"
    };

    /** 
     * Constructs a new vertical scrollbar with the following initial values:
     * <pre>
	 * value = 0, 
	 * minimum = 0, 
	 * maximum = 100.
     * </pre>
     * */ 
    public JCScrollbar() {
	this(VERTICAL);
    }

    /** 
     * Constructs a new vertical or horizontal scrollbar with the 
     * following initial values: 
     * <pre>
	 * value = 0, 
	 * minimum = 0,
	 * maximum = 100.
     * </pre>
     */ 
    public JCScrollbar(int orientation) {
	this(orientation, (Applet)null,(String) null);
    }

    public JCScrollbar(int orientation, Applet applet, String name) {
	super(applet, name);

	if (name == null)
	    setName(baseName+nameCounter++);

	// setLayout is overridden below to do nothing, so this call has no effect and child bounds
	// come only from layout().
	setLayout(null);
	// Runs before the thumb is added, so both arrow buttons exist before it.
	setOrientation(orientation);
	add(thumb = new ScrollbarThumb(this));
	doubleBuffered = true;
	enableEventMask(32L);
	// The exact class-name test means subclass constructors do not run the applet initialization
	// here.
	if(getClass().getName().equals("jclass.bwt.JCScrollbar"))
	    initFromApplet(applet);
    }


    /** Constructs a new scrollbar of the given orientation with the following 
     * initial values: 
     * <pre>
	 * value = value,
	 * minimum = minimum,
	 * maximum = maximum,
	 * visibleAmount = visibleAmount.
     * </pre> 
     */
    public JCScrollbar(int orientation, 
		int value, int visibleAmount, int minimum, int maximum) {
			this(orientation);
			setValues( value, visibleAmount, minimum, maximum);
	}


    protected void initialize() {
	super.initialize();
	ScrollbarConverter.getParams(this);
    }
	

    /**
     * Initializes the scrollbar. It is not meant to be called by users.
     * @param applet The applet 
     */
    public void initFromApplet(Applet applet) {
	initialize();
    }

    /**
     * Looks up the name in the localized stringtable
     * for this class.
     *
     *@param name 		is the string to look up.
     *@return the localized value.
     */
    String localize(String name) {
	return JCContainer.stringTable.lookup(applet,this,getName(),name);
    }


    /**
      * Scrollbars never take the focus by traversal.
      *@return false.
      */
    public boolean isFocusTraversable() {
	return false;
    }

    /**
      * @return the orientation, VERTICAL or HORIZONTAL or -999
      */
    public int getOrientation() {
	return orientation;
    }

    /**
      * @param orientation must be VERTICAL or HORIZONTAL
      */
    public synchronized void setOrientation(int orientation) {
	ScrollbarConverter.checkOrientation(orientation);
	// Setting the current orientation again keeps the existing buttons and listeners.
	if (this.orientation == orientation)
	  return;

	this.orientation = orientation;
	// A change of orientation replaces the arrow buttons built for the old one.
	if (decButton != null) {
	    remove(decButton);
	    remove(incButton);
	}

	int direction = (orientation == HORIZONTAL ? 0 : 10);
	add(decButton = new JCArrowButton(direction,applet,getName()));
	decButton.addActionListener(this);

	direction = (orientation == HORIZONTAL ? 2 : 9);
	add(incButton = new JCArrowButton(direction,applet,getName()));
	incButton.addActionListener(this);

	incButton.alignmentY = decButton.alignmentY = 2;

	decButton.arrowColor = 
	incButton.arrowColor = Color.black;
    }

    /**
     * Get the scrollbar's current value.
     * @return the scrollbar's current value
     */
    public synchronized int getValue() {
	return value;
    }

    int clamp(int v){
	// Example: minimum 0, maximum 100, visibleAmount 20 turns 150 into 80 and -5 into 0, so the
	// thumb's far end never passes maximum.
	return Math.min(Math.max(minimum, v), maximum - visibleAmount);
    }

    /**
     * Set the scrollbar's current value, changing
     * the position of the scrollbar's bubble.  The 
     * value will be clamped to [min, max-visible].
     */

    public synchronized void setValue(int v) {
	// Moves the thumb but notifies no listener, unlike the fireAdjustment path used by user input.
	int newValue = clamp(v);
	if(newValue != value){
	    value = newValue;
	    updateThumbPosition();
	}
    }

    public synchronized void setAdjustingValue(int v, boolean fireEvent) {
	// fireEvent false still updates the value and thumb; only the listener notification is
	// skipped.
	fireAdjustment(v, Event.SCROLL_ABSOLUTE, fireEvent);
    }

    synchronized void fireAdjustment(int v, int type, boolean fireEvent) {
	int newValue = clamp(v);
	// A clamped value equal to the current one returns before notifying, so pressing an arrow at a
	// limit fires nothing.
	if (newValue == value) 
	    return;
	value = newValue;
	updateThumbPosition();

	if(!fireEvent || listeners.size() == 0)
	    return;
	/* map the scroll event id to the adjustment type */
	switch(type){
	// Event ids not listed here pass through unchanged as the adjustment type.
	case Event.SCROLL_LINE_UP:
	    type = 2;
	    break;
	case Event.SCROLL_LINE_DOWN:
	    type = 1;
	    break;
	case Event.SCROLL_PAGE_UP:
	    type = 3;
	    break;
	case Event.SCROLL_PAGE_DOWN:
	    type = 4;
	    break;
	case Event.SCROLL_ABSOLUTE:
	    type = 5;
	    break;
	}

	// The event carries the clamped value; listeners are called in registration order on the
	// calling thread while this scrollbar's lock is held.
	JCAdjustmentEvent e = new JCAdjustmentEvent(this,
					    601,
					    type, newValue);
	for(int i = 0; i<listeners.size(); i++)
	    ((JCAdjustmentListener)listeners.elementAt(i)).adjustmentValueChanged(e);
    }

    /**
      * @return the minimum scrollable value.
      */
    public int getMinimum() { return minimum; }
    public synchronized void setMinimum(int min) {
	setValues(value, visibleAmount, min, maximum);
    }
    public int getMaximum() { return maximum; }
    public synchronized void setMaximum(int max) {
	setValues(value, visibleAmount, minimum, max);
    }
    
    public int getVisibleAmount() { return visibleAmount; }
    public int getVisible() { return visibleAmount; }
    public synchronized void setVisibleAmount(int visible) {
	setValues(value, visible, minimum, maximum);
    }

    public void setUnitIncrement(int u) { unitIncrement = u; }
    public int getUnitIncrement() { return unitIncrement; }

    public void setBlockIncrement(int b) { blockIncrement = b; }
    public int getBlockIncrement() { return blockIncrement; }

    public synchronized void setValues(int value, int visible, int min, int max) {
	// A maximum below the minimum collapses the range to the minimum. Example: (90, 150, 0, 100)
	// gives visible 100 and value min(90, 0) = 0; (50, 30, 0, 100) keeps value 50.
	if (max < min) max = min;
	int v = Math.min(max - min, visible);
	int t = Math.min(Math.max(min, value), max - v);

	if (this.value != t ||
	    this.visibleAmount != v ||
	    this.minimum != min ||
	    this.maximum != max){

	    this.minimum = min;
	    this.maximum = max;

	    this.value = t;
	    visibleAmount = v;
	    // Any change here resets blockIncrement to the visible amount, replacing a value given to
	    // setBlockIncrement.
	    blockIncrement = visibleAmount;
	    // Layout runs only when at least one of the four values changed.
	    layout();
	}
    }

    public boolean isAtLimit() {
	return (value == 0 || value >= maximum - visibleAmount);
    }


    boolean isDragging(){
	return dragStart != -999;
    }

    
    public long getDragInterval(){
	return dragInterval;
    }
    

    /**
      * @param ms minimum interval between events fired while dragging,
      * in milliseconds.
      */
    public void setDragInterval(long ms){
	dragInterval = ms;
    }
    

    protected int preferredWidth() { 
	return (getOrientation() == VERTICAL ? MIN_THUMB_SIZE*2 : 100); 
    }
    protected int preferredHeight() { 
	return (getOrientation() == HORIZONTAL ? MIN_THUMB_SIZE*2 : 100); 
    }

    /**
     * Sets the scrolled window this scrollbar belongs to; the window hears its adjustments.
     */
    void setOwner(JCScrolledWindow window) {
	scrolledWindow = window;
	// Registration goes through addAdjustmentListener, which skips a listener already present.
	addAdjustmentListener(window);
    }

    public void addAdjustmentListener(JCAdjustmentListener listener){
	listeners.addIfAbsent(listener);
    }

    public void removeAdjustmentListener(JCAdjustmentListener listener){
	listeners.removeElement(listener);
    }


    /**
     * The decrement button steps toward the minimum and the increment button toward the maximum,
     * each by unitIncrement.
     */
    public void actionPerformed(JCActionEvent e) {
	if (e.getSource() == decButton)
	    fireAdjustment(value - unitIncrement, Event.SCROLL_LINE_UP, true);
	else if (e.getSource() == incButton)
	    fireAdjustment(value + unitIncrement, Event.SCROLL_LINE_DOWN, true);
    }

    public boolean mouseUp(Event evt, int x, int y) {
	// Setting value to -999 makes the already-clamped current value count as a change, so a final
	// SCROLL_ABSOLUTE event is sent even when drag notifications were throttled.
	if(isDragging()) {
	    int previousValue = value;
	    value = -999;
	    fireAdjustment(previousValue, Event.SCROLL_ABSOLUTE, true);
	}
	dragStartValue = -999;		
	dragStart = -999;

	// Focus is handed back only when JCEnvironment reports a version below 110.
	if(scrolledWindow != null && JCEnvironment.getJavaVersion() < 110){
	    scrolledWindow.getScrolledComponent().requestFocus();
	}

	return true;
    }

    public boolean mouseDown(Event evt, int x, int y) {

	// Only presses whose target is the scrollbar itself are handled; events from child components
	// return here.
	if(evt.target != this)
	    return true;

	/* ignore presses that follow the previous event too closely */
	if((evt.when - lastEventTime) < 20)
	    return true;
	// Presses less than 20 ms after the previously recorded event are dropped above.
	lastEventTime = evt.when;
		
	int pos = (orientation == HORIZONTAL ? x : y);
	int thumbPos = (orientation == HORIZONTAL ? thumb.location().x : thumb.location().y);

	// A press inside the thumb starts a drag; Control jumps to the end on the clicked side; a
	// plain press pages by blockIncrement toward the click.
	if (pos >= thumbPos && pos <= thumbPos+thumbLength) {
	    dragStart = pos;
	    dragStartValue = value;
	} else if(evt.controlDown()){
	    if(pos < thumbPos)
		fireAdjustment(minimum, Event.SCROLL_ABSOLUTE, true);
	    else
		fireAdjustment(maximum - visibleAmount, Event.SCROLL_ABSOLUTE, true);
	}else{
	    if (pos < thumbPos)
		fireAdjustment(value - blockIncrement, Event.SCROLL_PAGE_UP, true);
	    else
		fireAdjustment(value + blockIncrement, Event.SCROLL_PAGE_DOWN, true);
	}
	return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {

	if (!isDragging())
	    return true;

	int pos = (orientation == HORIZONTAL ? evt.x : evt.y);
	boolean fireEvent = false;
		
	// lastEventTime is also updated after every drag event below, so a notification fires only
	// after a pause longer than dragInterval between consecutive drag events.
	if((evt.when - lastEventTime) > dragInterval){
	    lastEventTime = evt.when;
	    fireEvent = true;
	}

	// Example: trackLength 200 and range 0 to 100, a 50-pixel drag adds 25 to the value held when
	// the drag began.
	setAdjustingValue(dragStartValue + positionToValue(pos - dragStart), fireEvent);
	lastEventTime = evt.when;

	return true;
    }


    public boolean keyDown(Event e, int key){
		
	// Page keys use blockIncrement, Home and End jump to the ends, arrow keys step by
	// unitIncrement; other keys go to the superclass.
	if(key == Event.PGUP){
	    fireAdjustment(value - blockIncrement, Event.SCROLL_PAGE_UP, true);
	    return true;
	}else if(key == Event.PGDN){
	    fireAdjustment(value + blockIncrement, Event.SCROLL_PAGE_DOWN, true);
	    return true;
	}else if(key == Event.HOME){
	    fireAdjustment(minimum, Event.SCROLL_ABSOLUTE, true);
	    return true;
	}else if(key == Event.END){
	    fireAdjustment(maximum - visibleAmount, Event.SCROLL_ABSOLUTE, true);
	    return true;
	}else if(key == Event.UP || key == Event.LEFT){
	    fireAdjustment(value - unitIncrement, Event.SCROLL_LINE_UP, true);
	    return true;
	}else if(key == Event.DOWN || key == Event.RIGHT){
	    fireAdjustment(value + unitIncrement, Event.SCROLL_LINE_DOWN, true);
	    return true;
	}

	return super.keyDown(e, key);
    }


    public synchronized void reshape(int x, int y, int w, int h) {
	// Lengths along and across the orientation are stored for layout to read.
	scrollLength = (orientation == HORIZONTAL ? w : h);
	breadth      = (orientation == HORIZONTAL ? h : w);
	super.reshape(x, y, w, h);
    }

    /**
     * Example: trackLength 200, visible 20, range 100 gives 40 pixels; the length is at least 6,
     * at most trackLength, and an empty range fills the whole track.
     */
    int computeThumbLength(int visible) {
	int length = 0;
	if (maximum > minimum)
	    if ((length = (trackLength * visible) / (maximum - minimum)) < 0)
		length = 0;
	length = Math.min(trackLength, Math.max(length, 6));
	if (minimum >= maximum)
	    length = trackLength;
	return length;
    }

    private void updateThumbPosition() {
	if (!isDisplayable()) return;
	// The offset is held within 0 to trackLength - thumbLength, then shifted past the decrement
	// button.
	final int loc = Math.max(0, Math.min(valueToPosition(value - minimum),
					     trackLength - thumbLength));
	int x = 0, y = 0;
	if (orientation == HORIZONTAL) {
	    x = loc + decButton.size().width;
	} else {
	    y = loc + decButton.size().height;
	}
	thumb.move(x, y);
    }

    public synchronized void layout() {
	if (!isDisplayable()) return;
	// Example: scrollLength 200 and breadth 16 give arrows of 16 pixels and a track of 168.
	final int arrow = Math.max(breadth, 2*MIN_THUMB_SIZE);

	trackLength = Math.max(MIN_THUMB_SIZE, scrollLength) - 2*arrow;
				
	thumbLength = computeThumbLength(visibleAmount);
	if (orientation == HORIZONTAL) {
	    thumb.resize(thumbLength, breadth);
	} else {
	    thumb.resize(breadth, thumbLength);
	}
	
	if (orientation == HORIZONTAL) {
	    decButton.reshape(0, 0, arrow, breadth);
	    incButton.reshape(scrollLength - arrow, 0, arrow, breadth);
	} else {
	    decButton.reshape(0, 0, breadth, arrow);
	    incButton.reshape(0, scrollLength - arrow, breadth, arrow);
	}
	
	updateThumbPosition();
	// When the thumb fills the track there is nothing to scroll, so the thumb is hidden and the
	// scrollbar disabled, which makes paintComponent draw the disabled image.
	thumb.show(thumbLength != trackLength);
	this.enable(thumbLength != trackLength);
    }


    protected void paintThumb(Graphics g) {
	if(!thumb.isVisible())
	    return;
	Point p = BWTUtil.translatePoint(this, thumb,0,0);
	Dimension d = thumb.size();
	// A thumb outside the area being painted is skipped.
	if(!getPaintRect().intersects(new Rectangle(p,d)))
	    return;

	thumb.setRepaintEnabled(false);
			
	Point loc = thumb.location();
		
	g.setColor(getBackground());
	// The thumb paints through a Graphics translated and clipped to its own bounds, with the
	// background color preset.
	Graphics thumbG = g.create(loc.x, loc.y, d.width, d.height);
	thumb.paint(thumbG);
	thumbG.dispose();
	thumb.setRepaintEnabled(true);
    }

    public void paintComponent(Graphics g) {
	// Arrow button backgrounds are kept in step with the scrollbar's on every paint.
	if(!decButton.getBackground().equals(getBackground())) {
	    decButton.setBackground(getBackground());
	    incButton.setBackground(getBackground());
	}
	if(isEnabled()){
	    g.setColor(BWTUtil.getTroughColor(getBackground()));
	    g.fillRect(0, 0, size().width, size().height);
	}else{
	    // The image is built once and reused while disabledImage is non-null.
	    if(disabledImage == null)
		disabledImage = createDisabledImage();
	    BWTUtil.drawImage(this,g,disabledImage);
	}

	g.setColor(Color.black);
	g.drawRect(0, 0, size().width - 1, size().height - 1);		
	paintThumb(g);
    }
			
    private int valueToPosition(int v){
	// An empty range maps to 0; values at or past the last scroll position return trackLength,
	// which updateThumbPosition clamps so the thumb sits flush at the end. Example: trackLength
	// 168, range 100, value 50 gives 84.
	if (maximum == minimum)
	    return 0;
		else if (v >= (maximum - minimum - visibleAmount))
			return trackLength;
		else{
			v = (trackLength * v) / (maximum - minimum);
			return v>0?v:0;
		}
    }

    private int positionToValue(int p) {
		// A zero-length track returns 0 rather than dividing by zero; integer division truncates,
		// so drags of very few pixels can map to no change.
		if(trackLength == 0)
			return 0;
	return (p * (maximum - minimum)) / trackLength;
    }


    public synchronized void setForeground(Color c){
	incButton.setForeground(c);
	decButton.setForeground(c);
	super.setForeground(c);
    }

    public synchronized void setBackground(Color c){
	// The image is marked for rebuilding when the scrollbar isn't displayable, the color is null
	// or it differs from the current background.
	needsImageUpdate = (!isDisplayable()) || (c == null) || !c.equals(getBackground());
	thumb.setBackground(c);
	super.setBackground(c);
    }

    /**
      * setLayout is disabled for this class;
      * the children are placed by layout().
      */
	 public final void setLayout(LayoutManager layout){
	 }

    private Image createDisabledImage(){
	if( !needsImageUpdate && disabledImage != null)
	    return disabledImage;

	if(imageCreator == null)
	    imageCreator = new JCImageCreator(this);


	Color bg_color = getBackground();
	getForeground();

	// 'b' takes the background color, or light gray when the background is white so the pattern
	// stays visible; 'w' is white.
	imageCreator.mapCharColor('b', !bg_color.equals(Color.white) ? bg_color : Color.lightGray);
	imageCreator.mapCharColor('w', Color.white);
	needsImageUpdate = false;

	// The image is sized from the pattern, 16 by 10 pixels.
	imageCreator.setSize(patternRows[0].length(),patternRows.length);
	return imageCreator.createImageFromRows(patternRows);

    }

}
