/*
 * Lays out components as a binary tree of panes. A leaf holds one named component, and a container
 * holds two child nodes, a split axis, a share for its first child and a reversed flag that moves
 * that child to the right or bottom. layout walks the tree top-down and uses splitBounds to cut
 * each rectangle. It also stores bounds and firstWidth/firstHeight, which findDivider,
 * getDividerBounds and updateRatio read later, so layout must run before them. split and
 * insertNear grow the tree by turning a leaf into a container, and remove collapses a container by
 * copying the surviving child into it.
 */
package borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

class PaneNode {
	String name;
	PaneNode first;
    PaneNode second;
	Component component;
	/**
	 * For a container, the axis that is not split holds exactly 1.0 and the split axis holds the
	 * first child's share; the code tests ratioY == 1.0f to mean a side-by-side split.
	 */
	float ratioX;
	float ratioY;
	/**
	 * Size of the left or top region before any reversal swap, set by splitBounds and read by
	 * findDivider and getDividerBounds.
	 */
	int firstWidth;
	int firstHeight;
	boolean vertical;
	/**
	 * When true, splitBounds gives the first child the right or bottom region while it still
	 * receives its share of the space.
	 */
	boolean reversed = false;
	Rectangle bounds = new Rectangle();

	// leaf constructor
	public PaneNode(String name, Component component, String side) {
		this.component = component;
		this.name = name;
		ratioX = 1.0f;
		ratioY = 0.5f;
		// Any other side string, such as "Root" passed by split, leaves the leaf neither vertical
		// nor reversed; side must not be null.
		vertical = side.equals("Top") || side.equals("Bottom");
		reversed = side.equals("Top") || side.equals("Left");
	}

	// container constructor
	public PaneNode(PaneNode first, PaneNode second, String direction, float ratio) {
		this.first = first;
		this.second = second;
		if (direction.equals("Top") || direction.equals("Bottom")) {
			ratioX = 1.0f;
			ratioY = ratio;
			vertical = true;
		}
		else {
			ratioX = ratio;
			ratioY = 1.0f;
			vertical = false;
		}
		if (direction.equals("Top") || direction.equals("Left"))
			reversed = true;
		else
			reversed = false;
	}

	void reset() {
	}

	public void applyConstraints(Component comp, PaneConstraints cons) {
		if (component != null) {
			// leaf node, ignore
			return;
		}
		// Top and Bottom, and Left and Right, store the same 1 - cons.proportion and differ only in
		// reversed.
		if (cons.side.equals("Top") || cons.side.equals("Left"))
			reversed = true;
		else
			reversed = false;
		// For example, proportion 0.25 with "Right" gives ratioX 0.75, so the second child gets
		// the right quarter; with "Left" the same 0.75 plus reversed puts that quarter on the
		// left. An unknown side leaves the ratios as they were.
		if(cons.side.equals("Bottom")) {
			ratioY = 1.0f - cons.proportion;
			ratioX = 1.0f;
			vertical = true;
		}
		else if (cons.side.equals("Top")) {
			ratioY = 1.0f - cons.proportion;
			ratioX = 1.0f;
			vertical = true;
		}
		else if (cons.side.equals("Right")) {
			ratioX = 1.0f - cons.proportion;
			ratioY = 1.0f;
			vertical = false;
		}
		else if (cons.side.equals("Left")) {
			ratioX = 1.0f - cons.proportion;
			ratioY = 1.0f;
			vertical = false;
		}
	}


	public void split(String name, Component comp, String side, float ratio) {
		// split only works when this is a leaf node.
		// if it is an object with children, then pass on the split
		// request down to the child on the appropriate side.
		if (component != null) {
			// The current component moves into a new first leaf and the added one becomes the
			// second leaf, so this node keeps its place in its parent.
			first = new PaneNode(this.name, component, "Root");
			component = null;
			this.name = null;
			second = new PaneNode(name, comp, "Root");
			// ratio is the new component's share: ratio 0.3 with side "Left" stores ratioX 0.7 and
			// sets reversed, so the new leaf gets the left 30%.
			float iratio = 1.0f - ratio;
			if (side.equals("Right") || side.equals("Bottom"))
				reversed = false;
			else
				reversed = true;
			if (side.equals("Left") || side.equals("Right")) {
				ratioX = iratio;
				ratioY = 1.0f;
				vertical = false;
			}
			else {
				ratioX = 1.0f;
				ratioY = iratio;
				vertical = true;
			}
		}
		else {
			// A container ignores side and always descends into its second child, splitting across
			// the axis opposite to this node's own split.
			String newSide;
			if (vertical)
				newSide = "Right";
			else
				newSide = "Bottom";
			second.split(name, comp, newSide, ratio);
		}
	}

	public boolean insertNear(String name, String aligned, String direction, Component comp, float ratio) {
		// Searches depth-first, first child before second, and splits only the first leaf whose
		// name equals aligned; returns false when no leaf matches.
		if (component != null) {
			// we are a leaf node
			if (this.name != null) {
				// found it
				if (this.name.equals(aligned)) {
					split(name, comp, direction, ratio);
					return true;
				}
				else {
					return false;
				}
			}
			else // null node
				return false;
		}
		else {
			// test children
			if (!first.insertNear(name, aligned, direction, comp, ratio))
				return second.insertNear(name, aligned, direction, comp, ratio);
			else
				return true;
		}
	}

