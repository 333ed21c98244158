package com.adobe.acrobat.filters;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for decoding filters. Decoded bytes live in outBuf: [outPos, outCount) is unread, and
 * subclasses append in fill(). Errors are held in pendingException and thrown only from read or
 * skip.
 */
abstract public class DecodeInputStream extends FilterInputStream {
  protected byte inBuf[] = null;
  protected int inCount = 0;
  protected int inPos = 0;
  protected byte outBuf[] = null;
  protected int outCount = 0;
  protected int outPos = 0;
  protected int outHeadroom = 0;
  protected int markPos = -1;
  protected int markLimit = 0;
  protected FilterParams diparams = null;
  protected IOException pendingException = null;
  protected boolean avoidOverrun = false;
  protected boolean closeSource = true;
  protected boolean pendingEOF = false;
  protected boolean useInMark = false;
  
  public DecodeInputStream(InputStream src) {
	  this(src, null);
	}
  
  /**
   * outBuf is margin + 1 bytes longer than outBufLen. For example, 2048 and 128 give 2177 bytes.
   */
  public DecodeInputStream(InputStream src, int inBufLen, int outBufLen, int margin, FilterParams params) {
	  super(src);
	  if (params == null)
	    params = new FilterParams();
	  diparams = params;
	  outHeadroom = margin; // space past outBufLen for decoder backup
	  outBuf = new byte[outBufLen + margin + 1];
	  if (params.containsKey(params.AvoidInOverrun_K))
      avoidOverrun = ((Boolean)params.get(params.AvoidInOverrun_K)).booleanValue();
    if (params.containsKey(params.CloseSource_K))
      closeSource = ((Boolean)params.get(params.CloseSource_K)).booleanValue();
	  // inBuf becomes the upstream stream's outBuf, and fillInputBuffer re-reads that reference
	  // after every upstream fill, so nothing is copied between the two streams.
	  if (src instanceof  DecodeInputStream) {
	    // optimize by sharing buffer, this depends on implementation of DecodeInputStream
	    inBuf = ((DecodeInputStream)src).outBuf;
	    useInMark = false; // don't need to use mark in this case
	  } else if (avoidOverrun) {
	    useInMark = src.markSupported();
	    inBuf = new byte [useInMark ? inBufLen : 1];
	  } else
	    inBuf = new byte [inBufLen];
	}
	
	public DecodeInputStream(InputStream src, int margin, FilterParams params) {
	  this(src, 2048, 2048, margin, params);
	}

	public DecodeInputStream(InputStream src, FilterParams params) {
	  this(src, 2048, 2048, 128, params);
	}

  /**
   * May run a decode pass, so this can block. Returns 0 at end or after an error.
   */
  public synchronized int available() {
    if (outCount <= outPos)
      doFill();
    return outCount - outPos;
  }
  
  public void close() throws IOException {
	  // Drains the decoder first so the source is left just after the encoded data.
	  if (avoidOverrun)
	    releaseUnconsumedInput();
		if (closeSource)
	    super.close();
	}

  // Most implementations will not override this function, they
  // will override fill instead (see below)
  protected void doFill() {
    // Once end or an error is pending, no more fills run, so later reads keep reporting end.
    if (!pendingEOF && pendingException == null) {
      makeBufferSpace();
      fill();
    }
  }

  // Fill will be called to request the filter to fill the output
  // buffer. Either at least one byte will be produced or
  // pendingEOF or pendingException will be set at that time.
  abstract public void fill();

  /**
   * Returns true when inBuf[inPos, inCount) holds unread input. An I/O failure is stored, not
   * thrown.
   */
  protected boolean fillInputBuffer() {
    if (inCount <= inPos) {
      if (pendingEOF || pendingException != null)
        return false;
      // Marks before each bulk read so releaseUnconsumedInput can rewind to the start of this
      // buffer.
      if (useInMark) {
        in.mark(inBuf.length);
      }
      try {
        if (in instanceof DecodeInputStream) {
          DecodeInputStream upstream = (DecodeInputStream)in;
          // Tells the upstream stream how much of its output this stream has consumed before
          // asking it for more.
          upstream.outPos = inPos;
          upstream.doFill();
          // An error stored upstream becomes this stream's error, not a plain end of input.
          pendingException = upstream.pendingException;
          inBuf = upstream.outBuf;
          inPos =  upstream.outPos;
          inCount = upstream.outCount;
        } else {
          inPos = 0;
          // A read result of -1 leaves inCount <= inPos, which is reported below as no input.
          inCount = in.read(inBuf, inPos, inBuf.length);
        }
      } catch (IOException e) {
        pendingException = e;
        return false;
      }
      if (inCount <= inPos)
        return false;
    }
    return true;
  }

