package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.util.Assert;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Properties;

import netscape.security.PrivilegeManager;

//------------------------------------------------------------------------------------
//	URL Byte Source thread:
//------------------------------------------------------------------------------------
class URLByteStream extends InputStream implements Runnable
{
	private ByteCache byteCache;		// The byte cache into which we're storing the input.
	private ByteRange requestedBytes;	// What we were asked for.
	private ByteRange realByteRange;	// The range the server actually sent
	private URLByteArray urlByteArray;	// The URLByteArray that wants these bytes
	private IOException savedIOException = null;	// This is to save an exception to pass on to the byteCache
	private volatile boolean closed = false;
	private Thread runThread;	// close() joins with this thread
	private static final int kMaxRetry = 5;
	private boolean isMultipart;
	private URLConnection connection;
	private InputStream substream;
	private ByteRange currByteRange; // The requested range, or the range the
									 // server reported in a 206 response.

	// These are used for overlapping multipart segments
	private ContiguousByteRange partRange = null;
	private ContiguousByteRange markedPartRange = null;
	
	// Bytes remaining in the current segment
	private int bytesLeftThisSegment = 0;
	private int markedBytesLeftThisSegment = 0;
	
	private String partBoundary;
	
	URLByteStream (URLByteArray source, ByteCache destination, ByteRange requested)
	{
        requestedBytes = requested;
		byteCache = destination;
		urlByteArray = source;
		currByteRange = requested;
		// The fetch thread starts as soon as the stream is built, so readers and close() can race
		// with run() from the first moment.
		runThread = new Thread(this, "URLByteStream");
		runThread.start();
	}

	///////////////////////////////////////////////////////////////////////////
	//	close
	///////////////////////////////////////////////////////////////////////////

