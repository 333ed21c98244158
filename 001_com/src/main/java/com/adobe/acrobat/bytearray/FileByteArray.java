/*
 * Serves streams over a local file. Each getByteStream opens its own FileInputStream at the offset
 * and wraps it, through a buffer, in a Range that stops after the requested count. Streams share
 * no state, so several can be open at once, and each caller closes its own.
 */
package com.adobe.acrobat.bytearray;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	The bytes of a local file, read where they are asked for.
//----------------------------------------------------------------------------------------------------------------

public class FileByteArray extends ByteArray {

	public								FileByteArray(File aFile) {
		file = aFile;
		}

	public int							getLength() {
		return (int)file.length();
		}

	public InputStream					getByteStream(int anOffset, int aLength) throws IOException {
		FileInputStream theIS = new FileInputStream(file);
		// Moving the channel's position moves the stream's read position. A position past the end
		// makes reads report the end of the file.
		theIS.getChannel().position(anOffset);
		// -1 becomes Long.MAX_VALUE, a count that never runs out, so the stream reads to the
		// file's end.
		return new Range(new BufferedInputStream(theIS), aLength == -1 ? Long.MAX_VALUE : aLength);
		}

	// A stream that ends after its count of bytes:

	static class Range extends FilterInputStream {

		/**
		 * aCount is the most bytes this stream will pass on before it reports its end.
		 */
		Range(InputStream anIS, long aCount) {
			super(anIS);
			left = aCount;
			}

		public int read() throws IOException {
			// Once the count is used up, this reports the end without touching the wrapped stream.
			if (left <= 0)
				return -1;
			int c = in.read();
			if (c >= 0)
				left--;
			return c;
			}

		public int read(byte[] b, int off, int len) throws IOException {
			if (left <= 0)
				return -1;
			// Asks for no more than what is left, so a read never crosses the range's end. The
			// cast stays in range because the minimum is at most len.
			int n = in.read(b, off, (int)Math.min(len, left));
			if (n > 0)
				left -= n;
			return n;
			}

		public long skip(long n) throws IOException {
			// Skipped bytes count against the range just as read ones do.
			long theSkipped = in.skip(Math.min(n, left));
			left -= theSkipped;
			return theSkipped;
			}

		public int available() throws IOException {
			return (int)Math.min(in.available(), left);
			}

		/**
		 * Mark and reset are turned off because resetting the wrapped stream would not restore
		 * left.
		 */
		public boolean markSupported() {
			return false;
			}

		private long left;
		}

	private File						file;

	}

//----------------------------------------------------------------------------------------------------------------
