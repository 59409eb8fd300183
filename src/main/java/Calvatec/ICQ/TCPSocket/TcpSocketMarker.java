/*
 * Declares an empty public class with no fields or methods.
 */
package Calvatec.ICQ.TCPSocket;

public class TcpSocketMarker {
}
