// Stands in for the missing BlackBox marker interface of the jbcl library.
package borland.jbcl.util;

public interface BlackBox {
}
