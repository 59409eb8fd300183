/*
 * Base for selection events: each change id packs a group into its top hex digit and a code into
 * the low bits, and subclasses route dispatch by that group.
 */
package borland.jbcl.model;

import borland.jbcl.util.DispatchableEvent;

/**
	* <p>The base class for selection-group events.<p>
	*/
public abstract class SelectionEvent
 extends DispatchableEvent
{
	// Basic Selection group
	public static final int ITEM_GROUP = 0x1000;
	public static final int RANGE_GROUP = 0x2000;
	public static final int SELECTION_GROUP = 0x3000;
	public static final int ITEM_ADDED = ITEM_GROUP | 0x01;
	public static final int ITEM_REMOVED = ITEM_GROUP | 0x02;
	public static final int RANGE_ADDED = RANGE_GROUP | 0x01;
	public static final int RANGE_REMOVED = RANGE_GROUP | 0x02;
	public static final int SELECTION_CLEARED = SELECTION_GROUP | 0x01;
	public static final int SELECTION_CHANGED = SELECTION_GROUP | 0x02;

	/**
	 * Fixed at construction; there is no setter.
	 */
	private int changeId;

	public SelectionEvent(Object source, int changeId){
		super(source);
		this.changeId = changeId;
	}

	/**
	 * Masks off the low bits: RANGE_REMOVED is 0x2002, and 0x2002 & 0xF000 gives RANGE_GROUP,
	 * 0x2000.
	 */
	public int getGroup(){return changeId & 0xF000;}
	public int getChangeId(){return changeId;}

	/**
	 * Ids outside the six named constants print as <INVALID>.
	 */
	protected String describeChange(){
		String name = "";

		switch(changeId){
			case ITEM_ADDED:
				name = "ITEM_ADDED";
				break;
			case ITEM_REMOVED:
				name = "ITEM_REMOVED";
				break;
			case RANGE_ADDED:
				name = "RANGE_ADDED";
				break;
			case RANGE_REMOVED:
				name = "RANGE_REMOVED";
				break;
			case SELECTION_CLEARED:
				name = "SELECTION_CLEARED";
				break;
			case SELECTION_CHANGED:
				name = "SELECTION_CHANGED";
				break;
			default:
				name = "<INVALID>";
		}

		return "change=" + name;
	}
}