	public void close() throws IOException
	{
		try {
		// Set before joining so that run() sees it between parts and ends. close() then returns
		// only after run() has finished. It holds no lock while it waits, since run() takes this
		// stream's lock in getRealByteRange.
		closed = true;
		runThread.join();
		super.close();
		}
	catch (InterruptedException e) {
		throw new InterruptedIOException();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//	findPartBoundary
	///////////////////////////////////////////////////////////////////////////

	private boolean findPartBoundary (InputStream input) throws IOException
{
	// Lines come from readLine, so a trailing carriage return is already dropped. That lets a bare
	// boundary line match on exact length.
	int boundaryLength = partBoundary.length();
	while (true)
		{
		String line = readLine(input);
		if (line.length() < boundaryLength)
			{
			if (line.length() == 1  &&  line.charAt(0) == '\uFFFF')
				return false;	// eof
			}
		else
			{
			String prefix = line.substring(0, boundaryLength);
			if (partBoundary.equals(prefix))
				{
				// True only for a bare boundary. The boundary followed by "--" ends the body, and
				// any other suffix is skipped as a non-boundary line.
				if (line.length() == boundaryLength)
					return true;
				else if (line.substring(boundaryLength).equals("--"))
					return false;	// final boundary
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//	getRealByteRange
	///////////////////////////////////////////////////////////////////////////

	// Returns the byte range the server is actually delivering.

	synchronized ByteRange getRealByteRange ()
	{
	return currByteRange;
	}

	///////////////////////////////////////////////////////////////////////////
	//	isClosed
	///////////////////////////////////////////////////////////////////////////

	public boolean isClosed()
	{
	return closed;
	}

	@Override
	public void mark (int readLimit)
{
	substream.mark(readLimit);
	// The segment state is saved with the substream position so reset() restores both together.
	markedBytesLeftThisSegment = bytesLeftThisSegment;
	markedPartRange = partRange;
}

	@Override
	public boolean markSupported ()
{
	return substream.markSupported();
}

	private Properties parseAttributes (InputStream input) throws IOException
{
	Properties attr = new Properties();
	while (true)
		{
		String line = readLine(input);
		// A bare "\n" yields "", and "\r\n" or end of stream yields one character, so both end the
		// headers. Any one-character header line does too.
		if (line.length() <= 1)	// blank line = end-of-headers
			return attr;
		int colon = line.indexOf(':');
		// A line with no colon, or one starting with a colon, stops parsing. The attributes read
		// so far are still returned.
		if (colon < 1)
			break;	// garbled
		// Keys are lowercased so callers can look up "content-range". Values keep their leading
		// space.
		String key = line.substring(0, colon).trim().toLowerCase();
		String value = "";	// assume no value
		if (colon + 1 < line.length())
			value = line.substring(colon + 1);
		attr.put(key, value);
		}
	return attr;
}

	private ContiguousByteRange parseContentRange (String content)
{
	// For example, "bytes 100-199/5000" gives start 100 and end 199. Non-numeric bounds return
	// null.
	int startIndex = content.indexOf("bytes") + 5;
	int endIndex = content.indexOf('/');
	if (startIndex < 0  ||  endIndex < 0)
		return null;
	else
		{
		String byteRange = content.substring(startIndex, endIndex);
		int dash = byteRange.indexOf('-');
		if (dash < 1)
			return null;
		else
			{
			try	{
				int start = Integer.parseInt(byteRange.substring(0, dash).trim());
				int end = Integer.parseInt(byteRange.substring(dash + 1).trim());
				Assert.notFalse(start <= end);
				return new ContiguousByteRange(start, end);
				}
			catch (NumberFormatException e)
				{ }
			}
		}
	return null;
}

	private Properties parseContentType (String typeAttrs)
{
	// The first segment is stored as "content-type". Later key=value segments are trimmed and
	// their keys lowercased; values keep their case, e.g. "multipart/byteranges; Boundary=AB"
	// gives boundary "AB".
	Properties attr = new Properties();
	if (typeAttrs == null)
		return attr;
	while (typeAttrs.length() > 0)
		{
		String avp;
		int semicolon = typeAttrs.indexOf(';');
		if (semicolon >= 0)
			{
			if (semicolon > 0)
				avp = typeAttrs.substring(0,semicolon);
			else
				avp = "";
			if (semicolon + 1 < typeAttrs.length())
				typeAttrs = typeAttrs.substring(semicolon + 1);
			else
				typeAttrs = "";
			}
		else
			{
			avp = typeAttrs;
			typeAttrs = "";
			}
		if (attr.isEmpty())
			attr.put("content-type", avp);
		else
			{
			// Parameters after the content type are key=value pairs;
			// entries without a key are skipped.
			int equals = avp.indexOf('=');
			if (equals > 0)
				{
				String key = avp.substring(0,equals).trim().toLowerCase();
				String val = "";
				if (equals + 1 < avp.length())
					val = avp.substring(equals + 1).trim();
				attr.put(key, val);
				}
			}
		}
	return attr;
}

	////////////////////////////////////////////////////////////////////////////
	//	parsePartBoundary
	////////////////////////////////////////////////////////////////////////////

	// Read the next part boundary in the input stream.
	// It is permissible for the headers to have garbage before the terminating
	// blank line.
	// If there's a boundary, take the byteRange specified in the next labeled
	// attribute; otherwise return false.

	private boolean parsePartBoundary (InputStream input) throws IOException
{
	if (isMultipart)
		{
		boolean boundaryFound = findPartBoundary(input);
		if (!boundaryFound)
			return false;
	
		Properties attr = parseAttributes(input);
	
		String attrContent = null;
		if (attr != null)
			{
			attrContent = attr.getProperty("content-range");
			if (attrContent == null)
				attrContent = attr.getProperty("range");
			}
	
		if (attrContent == null)
			return false;
	
		partRange = parseContentRange(attrContent);
		if (partRange == null)
			return false;
		else
			{
			// The count is decremented by read(), and mark() and reset() save and restore it.
			bytesLeftThisSegment = partRange.getLength();
			return true;
			}
		}
	else
		{
		// For unlabeled (not multipart) streams, we have no per-part byte range.
		// Use the range enclosing the current byte range.
		partRange = getRealByteRange().getEnclosingRange();
		// The whole current range is treated as one segment.
		bytesLeftThisSegment = getRealByteRange().getLength();
		return true;
		}
}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read () throws IOException
{
	// if IO Exception: throw savedIOException;
	if (savedIOException != null)
		throw savedIOException;
	
	// Counts only real bytes, never the -1 end marker.
	int val = substream.read();
	if (val != -1)
		bytesLeftThisSegment--;

	return val;
}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read (byte [] b, int off, int len) throws IOException
{
	if (savedIOException != null)
		throw savedIOException;
	
	// Never read past the end of the buffer.
	int readLen = Math.min(b.length - off, len);

	// A return of -1 or 0 leaves the segment count unchanged.
	int bytesRead = substream.read(b, off, readLen);
	if (bytesRead > 0)
		bytesLeftThisSegment -= bytesRead;

	return bytesRead;
}

	////////////////////////////////////////////////////////////////////////////
	//	readLine()
	////////////////////////////////////////////////////////////////////////////

	// Reads one line, stopping at a newline, a NUL byte or end of stream.
	// Whitespace and control characters after the first printable character
	// become spaces (carriage returns are dropped); leading ones yield a single
	// space.
	//
	// A line not terminated by a newline is not an error.

	private String readLine (InputStream input) throws IOException
{
	StringBuffer lineBuf = new StringBuffer();
	boolean seenPrintable = false;
	int ch;

	while (true)
		{
		ch = input.read();
		// A NUL byte ends the line just as end of stream and newline do.
		if (ch <= 0  ||  ch == '\n')
			break;
		if (Character.isISOControl((char)ch)  ||  Character.isWhitespace((char)ch))
			{
			if (seenPrintable)
				{
				if (ch != '\r')
					lineBuf.append(' ');
				}
			else if (lineBuf.length() == 0)
				lineBuf.append(' ');
			}
		else
			{
			seenPrintable = true;
			lineBuf.append((char)ch);
			}
		}

	// End of stream with nothing read is reported as the single character (char) -1.
	if (ch < 0  &&  lineBuf.length() == 0)
		lineBuf.append((char)ch);

	return lineBuf.toString();
}

	/* (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	@Override
	public void reset () throws IOException
{
	substream.reset();
	bytesLeftThisSegment = markedBytesLeftThisSegment;
	partRange = markedPartRange;
}

	///////////////////////////////////////////////////////////////////////////
	//	run
	///////////////////////////////////////////////////////////////////////////

	public void run ()
{
	URL url = urlByteArray.url;
	try	{
		Session theSession = Session.getTheSession();
		if (theSession.isIE())
			{
			// Each browser's sandbox must grant network access before connecting. A refusal lands
			// in the outer catch.
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
			}
		else if (theSession.isNetscape())
			{
			PrivilegeManager.enablePrivilege("UniversalConnect");
			PrivilegeManager.enablePrivilege("UniversalConnectWithRedirect");
			}

		// Each pass opens a new connection asking only for the bytes still missing. It repeats
		// until they are all received or the stream is closed.
		while (!closed  &&  !requestedBytes.isEmpty())
			{
			int responseCode = 200;
			int respLength = 0;	// count of bytes received from server
			try	{
				// catch exception so we can retry before reporting
				int numAttempts = 0;
				while (true)
					{
					try	{
						// catch exception so we can retry before reporting
						connection = url.openConnection();
						connection.setUseCaches(true);
						
						Log.clog(connection.getClass() + " instanceof HttpURLConnection == " + (connection instanceof HttpURLConnection));
						// With proxy settings enabled, send the stored credentials instead of prompting.
						if (ReaderPrefs.getEnableProxySettings()) {
							connection.setAllowUserInteraction(false);
							
							String authHeader = ((URLByteArraySource) urlByteArray.getByteArraySource()).getAuthHeader();
							if (authHeader != null) {
								connection.setRequestProperty("Authorization", authHeader);
							}
						} else {
							connection.setAllowUserInteraction(true);
						}


						if (!requestedBytes.isUniversal())
							{
							if (connection instanceof HttpURLConnection)
								connection.setRequestProperty("Range", requestedBytes.toRangeString());
							}
						connection.connect();
						break;
						}
					catch (IOException e)
						{
						// Counts failures from 0, so the fifth failed attempt is reported instead
						// of retried.
						if (numAttempts < kMaxRetry - 1)
							numAttempts++;
						else
							{
							savedIOException = translateException(e);
							return;
							}
						}
					catch (Exception e)
						{
						if (numAttempts < kMaxRetry - 1)
							numAttempts++;
						else
							{
							savedIOException = new URLByteArrayException("Error:File:FileNotFound",
								new Object[] {Util.decodeURL(url.toString())});
							return;
							}
						}
					}

				// Initialize the part boundary
				isMultipart = false;
				String partBoundaryOption = null;

				// We just connected. The size may have changed. Length
				// upper bound may also have been set as a result of
				// connecting. Reset the effective realByteRange.
				realByteRange = ByteRange.getUniversalByteRange();

				// Read the HTTP headers that we use to manage the
				// multipart MIME data.
				if (connection instanceof HttpURLConnection)
					{
					responseCode = ((HttpURLConnection)connection).getResponseCode();
					// Content-Type is used if there are multiple ranges.
					Properties contentType = parseContentType(connection.getContentType());

					if (responseCode == 206)
						{
						// Get the Content-Range header
						String contentRangeHeader = connection.getHeaderField("Content-range");
						
						if (contentRangeHeader != null)
							{
							// If a Content-Range is present, this is not a
							// multi-byte range.
							realByteRange = new ByteRange(parseContentRange(contentRangeHeader));
							}
						else
							{
							// Since Content-Range is absent, we should
							// have multiple ranges that are communicated via
							// content-type.
							partBoundaryOption = contentType.getProperty("boundary");
							if (partBoundaryOption != null)
								{
								partBoundary = "--" + partBoundaryOption;
								isMultipart = true;
								// For multipart replies, the actual ranges are read from each
								// part's own headers.
								realByteRange = requestedBytes;
								}
							}
						}
					else if (responseCode == 200)
						{
						// we got all the bytes. we'll take it.
						}
					else if (responseCode == 404)
						{
						// Can't find the file!
						savedIOException = new URLByteArrayException("Error:File:FileNotFound",
							new Object[] {Util.decodeURL(url.toString())});
						return;
						}
					else
						{
						// Something else happened and we don't know what.
						savedIOException = new URLByteArrayException("Error:HTTP:BadResponseCode",
							new Object[]{Util.decodeURL(url.toString()), Integer.toString(responseCode)});
						return;
						}
					}
				// A 200 answer, or one not over HTTP, holds the file from its start.
				currByteRange = realByteRange;
				substream = connection.getInputStream();

				// Read in the data
				while (!closed  &&  (partRange != null  ||  parsePartBoundary(substream)))
					{
					int thisLen = byteCache.addBytes(this, partRange);
					int partStart = partRange.getStart();
					// No bytes at this part's start means the file ends there. The request is cut
					// back so the outer loop can stop.
					if (thisLen <= 0)
						{
						// A 206 answer announced these bytes, so its stream ending before them was cut.
						if (responseCode == 206)
							throw new java.io.EOFException("connection closed early");
						// No more data here: the file ends at this part's start.
						urlByteArray.setLengthUpperBound(partStart);
						requestedBytes = requestedBytes.truncate(partStart);
						break;
						}
					respLength += thisLen;
					// For example, with partRange 100-199 and thisLen 40, bytes 100-139 leave the
					// request and partRange becomes 140-199.
					requestedBytes = requestedBytes.subtract(new ContiguousByteRange(partStart, partStart + thisLen - 1));
					partRange = partRange.decapitate(partStart + thisLen);
					if (partRange == null  &&  !isMultipart)
						break;	// an unlabeled answer holds one segment
					}
				}
		 	catch (IOException e)
		 		{
		 		savedIOException = translateException(e);
		 		return;
		 		}
		 	finally
		 		{
		 		try	{
		 			// Every pass releases its own connection, even on error, before the next pass
		 			// reconnects.
		 			if (substream != null)
		 				substream.close();
		 			}
		 		catch (IOException e)	{ }
			 	if (connection instanceof HttpURLConnection)
			 		((HttpURLConnection)connection).disconnect();
			 	}
			}
		}	catch (Exception e) {
				// Any non-IO failure, including a denied privilege, is reported as unauthorized.
				com.adobe.acrobat.util.Log.log("URLByteStream:UniversalConnectWithRedirect Refused: " + e.toString());
				savedIOException = new URLByteArrayException("Error:HTTP:Unauthorized", null);
		}	finally	{
			// ensure that savedIOException is mirrored in the byteCache
			if (savedIOException != null)
				byteCache.setError(savedIOException);
			// Marks the stream finished, whether it succeeded or failed.
			closed = true;	// Close the connection
		}
}

	private IOException translateException (IOException e)
	{
	// Unknown hosts and missing files are both reported as FileNotFound with the decoded message.
	if (e instanceof UnknownHostException)
		e = new URLByteArrayException("Error:File:FileNotFound",
			new Object[] {Util.decodeURL(e.getLocalizedMessage())});
	else if (e instanceof FileNotFoundException)
		e = new URLByteArrayException("Error:File:FileNotFound",
			new Object[] {Util.decodeURL(e.getLocalizedMessage())});

	return e;
	}
}
