// Stands in for the missing VectorSubfocusEvent of the jbcl library: the subfocus moving to an index.
package borland.jbcl.model;

import java.util.EventListener;

public class VectorSubfocusEvent extends SubfocusEvent
{
	private int location;

	public VectorSubfocusEvent(Object source, int type, int location){
		super(source, type);
		this.location = location;
	}

	public void dispatch(EventListener listener){
		if(getSubfocusType() == SUBFOCUS_CHANGING)
			((VectorSubfocusListener)listener).subfocusChanging(this);
		else
			((VectorSubfocusListener)listener).subfocusChanged(this);
	}

	protected String describeChange(){
		return super.describeChange() + ",location=" + location;
	}
}
