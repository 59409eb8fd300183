package borland.jbcl.layout;

/**
 * Positional constraints of a component: a position <code>x</code>,
 * <code>y</code> and the extents of the component.
 */
public class XYConstraints implements Cloneable {
    /**
     * Package-private, so classes in this package can read and write these fields without the
     * accessors.
     */
    int posX;
    int posY;
    int extentX;
    int extentY;

    /**
     * Constructs an <code>XYConstraints</code> instance with the
     * coordinate position 0,0 and the extents 0,0.
     */
    public XYConstraints() {
            this(0, 0, 0, 0);
    }

    /**
     * Constructs an <code>XYConstraints</code> instance with the coordinate
     * position <code>x</code>,<code>y</code> as the initial position and the
     * extents <code>w</code>,<code>h</code>.
     *
     * @param x the component's initial horizontal position
     * @param y the component's initial vertical position
     * @param w the horizontal component extent
     * @param h the vertical component extent
     */
    public XYConstraints(int x, int y, int w, int h) {
            this.posX = x;
            this.posY = y;
            this.extentX = w;
            this.extentY = h;
    }

    /**
     * Returns <code>x</code> as the x-coordinate of the position.
     */
    public int getPosX() { return posX; }

    /**
     * Sets the x-coordinate of the position to <code>x</code>.
     * @param x the horizontal component position
     */
    public void setPosX(int x) { posX = x; }

    /**
     * Returns <code>y</code> as the y-coordinate of the position.
     */
    public int getPosY() { return posY; }

    /**
     * Sets the y-coordinate of the position to <code>y</code>.
     * @param y the vertical component position
     */
    public void setPosY(int y) { posY = y; }

    /**
     * Returns the extent of the x-coordinate
     */
    public int getExtentX() { return extentX; }

    /**
     * Sets the extent of the x-coordinate to <code>x</code>.
     * @param x the horizontal component extent
     */
    public void setExtentX(int x) { extentX = x; }

    /**
     * Returns the extent of the y-coordinate
     */
     public int getExtentY() { return extentY; }

     /**
      * Sets the extent of the y-coordinate to <code>y</code>.
      * @param y the vertical component extent
      */
     public void setExtentY(int y) { extentY = y; }

    /**
     * Returns a hash value for this constraints object that
     * combines the position and the extents contained in this constraints object.
     * This implementation overrides <code>Object.hashCode()</code>.
     */
    public int hashCode() {
        // Uses the same four fields as equals, so equal constraints hash equally. The multipliers
        // separate swapped values: (1,0,0,0) hashes to 1 and (0,1,0,0) to 37. Overflow only wraps.
        return posX ^ (posY * 37) ^ (extentX * 43) ^ (extentY * 47);
    }

    /**
     * Compares the specified object to the <code>XYConstraints</code>
     * for equality. Returns <code>true</code> if and only if the
     * specified object is also an instance of <code>XYConstraints</code>
     * and has the same position and extents. This implementation overrides
     * <code>Object.equals(Object)</code>.
     *
     * @param o the object to compare with
     */
    public boolean equals(Object o) {
        boolean eq = false;
        // instanceof lets a subclass instance with the same four values compare equal.
        if (o instanceof XYConstraints) {
            XYConstraints cons = (XYConstraints) o;
            eq = ((cons.posX == posX) && (cons.posY == posY) && (cons.extentX == extentX) && (cons.extentY == extentY));
        }
        return eq;
    }

    /**
     * Clones this constraints. Returns a new instance of the same class
     * that has the same <code>XYConstraints</code> position and extents as the
     * original. This implementation overrides <code>Object.clone()</code>.
     *
     * @see Object#clone()
     */
    public Object clone() {
            // Always returns an exact XYConstraints, even when called on a subclass instance.
            return new XYConstraints(posX,posY,extentX,extentY);
    }


    /**
     * Returns a string representation of this constraints object. This
     * implementation overrides <code>Object.toString</code>.
     *
     * @see Object#toString
     */
     public String toString() {
        return "XYConstraints[" + posX + "," + posY + "," + extentX + "," + extentY + "]";
     }
}
