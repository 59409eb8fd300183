// Stands in for the missing VectorView interface of the jbcl library: TabsetView implements it, nothing calls through it.
package borland.jbcl.view;

public interface VectorView {
}