  /**
   * Readies outBuf for the next fill. With no mark, everything before outPos is dropped. With a
   * mark, bytes from markPos are slid down to index 0, then the buffer grows toward markLimit plus
   * headroom. If markLimit already fits, the mark is released.
   */
  protected void makeBufferSpace() {
    while (markPos >= 0 && outBuf.length <= outPos + outHeadroom) { // make space in buffer
      if (markPos > 0) { // move buffer content down to make more space
        outPos -= markPos;
        System.arraycopy(outBuf, markPos, outBuf, 0, outPos);
        markPos = 0;
      } else { // markPos == 0, extend output buffer size if allowed by markLimit
        int newLength = markLimit + outHeadroom + 1; // desired length 
        if (newLength > outBuf.length) { // current buffer too short for the mark limit
          // For example, 2177 bytes with headroom 128 can grow to at most 4225 in one pass.
          int maxLength = 2 * outBuf.length - (outHeadroom + 1); // grow at most about twice
          if (newLength > maxLength)
            newLength = maxLength;
          byte newBuf[] = new byte[newLength];
          System.arraycopy(outBuf, 0, newBuf, 0, outPos);
          outBuf = newBuf;
        } else
          markPos = -1; // release old mark, no extension needed
      }
    }
    if (markPos < 0) // no mark => reset the whole buffer area
      outPos = 0;
    // Callers run this only when all buffered bytes are read, so fill appends from outPos.
    outCount = outPos;
  }

  /**
   * The marked bytes are kept across fills by makeBufferSpace for up to readLimit further bytes.
   */
  public synchronized void mark(int readLimit) {
    markLimit = readLimit;
    markPos = outPos;
  }

  public boolean markSupported() {
    return true;
  }

  public synchronized int read() throws IOException {
    if (outCount <= outPos) {
      doFill();
      if (outCount <= outPos) {
        if (pendingException == null)
          return -1;
        else
          throw pendingException;
      }
    }
    return outBuf[outPos++] & 0xff;
  }

  /**
   * A null buffer skips len bytes instead. Returns only bytes already decoded, at least one unless
   * at end. End gives -1, and a stored error is thrown here.
   */
  public synchronized int read(byte b[], int off, int len) throws IOException {
    if (b == null) {
      return (int)skip(len); // skip function returns long, read returns int
    } else if (len > 0) {
      if (outCount <= outPos) {
        doFill();
        if (outCount <= outPos) {
          if (pendingException == null)
            return -1;
          else
            throw pendingException;
        }
      }
      int avail = outCount - outPos;
      if (len > avail)
        len = avail;
      System.arraycopy(outBuf, outPos, b, off, len);
      off += len;
      outPos += len;
    }
    return len;
  }
  
  /**
   * Decodes and discards the rest so the source ends up just past the encoded data. With a marked
   * source, it resets and skips inPos bytes, giving the unused buffered input back. Errors are
   * stored, not thrown.
   */
  public synchronized void releaseUnconsumedInput() {
    try {
      long skipped;
      do {
        // skip returns -1 only at end with no pending error.
        skipped = skip(Long.MAX_VALUE);
        if (skipped < 0)
          pendingEOF = true;
      } while (!pendingEOF && pendingException == null);
      if (useInMark && inPos < inCount) {
        in.reset();
        in.skip(inPos);
        in.mark(0); // free any mark data
      }
    }
    catch (IOException e) {
      if (pendingException == null) // keep the first error
        pendingException = e;
    }
    inCount = 0;
    inPos = 0;
  }

  /**
   * The bytes from markPos are still in outBuf because makeBufferSpace keeps them while a mark is
   * set.
   */
  public synchronized void reset() throws IOException {
    if (markPos < 0)
      throw new IOException("DecodeInput reset to invalid mark");
    outPos = markPos;
  }

  /**
   * Skips only within decoded output, so it may skip fewer than n bytes. Returns -1 rather than 0
   * at end.
   */
  public synchronized long skip(long n) throws IOException {
    if (n > 0) {
      if (outCount <= outPos) {
        doFill();
        if (outCount <= outPos)
          if (pendingException == null)
            return -1;
          else
            throw pendingException;
      }
      int avail = outCount - outPos;
      if (n > avail)
        n = avail;
      outPos += (int)n;
    }
    return n;
  }
}
