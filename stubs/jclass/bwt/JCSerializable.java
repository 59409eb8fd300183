// Stand-in for jclass.bwt.JCSerializable (missing from the partial jclass copy): marks BWT data
// that can be serialized.
package jclass.bwt;

public interface JCSerializable extends java.io.Serializable {
}
