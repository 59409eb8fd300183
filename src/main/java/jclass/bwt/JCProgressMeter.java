package jclass.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class JCProgressMeter extends JCComponent {
    /**
    * The label is positioned to the left of the bar.
    */
    public static final int LABEL_LEFT = 0;
    /**
    * The label is positioned to the right of the bar.
    */
    public static final int LABEL_RIGHT = 1;
    /**
    * The label is positioned above the bar.
    */
    public static final int LABEL_TOP = 2;
    /**
    * The label is positioned below the bar.
    */
    public static final int LABEL_BOTTOM = 3;
    /**
    * The label is drawn over the bar.
    */
    public static final int LABEL_CENTER = 4;

    int value = 0;
    int minimum = 0;
    int maximum = 100;
    Color barColor = Color.red;

    int numBlocks = 10;
    int blockSpacing = 2;
    int labelPosition = 1;
    String labelText;

    boolean percentVisible = true;
    boolean labelVisible = true;

    // Label width hint (in number of characters)
    int labelWidthHint;
    // Label width actually used (in number of characters)
    int labelWidth;

    // Size of the blocks
    double blockWidth;

    long startTime;

    private static final String baseName ="progressmeter";
    private static int nameCounter = 0;

    // Gap between the label and the bar
    protected int labelSpacing = 5;

    protected Rectangle barRect = new Rectangle();
    protected Rectangle filledRect = new Rectangle();

    protected int barHeight = 15;

    protected int barVMargin = 3;
    protected int barHMargin = 2;
    protected int shadowThickness = 1;

    public JCProgressMeter() {
	this((Applet)null, (String)null);
    }
    public JCProgressMeter(Applet applet, String name) {
	super(applet, name);

	if (name == null)
	    setName(baseName +nameCounter++);

	traversable = false;
	alignmentX = 0;
	alignmentY = 0;
	margins = new Insets(5, 5, 5, 5);
	setPercentVisible(true);

	// Only an instance of exactly this class calls initFromApplet here, and subclass instances
	// skip it.
	if(getClass().getName().equals("jclass.bwt.JCProgressMeter"))
	    initFromApplet(applet);

	startTime = System.currentTimeMillis();
    }

    public JCProgressMeter(int min, int current, int max) {
	this();
	setRange(current, min, max);
    }


    protected void initialize() {
	super.initialize();
	ProgressMeterConverter.getParams(this);
    }

    /**
     * Get the current value of the progress meter.
     * @return int the current value
     */
    public int getValue() { return value; }
    /**
     * Get the current value as a percentage of the range.
     * @return int 0 if the range is empty
     */
    public int getPercent() { 
	// The percentage is an integer rounded toward zero, so range 0..200 and value 50 give 25. An
	// empty or inverted range gives 0.
	return ((maximum > minimum) ?
	    100 * (value - minimum) / (maximum - minimum) : 0); 
    }

    /**
     * Set the value of the progress meter.
     * @param value int Value to be set.  Bounded by the 
     * minimum and maximum values.
     */
    public synchronized void setValue(int value) {
	// The value is clamped to [minimum, maximum]. Repaint and toolkit sync happen only when the
	// stored value changes.
	int newValue = Math.max(minimum, Math.min(value, maximum));
	if (this.value != newValue){
	    this.value = newValue;
	    repaint();
	    getToolkit().sync();
	}
    }

    /**
     * Get the minimum value of the progress meter.
     * @return int the minimum value
     */
    public int getMinimum() { return minimum; }
    public void setMinimum(int min) { setRange(value, min, maximum); }

    /**
     * Get the maximum value of the progress meter.
     * @return int the maximum value
     */
    public int getMaximum() { return maximum; }
    public void setMaximum(int max) { setRange(value, minimum, max); }
    /**
     * Bounds are stored before setValue so the value is clamped to the new range. The elapsed-time
     * clock restarts here.
     */
    public synchronized void setRange(int value, int min, int max) {
	minimum = min;
	maximum = max;
	setValue(value);
	startTime = System.currentTimeMillis();
    }

    /**
     * Get the color of the bar.
     * @return Color
     */
    public Color getBarColor() { return barColor; }
    public synchronized void setBarColor(Color barColor) { 
	this.barColor = barColor;
	repaint();
    }

    /**
     * Get the number of blocks.
     */ 
    public int getNumBlocks() { return numBlocks; }
    public synchronized void setNumBlocks(int num_blocks) {
	numBlocks = num_blocks;
	layout();
	repaint();
    }

    /**
     * Get the spacing between blocks.
     * @return int the spacing; 2 by default
     */
    public int getBlockSpacing() { return blockSpacing; }
    public synchronized void setBlockSpacing(int block_spacing) {
	blockSpacing = block_spacing;
	layout();
	repaint();
    }

    /**
     * Get the label text; null if the percentage is shown instead.
     */
    public String getLabelText() { return labelText; }
    public synchronized void setLabelText(String labelText) {
	this.labelText = labelText;
	repaint();
    }

    /**
     * Get whether the percentage is shown when no label text is set.
     * @return boolean true if the percentage is shown
     */
    public boolean isPercentVisible() { return percentVisible; }
    public synchronized void setPercentVisible(boolean percentVisible) {
	this.percentVisible = percentVisible;

	// With no width hint, room is left for 4 characters, as in "100%", when the percentage shows,
	// and for 10 otherwise.
	if (labelWidthHint == 0)
	    labelWidth = (percentVisible ? 4 : 10);

	repaint();
    }

    /**
     * Get whether the label is drawn.
     * @return boolean true if the label is visible
     */
    public boolean isLabelVisible() { return labelVisible; }
    public synchronized void setLabelVisible(boolean labelVisible) {
	this.labelVisible = labelVisible;
	repaint();
    }

    /**
     * Get the position of the label relative to the bar.
     * @return int one of the LABEL_ constants
     */
    public int getLabelPosition() { return labelPosition; }
    public synchronized void setLabelPosition(int labelPosition) { 
	ProgressMeterConverter.checkLabelPosition(labelPosition);
	this.labelPosition = labelPosition;
	layout();
	repaint();
    }



    /*
     * Returns the number of characters for which to leave space for the label.
     * If zero, then the JCProgressMeter will decide automatically.
     */
    public int getLabelWidthHint() { return labelWidthHint; }
    /**
     * The hint also becomes the width in use. A hint of zero leaves that width at zero until
     * setPercentVisible chooses one again.
     */
    public synchronized void setLabelWidthHint(int charWidth) {
	labelWidth = charWidth;
	labelWidthHint = charWidth;
	layout();
	repaint();
    }

    public long getElapsedTime() { return System.currentTimeMillis() - startTime; }
    /**
     * Estimate the remaining time from the elapsed time and the current progress.
     * @return long the remaining time in milliseconds
     */
    public long getRemainingTime() {
	// With no progress the estimate would divide by zero, so the largest int value is returned as
	// milliseconds.
	if(value == minimum)
	    return 0x7FFFFFFFL;

	long et = getElapsedTime();
	// fraction is range divided by progress. Example: range 0..100 and value 25 after 10000 ms
	// give 4 * 10000 - 10000 = 30000 ms left.
	double fraction = (double)(maximum - minimum)/(double)(value - minimum);
	double rt = fraction * et - et;
	return (long)rt;
    }

    private final String padTwoDigits(int i){
	return ((i < 10) ? ("0" +i) : (""+i));
    }
    /**
     * Formats as hh:mm:ss, so 3725000 ms gives 01:02:05. Hours are not capped at two digits, and
     * "?" is returned when no progress has been made.
     */
    public String getRemainingTimeText() {
	if(value == minimum)
	    return "?";

	long remainingTime = getRemainingTime();
	int seconds = (int)remainingTime/1000;
	int minutes, hours;

	hours = seconds / 3600;
	seconds = seconds - (hours*3600);
	minutes = seconds / 60;
	seconds = seconds - (minutes*60);

	return padTwoDigits(hours)+":" 
	    +padTwoDigits(minutes)+":" +padTwoDigits(seconds);
    }

    // leaves room for a label beside the bar
    protected int preferredWidth() { 
	// This is 200 pixels of bar, plus labelWidth 'N' widths when the label sits beside the bar.
	int h = 0;

	if (labelVisible && (labelPosition == LABEL_LEFT || labelPosition == LABEL_RIGHT)) {
	    h = labelWidth * getToolkit().getFontMetrics(getFont()).charWidth('N');
	}
	h += 200;

	return h;
    }

    // leaves room for a label above or below the bar
    protected int preferredHeight() { 
	int v = 0;

	if (labelVisible && (labelPosition == LABEL_TOP || labelPosition == LABEL_BOTTOM)) {
	    v = getToolkit().getFontMetrics(getFont()).getHeight();
	} 
	v += (barHeight + labelSpacing + 2 * barVMargin + 2 * shadowThickness);
	return v;
    }


    /**
     * The layout method is used to prepare the progress meter for sizing 
     * and positioning on the screen.
     */
    public void layout() {
	// Without a peer nothing is computed and needsLayout keeps its value, so paintComponent lays
	// out again later.
	if (!isDisplayable()) return;

	int w,h;
	needsLayout = false;
	barRect = getDrawingArea();

	if (labelVisible) {
	    if (labelPosition == LABEL_TOP || labelPosition == LABEL_BOTTOM) {
		h = labelSpacing + getToolkit().getFontMetrics(getFont()).getHeight();
		if (labelPosition == LABEL_TOP)
		    barRect.y += h;
		barRect.height -= h;
	    } else if (labelPosition == LABEL_LEFT || labelPosition == LABEL_RIGHT) {
		w = labelSpacing + labelWidth * getToolkit().getFontMetrics(getFont()).charWidth('N');
		if (labelPosition == LABEL_LEFT)
		    barRect.x += w;
		barRect.width -= w;
	    }
	}

	blockWidth = 0;
	// A blockWidth of zero means a solid bar. Blocks are used only with a positive count and
	// spacing and a width of at least 1 pixel. Example: width 200, insets 3, 10 blocks and spacing
	// 2 give (200 - 6 - 18) / 10 = 17.6.
	if (numBlocks > 0 && blockSpacing > 0) {
	    int insets = (barHMargin + shadowThickness);
	    blockWidth = (double)(barRect.width - 2*insets - (numBlocks-1)*blockSpacing)/numBlocks;
	    if (blockWidth < 1) 
		blockWidth = 0;
	}
    }


    protected void paintBorder(Graphics g) { 
	Shadow.drawBevelBorder(g, 3, shadowThickness, 
	    barRect.x, barRect.y, barRect.width, barRect.height, 
	    getBackground(), getForeground());
    }

    protected void paintBar(Graphics g) {
	int hinset = barHMargin + shadowThickness;
	int vinset = barVMargin + shadowThickness;

	filledRect.reshape(barRect.x+hinset, barRect.y+vinset, 
	    barRect.width-2*hinset, barRect.height-2*vinset);

	filledRect.width = (int)(filledRect.width * (getPercent()/100.0));

	if (blockWidth == 0) {
	    g.fillRect(filledRect.x, filledRect.y, filledRect.width, filledRect.height);
	} else {
	    int i, n, r=0, x;
	    x = filledRect.x;

	    int xp[] = new int[numBlocks];
	    int wp[] = new int[numBlocks];

	    // Block i starts at filledRect.x + i * ((int)blockWidth + blockSpacing). Only blocks lying
	    // wholly inside the filled width are counted in n. r is the gap left after the last block,
	    // and it is positive only when the fill reaches past that block.
	    for (i=0, n=0; i < numBlocks; i++, x += ((int)blockWidth + blockSpacing)) {
		xp[i] = x;
		wp[i] = (int)blockWidth;
		if (i == numBlocks-1) { 
		    r = filledRect.width + filledRect.x - x - (int)blockWidth;
		}
		if (xp[i]+wp[i]-filledRect.x <= filledRect.width)
		    n++;
	    }

	    // spread the leftover pixels over the first blocks
	    if (r > 0) { 
		// Blocks before index r each gain a pixel and shift by their index, and later blocks shift
		// by r. Example: 10 blocks of 17 with spacing 2 in 194 pixels leave r = 6, so the last
		// block moves from 171 to 177 and ends at 194.
		for (i=0; i<n; i++) {
		    if (i < r) { xp[i] += i; wp[i]++; }
		    else           xp[i] += r;
		}
	    }

	    for (i = 0; i < n; i++) 
		g.fillRect(xp[i], filledRect.y, wp[i], filledRect.height);
	}
    }


    protected void paintLabel(Graphics g, String text) { 
	// The label area starts as the whole drawing area and is cut to the side of the bar.
	// LABEL_CENTER keeps the whole area.
	Rectangle mr = getDrawingArea();
	int alignment = 4;

	switch (labelPosition) {
	case LABEL_LEFT:
	    alignment = 5;
	    mr.width = barRect.x - labelSpacing - mr.x;
	    break;
	case LABEL_RIGHT:
	    alignment = 3;
	    mr.x = barRect.x + barRect.width + labelSpacing;
	    break;
	case LABEL_TOP:
	    alignment = 7;
	    mr.height = barRect.y - labelSpacing - mr.y;
	    break;
	case LABEL_BOTTOM:
	    alignment = 1;
	    mr.y = barRect.y + barRect.height + labelSpacing;
	    break;
	}

	BWTUtil.drawText(this, g,
	    text, alignment, mr);

	// For LABEL_CENTER the text is drawn a second time in the background color, clipped to the
	// filled part of the bar, so it stays visible over the bar color. This uses the filledRect set
	// by paintBar in the same paint pass.
	if (labelPosition != JCProgressMeter.LABEL_CENTER) return;
	    Graphics bg = g.create();

	// redraw the part of the label over the filled bar in the background color
	bg.clipRect(filledRect.x, barRect.y, 
	    filledRect.width, barRect.height);

	bg.setColor(getBackground());
	BWTUtil.drawText(this, bg, 
	    text, alignment, mr);
    }

    /**
     * layout must run before painting because every paint step reads barRect. The bar is painted
     * before the label because paintLabel clips to the filledRect that paintBar sets.
     */
    protected void paintComponent(Graphics g) {

	if (needsLayout) 
	    layout();

	paintBorder(g);

	g.setColor(barColor);
	paintBar(g);

	if (labelVisible) {
	    String text = labelText;
	    // With no label text and the percentage hidden, text stays null.
	    if (text == null && percentVisible)
		text = "" + getPercent()+"%";

	    g.setColor(getForeground());
	    paintLabel(g, text);
	}
    }
}
