/*
 * Splits a string on one delimiter character, one token per nextToken call, and returns empty
 * tokens too. Once the last piece has been returned, both nextToken and remainder give null. For
 * "a,,b" with ',' the calls return "a", "", "b", then null.
 */
package Calvatec.ICQ.Utils;

public class Tokenizer
{
	private String text;
	private char delimiter;
	private String token;
	private int pos;
	private int nextIndex;
	private boolean done;

	public Tokenizer(String input, char delim)
	{
		reset(input, delim);
	}

	public void reset(String input, char delim)
	{
		this.text = input;
		this.delimiter = delim;
		this.pos = 0;
		this.done = false;
	}

	public String nextToken()
	{
		if (this.done) {
			return null;
		}
		this.nextIndex = this.text.indexOf(this.delimiter, this.pos);

		if (this.nextIndex != -1) {
			this.token = this.text.substring(this.pos, this.nextIndex);

			this.pos = (this.nextIndex + 1);
		} else {
			this.token = this.text.substring(this.pos);
			this.done = true;
		}

		return this.token.length() > 0 ? this.token : "";
	}

	public String remainder()
	{
		if (this.done) {
			return null;
		}
		String rest = this.text.substring(this.pos);
		return rest.length() > 0 ? rest : "";
	}
}
