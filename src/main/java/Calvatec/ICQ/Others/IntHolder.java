/*
 * Mutable box for one int, zero unless a value is given.
 */
package Calvatec.ICQ.Others;

public final class IntHolder {
	public IntHolder() { }
	public IntHolder(int i) { value = i; }
	public void setValue(int i) { value = i; }
	public int getValue() { return value; }
	private int value = 0;
}
