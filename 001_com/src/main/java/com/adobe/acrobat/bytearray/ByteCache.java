/*
 * Sits between fetching threads, which call addBytes, setEnd and setError, and reader threads,
 * which block in read or getEnd. All state is guarded by this object's monitor, and every change
 * calls notifyAll so each waiter rechecks its own condition. missing records which offsets still
 * lack bytes, bytes grows as data arrives, and end only ever shrinks.
 */
package com.adobe.acrobat.bytearray;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

//----------------------------------------------------------------------------------------------------------------
//	The bytes of a file as they arrive, in any order. Readers wait here until the bytes they want
//	come in, the file is found to end before them, or the fetching fails.
//----------------------------------------------------------------------------------------------------------------

public class ByteCache {

	static final int					kChunkSize = 4096;

	// Reads the next bytes of anIS, no more than one chunk nor than aRange holds, and stores them
	// from aRange's start. Returns how many it stored: 0 at the end of anIS.
	public int							addBytes(InputStream anIS, ContiguousByteRange aRange) throws IOException {
		// The read happens outside the lock, so a slow stream doesn't hold up readers of bytes
		// already stored.
		byte[] theBuf = new byte[Math.min(aRange.getLength(), kChunkSize)];
		int theCount = anIS.read(theBuf, 0, theBuf.length);
		if (theCount <= 0)
			return 0;
		int theStart = aRange.getStart();
		synchronized (this) {
			if (theStart + theCount > bytes.length) {
				// The array at least doubles, so repeated appends copy seldom: a length of 4096
				// and a chunk ending at 5000 give 8192.
				byte[] theBytes = new byte[Math.max(theStart + theCount, bytes.length * 2)];
				System.arraycopy(bytes, 0, theBytes, 0, bytes.length);
				bytes = theBytes;
				}
			// Bytes always land at aRange's start, so a caller feeding one range in a loop must
			// move it past the returned count before the next call.
			System.arraycopy(theBuf, 0, bytes, theStart, theCount);
			missing = missing.subtract(new ContiguousByteRange(theStart, theStart + theCount - 1));
			notifyAll();
			}
		return theCount;
		}

	// The fetching failed: readers of bytes that are not here get anError.
	public synchronized void			setError(IOException anError) {
		error = anError;
		notifyAll();
		}

	// The file ends before anEnd.
	public synchronized void			setEnd(int anEnd) {
		// Taking the minimum keeps the smallest end reported; a later, larger one can't undo it.
		end = Math.min(end, anEnd);
		notifyAll();
		}

	// Waits until the end of the file is known.
	public synchronized int				getEnd() throws IOException {
		// Integer.MAX_VALUE means no end is known yet. waitForChange throws the stored error
		// rather than waiting once fetching has failed.
		while (end == Integer.MAX_VALUE)
			waitForChange();
		return end;
		}

	// Waits for the bytes at aPos and copies no more than aLength of those held from there on.
	// Returns -1 if the file ends before aPos.
	public synchronized int				read(int aPos, byte[] aBuf, int anOffset, int aLength) throws IOException {
		while (true) {
			// Ignoring the missing bytes before aPos makes the first missing byte at or after aPos
			// show how many are held from there. For example, with 100 onward missing and aPos 40,
			// 60 bytes are held.
			ByteRange theMissing = aPos == 0 ? missing : missing.subtract(new ContiguousByteRange(0, aPos - 1));
			int theHeld = theMissing.getEnclosingRange().getStart() - aPos;
			if (theHeld > 0) {
				theHeld = Math.min(theHeld, aLength);
				System.arraycopy(bytes, aPos, aBuf, anOffset, theHeld);
				return theHeld;
				}
			// This is checked only after held bytes, so bytes stored before the end are still
			// handed out.
			if (aPos >= end)
				return -1;
			waitForChange();
			}
		}

	/**
	 * Must be called with the monitor held. An interrupt becomes an InterruptedIOException so it
	 * passes through methods that throw only IOException.
	 */
	private void						waitForChange() throws IOException {
		if (error != null)
			throw error;
		try {
			wait();
			}
		catch (InterruptedException e) {
			throw new InterruptedIOException();
			}
		}

	private byte[]						bytes = new byte[0];
	/**
	 * Starts as every offset and only shrinks as bytes arrive.
	 */
	private ByteRange					missing = ByteRange.getUniversalByteRange();
	/**
	 * Integer.MAX_VALUE until setEnd is first called.
	 */
	private int							end = Integer.MAX_VALUE;
	private IOException					error;

	}

//----------------------------------------------------------------------------------------------------------------