	/**
	 * A ratio at or above 0.999 uses only d1, and 0 uses only d2. Otherwise each child's size is
	 * scaled up by its share, e.g. widths 100 and 200 with rx 0.25 give max(400, 266) = 400, plus
	 * 2*gap+1. Any exception is swallowed, and the method then returns result, which is null if
	 * nothing had been assigned.
	 */
	public Dimension computePreferredSize(int gap) {
		Dimension result = null;
		try {
		if (component != null) {
			return component.getPreferredSize();
		}
		Dimension d1 = first.computePreferredSize(gap);
		Dimension d2 = second.computePreferredSize(gap);
		float rx = ratioX;
		if (!vertical) {
			if (rx >= .999)
				result = d1;
			else if (rx == 0.0f)
				result = d2;
			else {
				result = new Dimension((int) Math.max(d1.width / rx, (float) d2.width / (1.0 - rx)), Math.max(d1.height, d2.height));
			}
			result.width += gap + gap + 1;
		}
		else {
			float ry = ratioY;
			if (ry >= .999)
				result = d1;
			else if (ry == 0.0f)
				result = d2;
			else {
				result = new Dimension(Math.max(d1.width, d2.width), (int) Math.max(d1.height / ry, (float) d2.height / (1.0 - ry)));
			}
			result.height += gap + gap + 1;
		}
		}
		catch (Exception s) { }
		return result;
	}

	/**
	 * A container takes the name of the leaf reached by always following first.
	 */
	public String getName() {
		if (component != null)
			return name;
		// otherwise
		return first.getName();
	}

	public PaneNode findNode(Component comp) {
		if (component != null) {
			if (component == comp) {
				return this;
			}
			else {
				return null;
			}
		}
		// For a component in a container's subtree, returns the container that directly holds its
		// leaf rather than the leaf, which is what remove expects.
		if (first.component == comp) {
			return this;
		}
		if (second.component == comp) {
			return this;
		}
		PaneNode result;
		if ((result = first.findNode(comp)) != null) {
			return result;
		}
		return second.findNode(comp);
	}

	/**
	 * pos.x is a shared cursor advanced across the whole recursion, and names needs one slot per
	 * leaf. For a root with leaves A and B and includeFirst true, names becomes [A, B].
	 */
	void collectNames(Point pos, String[] names, boolean includeFirst) {
		if (component != null) {
			return; // no need to do anything
		}
		if (includeFirst) {
			names[pos.x] = first.getName();
			pos.x++;
		}
		names[pos.x] = second.getName();
		pos.x++;
		first.collectNames(pos, names, false);
		second.collectNames(pos, names, false);
	}

    public PaneNode findParent(Component comp, PaneNode lastparent) {
		if (component != null) {
			if (component == comp)
				return this;
			else
				return null;
		}
		// lastparent is the nearest ancestor reached through a second branch; at the top, where
		// none exists, the first leaf itself is returned.
		if (first.component == comp) { // if comp is the first
			if (lastparent != null) // if any above parent exists then use it
				return lastparent;
			else // otherwise return the first node itself
				return first;
		}
		if (second.component == comp) {
			return this;
		}
		PaneNode result;
		if ((result = first.findParent(comp, lastparent)) != null)
			return result; // if this came back with a non-null answer, great
		else
			return second.findParent(comp, this);
	}

    /**
     * Must be called on the container that directly holds comp's leaf, e.g. the result of
     * findNode. The surviving child is copied into this node so the parent's links stay valid. The
     * returned leaf records this node in first or second to show which side it held; null means
     * neither child matched.
     */
    public PaneNode remove(Component comp) {
		PaneNode result = null;
		if (first.component == comp) { // first is going away
			result = first;
			copyFrom(second);
			result.first = this;
			result.second = null;
		}
		else if (second.component == comp) { // second is going away
			result = second;
			copyFrom(first);
			result.first = null;
			result.second = this;
		}
		return result;
    }

	Rectangle getDividerBounds(int dividerSize) {
		if(component == null) {
			// In a side-by-side split the divider starts at the right edge of whichever child sits
			// on the left, which is the second child when reversed.
			if(ratioY == 1.0f) {
				if(reversed)
					return new Rectangle(second.bounds.x + second.bounds.width, second.bounds.y, dividerSize, second.bounds.height);
				else
					return new Rectangle(first.bounds.x + first.bounds.width, first.bounds.y, dividerSize, first.bounds.height);
			}
			else {
				if (reversed)
					return new Rectangle(second.bounds.x, second.bounds.y + second.bounds.height, second.bounds.width, dividerSize);
				else
					return new Rectangle(first.bounds.x, first.bounds.y + first.bounds.height, first.bounds.width, dividerSize);
			}
		}
		else {
			return(new Rectangle(bounds.x - dividerSize, firstHeight + bounds.y - dividerSize, bounds.width + dividerSize, dividerSize));
		}
	}

