// Stands in for the missing VectorModelEvent of the jbcl library: a vector model change at an index.
package borland.jbcl.model;

import java.util.EventListener;

/**
 * A type whose low nibble is 1 (1, 17, 33) changes one item; 2 (2, 18, 34) changes the list.
 */
public class VectorModelEvent extends ModelEvent
{
	private int index;

	public VectorModelEvent(VectorModel model, int type){
		this(model, type, -1);
	}

	public VectorModelEvent(VectorModel model, int type, int index){
		super(model, type);
		this.index = index;
	}

	public int getIndex(){return index;}

	public void dispatch(EventListener listener){
		if((getType() & 0xF) == 1)
			((VectorModelListener)listener).itemChanged(this);
		else
			((VectorModelListener)listener).listChanged(this);
	}

	protected String describeChange(){
		return super.describeChange() + ",index=" + index;
	}
}
