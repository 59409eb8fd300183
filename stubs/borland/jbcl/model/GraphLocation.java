// Stands in for the missing GraphLocation of the jbcl library: only passed around, never called.
package borland.jbcl.model;

public interface GraphLocation
{
}
