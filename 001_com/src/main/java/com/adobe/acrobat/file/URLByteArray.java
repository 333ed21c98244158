/*
 * Reads a file over HTTP on demand. Each Stream asks fetch for the next kFetchSize bytes ahead of
 * its position. fetch hands any bytes not yet requested to a new URLByteStream, and the reader
 * then blocks in the shared ByteCache until they arrive. unrequested records what has been handed
 * out, so no range is asked for twice. The length comes from a HEAD request or, failing that, from
 * the cache's end.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.gui.ReaderPrefs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

//----------------------------------------------------------------------------------------------------------------
//	The bytes of a file on an HTTP server, fetched by byte ranges as its readers come to them.
//----------------------------------------------------------------------------------------------------------------

public class URLByteArray extends ByteArray {

	// How far ahead of a reader the bytes are asked for.
	static final int					kFetchSize = 8192;

	public								URLByteArray(URL aURL, URLByteArraySource aSource) {
		url = aURL;
		source = aSource;
		}

	public ByteArraySource				getByteArraySource() {
		return source;
		}

	// The length the server gives for the file; where it gives none, the whole file is read to
	// find it.
	public int							getLength() throws IOException {
		synchronized (this) {
			// kUnknown means the server hasn't been asked yet; -1 afterwards means it gave no
			// length.
			if (length == kUnknown) {
				length = getContentLength();
				// With no length to go on, everything from 0 is fetched, and the end reaches the
				// cache through setLengthUpperBound.
				if (length < 0)
					fetch(0, Integer.MAX_VALUE);
				}
			}
		// This sits outside the lock, so waiting on the cache's end doesn't block fetch or other
		// synchronized calls on this object.
		return length >= 0 ? length : cache.getEnd();
		}

	public InputStream					getByteStream(int anOffset, int aLength) throws IOException {
		int theEnd = getLength();
		// The stream ends at the nearer of the file's end and the offset plus aLength. For
		// example, length 1000, offset 900 and aLength 200 give an end of 1000.
		if (aLength != -1 && aLength < theEnd - anOffset)
			theEnd = anOffset + aLength;
		return new BufferedInputStream(new Stream(anOffset, theEnd));
		}

	// A URLByteStream found that the file ends at anEnd.
	void								setLengthUpperBound(int anEnd) {
		cache.setEnd(anEnd);
		}

	// Starts a URLByteStream for the bytes from aStart to before anEnd that none was asked for yet.
	synchronized void					fetch(int aStart, int anEnd) {
		// Only bytes both unrequested and inside aStart..anEnd - 1 are fetched. With 0..8191
		// already requested, fetch(4096, 12288) starts a stream for 8192..12287 alone.
		ByteRange theNew = unrequested.truncate(anEnd);
		if (aStart > 0)
			theNew = theNew.subtract(new ContiguousByteRange(0, aStart - 1));
		if (!theNew.isEmpty()) {
			// Marked as requested before the stream starts, so a later call won't ask for these
			// bytes again.
			unrequested = unrequested.subtract(new ContiguousByteRange(aStart, anEnd - 1));
			new URLByteStream(this, cache, theNew);
			}
		}

	// Asks the server for the file's length: -1 where it tells none.
	private int							getContentLength() throws IOException {
		URLConnection theConnection = url.openConnection();
		if (!(theConnection instanceof HttpURLConnection))
			return -1;
		HttpURLConnection theHttp = (HttpURLConnection)theConnection;
		theHttp.setRequestMethod("HEAD");
		// The stored Authorization header goes out only while the proxy settings are enabled.
		if (ReaderPrefs.getEnableProxySettings() && source.getAuthHeader() != null)
			theHttp.setRequestProperty("Authorization", source.getAuthHeader());
		try {
			// Any status but 200 counts as no length. getContentLength itself gives -1 when the
			// server sends no length.
			return theHttp.getResponseCode() == 200 ? theHttp.getContentLength() : -1;
			}
		catch (IOException e) {
			return -1;	// the URLByteStream that reads the whole file tells what went wrong
			}
		finally {
			theHttp.disconnect();
			}
		}

	// A reader of the bytes from a position to an end, asking for them just ahead of itself:

	class Stream extends InputStream {

		Stream(int aPos, int anEnd) {
			pos = aPos;
			end = anEnd;
			}

		public int read() throws IOException {
			byte[] theByte = new byte[1];
			// Masking with 0xff turns a signed byte into 0..255, so -1 stays free to mean the end.
			return read(theByte, 0, 1) == 1 ? theByte[0] & 0xff : -1;
			}

		public int read(byte[] b, int off, int len) throws IOException {
			if (pos >= end)
				return -1;
			if (len == 0)
				return 0;
			// Asks for at most kFetchSize bytes ahead of pos, stopping at end: pos 0 and end 20000
			// fetch 0..8191.
			fetch(pos, end - pos > kFetchSize ? pos + kFetchSize : end);
			// Blocks until the byte at pos is held, and never copies past end.
			int n = cache.read(pos, b, off, Math.min(len, end - pos));
			if (n > 0)
				pos += n;
			return n;
			}

		private int pos;
		private int end;
		}

	private static final int			kUnknown = -2;

	URL									url;
	private URLByteArraySource			source;
	private ByteCache					cache = new ByteCache();
	/**
	 * Starts as every offset and shrinks with each fetch; nothing adds offsets back.
	 */
	private ByteRange					unrequested = ByteRange.getUniversalByteRange();
	private int							length = kUnknown;

	}

//----------------------------------------------------------------------------------------------------------------