	void updateRatio(int x, int y) {
		if(component == null) {
			if(ratioY == 1.0f) {
				// Turns a drag position into the first child's share, e.g. bounds.x 0, width 200,
				// x 50 gives 0.25, or 0.75 when reversed.
				ratioX = (float) (x - bounds.x) / bounds.width;
				if(reversed)
					ratioX = 1.0f - ratioX;
				if (ratioX < 0.0f)
					ratioX = 0.0f;
				else if (ratioX >= 1.0f)
					ratioX = 0.999f;
			}
			else {
				//ratio is 0 at top of bounds

				if(reversed) ratioY = 1 - ratioY;

				ratioY = (float) (y - bounds.y) / bounds.height;
				if(reversed) ratioY = 1 - ratioY;

				// Clamping below 1.0 keeps ratioY from reaching 1.0f, which the rest of the class
				// would read as a side-by-side split.
				if(ratioY < 0.0f)
					ratioY = 0.0f;
				else if (ratioY >= 1.0f)
					ratioY = 0.999f;
			}
		}
	}

	PaneNode findDivider(int x, int y, int tolerance) {
		int diff;

		if(bounds == null || component != null) return null;

		if(ratioY == 1.0f) {
			diff = x - (bounds.x + firstWidth);
		}
		else {
			diff = y - (bounds.y + firstHeight);
		}

		if(Math.abs(diff) <= tolerance)
			return this;
		else if (diff < 0 ^ reversed)
			return first.findDivider(x, y, tolerance);
		else
			return second.findDivider(x, y, tolerance);
	}

	/** layout **/
	void layout(Rectangle bounds, int gap) {
		// The rectangle's fields are copied because splitBounds and the caller reuse their own
		// Rectangle objects.
		this.bounds.x = bounds.x;
		this.bounds.y = bounds.y;
		this.bounds.width = bounds.width;
		this.bounds.height = bounds.height;
		if (component != null) {
			// leaf node
			// (re)render this rectangle
			if (component.getBounds().equals(this.bounds))
				return;
			else {
				component.setBounds(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
			}
			if (component instanceof Container)
				((Container) component).doLayout();
			return;
		}
		// container node
		// split up this rectangle and send its children's on their way
		Rectangle rect1 = new Rectangle();
		Rectangle rect2 = new Rectangle();
		splitBounds(this.bounds, rect1, rect2, gap);
		first.layout(rect1, gap);
		second.layout(rect2, gap);
	}

	void copyFrom(PaneNode other) {
		if (other.component == null) {
			component = null;
			first = other.first;
			second = other.second;
			ratioX = other.ratioX;
			ratioY = other.ratioY;
			reversed = other.reversed;
			vertical = other.vertical;
		}
		else {
			component = other.component;
			name = other.name;
		}
	}

	void splitBounds(Rectangle bounds, Rectangle resultBounds1, Rectangle resultBounds2, int gap) {
		// The children are separated by 2*gap pixels: width 210, gap 5 and rx 0.5 give firstWidth
		// 100 and a second region at x+110 with width 100.
		int ygap = 2 * gap;
		int xgap = 2 * gap;
		if (ratioY == 1.0f) { // vertical split
			float rx = ratioX;
			if (reversed)
				rx = 1.0f - rx;
			firstWidth = (int) ((float) (bounds.width - xgap) * rx);
			resultBounds1.x = bounds.x;
			resultBounds1.y = bounds.y;
			resultBounds1.width = firstWidth;
			resultBounds1.height = bounds.height;
			resultBounds2.x = bounds.x + firstWidth + xgap;
			resultBounds2.y = bounds.y;
			resultBounds2.width = bounds.width - firstWidth - xgap;
			resultBounds2.height = bounds.height;
		}
		else {
			float ry = ratioY;
			if (reversed)
				ry = 1.0f - ry;
			firstHeight = (int) ((float) (bounds.height - ygap) * ry);
			resultBounds1.x = bounds.x;
			resultBounds1.y = bounds.y;
			resultBounds1.width = bounds.width;
			resultBounds1.height = firstHeight;
			resultBounds2.x = bounds.x;
			resultBounds2.y = bounds.y + firstHeight + ygap;
			resultBounds2.width = bounds.width;
			resultBounds2.height = bounds.height - firstHeight - ygap;
		}
		// swap the elements of the rectangles
		if (reversed) { // swap rect1 and rect2
			// The copy is needed because resultBounds1 is overwritten before its old values go
			// into resultBounds2.
			Rectangle origRect1 = new Rectangle(resultBounds1.x, resultBounds1.y, resultBounds1.width, resultBounds1.height);
			resultBounds1.x = resultBounds2.x;
			resultBounds1.y = resultBounds2.y;
			resultBounds1.width = resultBounds2.width;
			resultBounds1.height = resultBounds2.height;
			resultBounds2.x = origRect1.x;
			resultBounds2.y = origRect1.y;
			resultBounds2.width = origRect1.width;
			resultBounds2.height = origRect1.height;
		}
	}
}
