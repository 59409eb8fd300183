package jclass.bwt;

/**
 * Interface for components that can be scrolled by unit and block increments.
 */
public
interface JCScrollableInterface {
    /** Gets the unit increment. */
    public int getUnitIncrement();
    /** Sets the unit increment. */
    public void setUnitIncrement(int increment); 
    /** Gets the block increment. */
    public int getBlockIncrement();
    /** Sets the block increment. */
    public void setBlockIncrement(int increment);
}
