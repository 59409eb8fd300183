// Stands in for the missing WritableSingletonModel of the jbcl library.
package borland.jbcl.model;

public interface WritableSingletonModel extends SingletonModel
{
	public void setValue(Object value);
}
