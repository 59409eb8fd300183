// Stand-in for jclass.bwt.JCEventListener (missing from the partial jclass copy): the marker
// interface of the BWT listeners.
package jclass.bwt;

public interface JCEventListener extends java.util.EventListener {
}
