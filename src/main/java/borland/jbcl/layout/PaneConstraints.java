package borland.jbcl.layout;

/**
 * The constraints set on a Component describing its pane.
 */
public class PaneConstraints {
	/**
	 * The component identifier.
	 */
	public String id;

	/**
	 * The name of the component.
	 */
	public String name;

	/**
	 * A constant representing <i>Top</i>.
	 */
	public static final String TOP = "Top";

	/**
	 * A constant representing <i>Bottom</i>.
	 */
	public static final String BOTTOM  ="Bottom";

	/**
	 * A constant representing <i>Left</i>.
	 */
	public static final String LEFT  ="Left";

	/**
	 * A constant representing <i>Right</i>.
	 */
	public static final String RIGHT  ="Right";

	/**
	 * A constant representing <i>Root</i>.
	 */
	public static final String ROOT  ="Root";

	/**
	 * The direction into which the component is placed.
	 */
	public String side = TOP;

	/**
	 * The split proportion of this component.
	 */
	public float proportion = 0.5F;
	
	/**
	 * Create a PaneConstraints with default values
	 *
	 */
	public PaneConstraints(){
	}
	
	/**
	 * Create a PaneConstraints
	 * @param id the Identifier of the control
	 * @param name the name of the component
	 * @param side the side on which the control should dock. Should be one of LEFT, RIGHT, TOP, BOTTOM defined above 
	 * @param splitprop the split proportion of this component
	 */
	public PaneConstraints(String id, String name, String side, float splitprop){
		// Values are stored as given. Side is not checked against the constants, and proportion is
		// not range-checked.
		this.id = id;
		this.name = name;
		this.side = side;
		this.proportion = splitprop;
	}
	
	/**
	 * Return the identifier, name, side and proportion
	 * @return a String representing the constraints
	 */
	public String toString(){ 
		// With id "a", name "b", side TOP and 0.5, this gives "a: b,Top proportion:0.5". Null
		// fields print as "null".
		return id + ": " + name + "," + side + " proportion:" + proportion; 

	}
}
