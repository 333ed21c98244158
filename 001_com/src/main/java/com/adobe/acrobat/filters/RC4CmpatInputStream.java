package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

// This is a decoding stream for RC4 decryption.
// The key and number of bytes to decode are specified
// on the constructor.
public class RC4CmpatInputStream extends DecodeInputStream
{
	RC4Engine engine;	// RC4 engine
	/**
	 * -1 decodes without limit; a positive value counts down, and filling stops when it reaches 0.
	 */
	long bytesToDecode;	// arg on Decode filter
	
	// Constructor from a file utilizing a full-length
	// RC4 key
	public RC4CmpatInputStream (InputStream inStr, byte key[])
	{
		this (inStr, key, key.length);
	}
	
	// Constructor from a file utilizing a RC4 key with key
	// length specified
    // Decodes all bytes from stream.
    public RC4CmpatInputStream (InputStream inStr, byte key[], int lenKey)
	{
		this (inStr, key, lenKey, -1, null);
	}

	// Constructor from a file utilizing a RC4 key with key
	// length specified
    // Decodes the specified number of bytes from stream.
    // Pass a value of -1 to decode all bytes.
	public RC4CmpatInputStream
		(InputStream inStr, byte key[], int lenKey, long bytes, FilterParams parms)
	{
		super (inStr, 256, 256, 0, parms);
		engine = new RC4Engine (key, 0, lenKey);
		bytesToDecode = bytes;
	}
	
	// Fill the output buffer.
	public void fill()
	{
		while (outCount < outBuf.length && bytesToDecode != 0) {
			int spaceInCount = outBuf.length - outCount;
			if (inCount <= inPos) {
				int lenToRead = inBuf.length;
				// When marking, a full input buffer is read. Otherwise the read is capped at the
				// free output space, since the cipher maps one input byte to one output byte.
				if (useInMark) {
					in.mark (inBuf.length);
				}
				else if (spaceInCount < lenToRead) {
					lenToRead = spaceInCount;
				}
				inPos = 0;
				try {
					inCount = in.read (inBuf, inPos, lenToRead);
				}
				catch (IOException e) {
					pendingException = e;
					break;
				}
				// A read returning 0 or -1 is treated as end of input.
				if (inCount <= inPos) {
					pendingEOF = true;
					break;
				}
			}
			int len = inCount - inPos;
			if (len >= spaceInCount) len = spaceInCount;
			// A positive limit caps the chunk at the bytes still to decode.
			if (bytesToDecode > 0 && bytesToDecode < len) {
				len = (int) bytesToDecode;
			}
			engine.cipher (inBuf, inPos, outBuf, outCount, len);
			inPos += len;
			outCount += len;
			// The -1 value for unlimited is never decremented.
			if (bytesToDecode > 0) {
				bytesToDecode -= len;
			}
		}
	}

}
