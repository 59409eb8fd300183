/*
 * Holds one tab's item with its horizontal position, width and measured text size, for layout and
 * hit testing.
 */
package borland.jbcl.view;

/* package */ class TabInfo {
	int x;
	int width;
	Object item;
	int textWidth;
	int textHeight;
	
	TabInfo(Object item) {
		this.item = item;
	}
	
	boolean containsX(int x) {
		// The range is half-open: an x equal to this.x + width falls outside.
		return x >= this.x && x < this.x + width;
	}
	
	public String toString() {
		return "[TabInfo x=" + x + " width=" + width + " item=" + item + " textWidth=" + textWidth + " textHeight=" + textHeight +"]";
	}
}
