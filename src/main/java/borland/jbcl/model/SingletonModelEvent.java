/*
 * Tells a singleton listener that its model changed: dispatch calls modelChanged, and the model's
 * text is appended to the change description.
 */
package borland.jbcl.model;

import java.util.EventListener;

public class SingletonModelEvent extends ModelEvent
{
	private SingletonModel model;

  public SingletonModelEvent(SingletonModel source){
  	super(source,1);
    model = source;
  }
  public SingletonModel getModel(){
  	return model;
	}

  public void dispatch(EventListener listener){
    SingletonModelListener sml = (SingletonModelListener)listener;
    sml.modelChanged(this);
  }

  protected String describeChange(){
    return super.describeChange()+",model="+model;
  }
}
