/*
 * Base event for subfocus moves, tagged as changing or changed; describeChange names the tag and
 * prints <INVALID> for any other value.
 */
package borland.jbcl.model;

import borland.jbcl.util.DispatchableEvent;

public abstract class SubfocusEvent
 extends DispatchableEvent
{
	public static final int SUBFOCUS_CHANGING = 1;
	public static final int SUBFOCUS_CHANGED = 2;

	/**
	 * Set once in the constructor and read through getSubfocusType.
	 */
	private int subfocusType;

	public SubfocusEvent(Object source,int type){
  	super(source);
    subfocusType = type;
  }

	public int getSubfocusType(){return subfocusType;}

  protected String describeChange(){
    String name = "";

    switch(subfocusType){
    	case SUBFOCUS_CHANGING:
      	name = "SUBFOCUS_CHANGING";
      	break;
      case SUBFOCUS_CHANGED:
      	name = "SUBFOCUS_CHANGED";
      	break;
      default:
      	name = "<INVALID>";
    }
    return "id="+name;
  }
}
