/*
 * Mutable box for one String, null until text is set or passed in.
 */
package Calvatec.ICQ.Others;

public final class StringHolder {
	public StringHolder() { s = null; }
	public StringHolder(String s1) { s = s1; }
	public void setText(String s1) { s = s1; }
	public String getText() { return s; }
	private String s;
}
