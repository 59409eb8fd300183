// Stands in for the missing ModelEvent of the jbcl library: a model change with its type.
package borland.jbcl.model;

import borland.jbcl.util.DispatchableEvent;

public abstract class ModelEvent extends DispatchableEvent
{
	private int type;

	public ModelEvent(Object source, int type){
		super(source);
		this.type = type;
	}

	public int getType(){return type;}

	protected String describeChange(){
		return "type=" + type;
	}
}
