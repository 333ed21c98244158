package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

/**
This class decodes input data from a stream according to a TIFF or PNG
predictor.
The caller must supply the Predictor and other parameters to a constructor.
*/
public class TIFFInputStream extends DecodeInputStream
{
	private TIFFEngine tiff;
	
	public TIFFInputStream (InputStream inStr)
	{
		this (inStr, null);
	}

	public TIFFInputStream (InputStream inStr, FilterParams parms)
	{
		super (inStr, 1, parms);
		// The engine gets this stream itself so it can read the row predictor bytes through read1.
		tiff = new TIFFEngine (this, parms);
	}

	public TIFFInputStream (InputStream inStr, int inBufSize, int outBufSize, FilterParams parms)
	{
		super (inStr, inBufSize, outBufSize, 1, parms);
		tiff = new TIFFEngine (this, parms);
	}
	
	/**
	 * Fill the output buffer.
	 */
	public void fill()
	{
		// Each pass produces at most one output byte.
		while (outCount <= outBuf.length - 1 && !pendingEOF && pendingException == null) {
			// First make sure there are bytes in the input buffer
			if (inCount <= inPos) {
				if (!fillInputBuffer()) {
					pendingEOF = true;
					break;
				}
			}
			int nc = inBuf[inPos++] & 0xFF;
			try {
				int color = tiff.TIFFPredict(nc);
				outBuf[outCount++] = (byte) color;
			} catch (IOException e) {
				pendingException = new FilterDataFormatException ("TIFF error: " + e.getMessage());
				return;
			}
		}
	}

	/**
	 * This shares inBuf and inPos with fill, so a byte taken here is never seen by fill.
	 */
	int read1()
	{
		if (inCount <= inPos) {
			if (! fillInputBuffer()) {
				pendingEOF = true;
				return -1;
			}
		}
		return inBuf[inPos++] & 0xFF;
	}
}
