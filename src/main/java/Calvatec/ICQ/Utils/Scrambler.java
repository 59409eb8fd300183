/*
 * Turns each character into 8 hex digits and back, with the seed growing by 57 per character, so a
 * 3-character string becomes 24 digits scrambled under seed, seed+57 and seed+114. decode needs
 * the same starting seed and a length divisible by 8, or substring throws.
 */
package Calvatec.ICQ.Utils;

public class Scrambler
{
	public String encode(String str, int seed)
	{
		String result = "";
		for (int idx = 0; idx < str.length(); idx++) {
			result = result + toHex8(str.charAt(idx), seed);
			seed += 57;
		}
		return result;
	}

	// scrambles one character and writes it as 8 hex digits, lowest nibble first
	private String toHex8(char ch, int seed)
	{
		int k = ch;
		for (int i = 0; i < 32; i += 4) {
			int j = k ^ seed;

			// Each round XORs with the seed shifted one more bit and then rotates left by 4;
			// decodeBlock undoes this by rotating right and XORing with the same shifts in reverse
			// order.
			k = (j << 4) + (j >>> 28);
			seed <<= 1;
		}

		String result = "";

		for (int l = 0; l < 8; l++) {
			int i = k & 0xF;
			result = result + (char)(i < 10 ? i + 48 : (char)(i + 65 - 10));
			k >>>= 4;
		}
		return result;
	}

	public String decode(String str, int seed)
	{
		String result = "";

		for (int idx = 0; idx < str.length(); seed += 57) {
			result = result + decodeBlock(str.substring(idx, idx + 8), seed);
			idx += 8;
		}
		return result;
	}

	private char decodeBlock(String hexStr, int seed)
	{
		int value = 0;
		int i = 8;
		for (int idx = 7; idx >= 0; idx--) {
			char ch = hexStr.charAt(idx);
			int c = ch < 'A' ? ch - '0' : ch - 'A' + 10;
			value = (value << 4) + c;
		}
		while (i > 0) {
			i--;
			int j = value;
			value = (j >>> 4) + (j << 28);
			value ^= seed << i;
		}
		if (value > 255) {
			value = 256 - (65536 - value);
		}
		return (char)value;
	}
}
