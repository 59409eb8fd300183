// Stands in for the missing ItemEditor of the jbcl library: only passed around, never called.
package borland.jbcl.model;

public interface ItemEditor
{
}
