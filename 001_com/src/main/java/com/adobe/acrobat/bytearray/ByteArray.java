/*
 * Gives random access to a file's bytes. Subclasses supply only the length and a bounded stream
 * from any offset. This class builds two things on those: a one-argument stream that reads to the
 * end, and a search for a byte string. The search reads its whole window into memory through one
 * stream, then compares byte by byte from the chosen end.
 */
package com.adobe.acrobat.bytearray;

import java.io.IOException;
import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	The bytes of a file, read through streams that start anywhere in it.
//----------------------------------------------------------------------------------------------------------------

public abstract class ByteArray {

	// Access:

	public abstract int					getLength() throws IOException;

	// aLength bytes from anOffset, fewer where the array ends; -1 reads to the end.
	public abstract InputStream			getByteStream(int anOffset, int aLength) throws IOException;

	public InputStream					getByteStream(int anOffset) throws IOException {
		return getByteStream(anOffset, -1);
		}

	// Searches the bytes from aStart to anEnd (-1 for either: the array's start or end), looking
	// at no more than aCount bytes (-1: all) from the end the search starts from: aStart going
	// forward, anEnd going backward. Returns the offset of the first match met, or -1.
	public int							findString(String aString, int aStart, int aCount, boolean isForward, int anEnd) throws IOException {
		// ISO-8859-1 maps each char below 256 to a single byte, so the target is compared with the
		// file's raw bytes.
		byte[] theTarget = aString.getBytes("ISO-8859-1");
		int theStart = aStart == -1 ? 0 : aStart;
		int theEnd = anEnd == -1 ? getLength() : anEnd;
		// aCount narrows the window from the side the search starts at: start 0, end 5000 and
		// count 1024 give 0..1024 going forward and 3976..5000 going backward.
		if (aCount != -1) {
			if (isForward)
				theEnd = Math.min(theEnd, theStart + aCount);
			else
				theStart = Math.max(theStart, theEnd - aCount);
			}
		// A window shorter than the target can't hold it, so the search stops before reading any
		// bytes.
		if (theEnd - theStart < theTarget.length)
			return -1;
		byte[] theBytes = new byte[theEnd - theStart];
		int theCount = 0;
		InputStream theIS = getByteStream(theStart, theBytes.length);
		try {
			int n;
			// read may return fewer bytes than asked, so this loops until the window is full or
			// the stream ends. theCount then holds how many bytes really arrived.
			while (theCount < theBytes.length && (n = theIS.read(theBytes, theCount, theBytes.length - theCount)) > 0)
				theCount += n;
			}
		finally {
			theIS.close();
			}
		// theLast is the last offset at which the whole target still fits in the bytes read. If it
		// is negative, nothing fits and the loop below doesn't run.
		int theLast = theCount - theTarget.length;
		// Going forward scans from 0 up to theLast; going backward scans from theLast down to 0,
		// so a backward search returns the match nearest the window's end.
		for (int i = isForward ? 0 : theLast; i >= 0 && i <= theLast; i += isForward ? 1 : -1) {
			int j = 0;
			while (j < theTarget.length && theBytes[i + j] == theTarget[j])
				j++;
			if (j == theTarget.length)
				return theStart + i;
			}
		return -1;
		}

	}

//----------------------------------------------------------------------------------------------------------------
