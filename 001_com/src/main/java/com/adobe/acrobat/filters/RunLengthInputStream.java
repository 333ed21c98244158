package com.adobe.acrobat.filters;

import java.io.InputStream;

/**
	This class decompresses from an input stream by the RunLength filter.
*/
public class RunLengthInputStream extends DecodeInputStream
{
	// Control char values
	private static final int ED = 128;	// end of data

	private boolean repeat = false;	// last block is repeat-type
	private int count = 0;			// counter for current block
	private int repeatChar;			// character to repeat
	
	// Constructor simply passes arg to superclass.
	public RunLengthInputStream (InputStream inStr)
	{
		this (inStr, null);
	}
	
	public RunLengthInputStream (InputStream inStr, int inBufSize, int outBufSize, FilterParams parms)
	{
		super (inStr, inBufSize, outBufSize, ED, parms);
	}
	
	public RunLengthInputStream (InputStream inStr, FilterParams parms)
	{
		super (inStr, ED, parms);
	}

	/**
	 * Fill the output buffer.
	 */
	public void fill()
	{
		// Filling stops unless 128 bytes of space remain. 128 is the largest output of a single
		// code, so one block always fits.
		while (outCount <= outBuf.length - ED && !pendingEOF && pendingException == null) {
			if (inCount <= inPos) {
				if (!fillInputBuffer()) {
					pendingException = new FilterDataFormatException ("RunLength missing EOF");
					return;
				}
			}

			int nc = inBuf[inPos++] & 0xFF;
			if (nc == ED) {			// if end
				pendingEOF = true;
				return;
			}
			// Codes 0 to 127 copy the next nc + 1 bytes literally, for example 0 copies 1 byte.
			if (nc <= ED) {			// if not a repeat-block: copy nc + 1 bytes
				do {
					if (inCount <= inPos) {
						if (!fillInputBuffer()) {
							pendingException = new FilterDataFormatException ("RunLength no run char");
							return;
						}
					}
					outBuf[outCount++] = inBuf[inPos++];
				} while (nc-- > 0);
			}
			else {					// repeat-block: repeat next byte 257 - nc times
				// After this, nc = 256 - code, and the loop writes nc + 1 bytes. Code 255 gives 2
				// copies and code 129 gives 128.
				nc = ED * 2 - nc;
				if (inCount <= inPos) {
					if (!fillInputBuffer()) {
						pendingException = new FilterDataFormatException ("RunLength no repeat char");
						return;
					}
				}
				int rc = inBuf[inPos++] & 0xFF;
				do {
					outBuf[outCount++] = (byte) rc;
				} while (nc-- > 0);
			}
		}
	}
	
}
