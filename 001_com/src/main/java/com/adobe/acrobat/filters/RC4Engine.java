package com.adobe.acrobat.filters;

// The RC4Engine effects RC4 encryption and decryption.
// All implementation details are hidden.
// The public methods are:
//		cipher		Does encryption or decryption (symmetric)
//		clone		Creates a new engine with a copy of the current table
public class RC4Engine implements Cloneable
{
	private byte table[] = new byte[256];	// permanent encryption table
	private short i,j;					// i and j run-time control
	
    /**
     * Used by clone: it copies the current table but restarts i and j at zero.
     */
    private RC4Engine (byte t[])
	{
		table = t.clone();
		i = j = 0;
	}

	public RC4Engine (byte key[], int offsetKey, int lenKey)
	{
		i = j = 0;

		int n,keyIndex;

		for (n = 0; n < 256; ++n) {
			table[n] = (byte) n;
		}

		keyIndex = 0;

		for (n = 0; n < 256; ++n) { // This loop scrambles the permanent table
			byte t = table[n];		// so that the key has a strong effect on it.
			// Key schedule step: j = (j + table[n] + key byte) mod 256. Signed bytes are harmless
			// because of the & 0xFF mask. The key bytes repeat every lenKey positions.
			j = (short)((short) (t + key[offsetKey + keyIndex]) + j & 0xFF);
			table[n] = table[j];
			table[j] = t;			// swap table[j] and table[n]
			if (lenKey <= ++keyIndex) {	// if we've reached end of key
				keyIndex = 0;			// use the key again
			}
		}

		i = j = 0;
	}

	public synchronized void cipher (byte text[], int offsetText, 
									 byte ans[], int offsetAns, int length)
	{
		while (length-- > 0) {
			i = (short) (i + 1 & 0xFF);
			// Each call continues the keystream from the saved i, j and table, so consecutive
			// calls cipher one continuous stream.
			byte ti = table[i];
			j = (short) (ti + j & 0xFF);
			byte tj;
			table[i] = tj = table[j];
			table[j] = ti;
			// The mask turns the signed byte sum into an index from 0 to 255.
			int nSum = (short) (ti + tj) & 0xFF;
			nSum = table[nSum];
			// text and ans may be the same array at the same offset, because each byte is read
			// before it is written.
			ans[offsetAns++] = (byte) (text[offsetText++] ^ nSum);
		}
	}

    public void cipher (byte[] text, byte[] ans)
	{
		cipher (text, 0, ans, 0, text.length);
	}

    public void cipher (byte[] text, byte[] ans, int length)
	{
		cipher (text, 0, ans, 0, length);
	}

    public Object clone()
	{
		return new RC4Engine (this.table);
	}
}
