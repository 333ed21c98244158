/*
 * Decodes zlib-wrapped Deflate data read from the source through DecodeInputStream's input buffer,
 * writing bytes into outBuf on each fill request. The first fill parses the two-byte zlib header
 * and sizes a sliding window. After that, inflate_blocks runs a state machine on blockMode that
 * persists between calls, so a stored block or back-reference copy can pause when outBuf is full
 * and resume on the next fill. Bits are peeked with GetBits and consumed with DumpBits, least
 * significant bit first. Each output byte is also copied into the window and added to the Adler-32
 * sums, which are compared with the stream trailer after the last block.
 */
package com.adobe.acrobat.filters;

import java.io.InputStream;

public class FlateInputStream extends DecodeInputStream {
	private boolean isInit = false;
	private boolean streamError = false;

	/* Tables from RFC1951 */
	private static final byte border[] = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
	/**
	 * Length base values and their extra-bit counts, handed to HuffTree for literal/length codes
	 * from 257 upward.
	 */
	private static final short cplens[] = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0};
	private static final byte cplext[] = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, (byte) 128, (byte) 128};
	private static final short cpdist[] = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
	private static final byte cpdext[] = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};

	/* Decoder states */
	private static final int TYPE = 0;
	private static final int LENS = 1;
	private static final int STORED = 2;
	private static final int TABLE = 3;
	private static final int BTREE = 4;
	private static final int DTREE = 5;
	private static final int CODES = 6;
	private static final int COPY = 7;
	private static final int DONE = 8;
	private static final int BAD = 9;
	private static final int FINAL = 10;

	/**
	 * Current decoder state, one of the constants above. It is kept in a field so that decoding
	 * resumes at the same point after outBuf fills.
	 */
	private int blockMode;
	private int blockIndex;
	private int copyLen;
	private int copyOffset;
	private HuffTree blockLengthTree;
	private HuffTree fixedLengthTree;
	private HuffTree blockDistTree;
	private HuffTree fixedDistTree;
	private boolean lastBlock;
	private boolean localEOF; // true whenever zlib data ends

	// input storage
	private int wbits;
	private int wmask;
	/**
	 * Circular history of recent output, 2^wbits bytes long, indexed by windex masked with wmask
	 * so that it wraps.
	 */
	private byte window[];
	private int windex;
	/**
	 * Bit accumulator whose lowest rawBitsLeft bits are the next unread input bits.
	 */
	private int rawBits;
	private int rawBitsLeft;

	// Adler checksum fields
	private static final int Adler_BASE = 65521; /* largest prime smaller than  65536  */
	private int adler_s1;
	private int adler_s2;

	/**
	 * Running Adler-32 sums. A byte is below 65521, so one subtraction keeps each sum in range.
	 */
	private void Adler32(int b) {
		adler_s1 += b & 0xff;
		if (adler_s1 >= Adler_BASE)
			adler_s1 -= Adler_BASE;
		adler_s2 += adler_s1;
		if (adler_s2 >= Adler_BASE)
			adler_s2 -= Adler_BASE;
	}

	/**
	 * True once the stream has ended and no buffered bits remain.
	 */
	private boolean AtEOF() {
		return localEOF && rawBitsLeft == 0;
	}

	/**
	 * Consumes numBits, fetching more bytes if needed. If input runs out, it consumes only the
	 * bits that remain.
	 */
	private void DumpBits(int numBits) {
		if (numBits > rawBitsLeft) {
			GetBits(numBits);
			if (numBits > rawBitsLeft)
				numBits = rawBitsLeft; // data must have ended
		}
		rawBits >>>= numBits;
		rawBitsLeft -= numBits;
	}

	private void DumpBitsToByte() {
		DumpBits(rawBitsLeft & 7);
	}

	/**
	 * Peeks numBits without consuming them, adding whole input bytes above the bits already held.
	 * If the input buffer cannot be refilled, it records a "missing EOF" error and returns
	 * whatever bits are available.
	 */
	private int GetBits(int numBits) {
		while (numBits > rawBitsLeft && !pendingEOF && pendingException == null) {
			if (inCount <= inPos)
			  if (!fillInputBuffer()) {
			    pendingException = new FilterDataFormatException("Flate: missing EOF");
			    break;
			  }
			int nextByte = inBuf[inPos++] & 0xff;
			rawBits += nextByte << rawBitsLeft;
			rawBitsLeft += 8;
		}
		if (numBits > rawBitsLeft)
			numBits = rawBitsLeft; // data must have ended
		return rawBits & ((1 << numBits) - 1);
	}

	/**
	 * Reads the 4-byte trailer as two big-endian 16-bit values, s2 first, and compares it with the
	 * running sums. A mismatch switches to BAD, which the loop turns into an exception.
	 */
	private void checkAdler() {
		DumpBitsToByte(); // throw out bits from current byte
		/* Temporary variable storage */
		int s1 = adler_s1;
		int s2 = adler_s2;

		int trailerS2 = GetBits(8) << 8;
		DumpBits(8);
		trailerS2 += GetBits(8);
		DumpBits(8);
		int trailerS1 = GetBits(8) << 8;
		DumpBits(8);
		trailerS1 += GetBits(8);
		DumpBits(8);

		if (trailerS1 != s1 || trailerS2 != s2) {
			streamError = true;
			blockMode = BAD;
		}
		localEOF = true;
	}

	/**
	 * Header parsing waits until the first fill, so constructing the stream reads nothing from the
	 * source.
	 */
	public void fill() {
		if (!isInit) {
			inflateInit();
			isInit = true;
		}
		inflate_blocks();
	}

	/**
	 *   FlateInputStream Constructors
	 **/

	public FlateInputStream(InputStream src) {
		this(src, null);   /* Chain FlateInputStream constructors */
	}

	public FlateInputStream(InputStream src, int inBufLen, int outBufLen, FilterParams params)
	{
		// Margin 0 is enough because each decoding step writes at most one byte after checking
		// outCount < outBuf.length.
		super(src, inBufLen, outBufLen, 0, params);
		initInput();
	}

	public FlateInputStream(InputStream src, FilterParams params) {
		super(src, 0, params);
		initInput();
	}

	/**
	 * Validates the zlib header. Example: cmf 0x78, flg 0x9C gives 0x789C = 30876 = 31*996, method
	 * 8 and no preset dictionary, so the header is accepted with a window of 2^(7+8) = 32768
	 * bytes.
	 */
	private void inflateInit() {
		/* Specified by RFC1950 */
		localEOF = false;
		streamError = false;
		rawBitsLeft = 0;
		rawBits = 0;
		blockLengthTree = null;
		fixedLengthTree = null;
		blockDistTree = null;
		fixedDistTree = null;
		int cmf = GetBits(8); /* Compression Method and Flags */
		DumpBits(8);
		int flg = GetBits(8); /* Bit 5 must be 0 in current spec */
		DumpBits(8);
		if (!localEOF && ((cmf << 8) + flg) % 31 == 0 && (cmf & 0xf) == 8 && ((flg & 0x20) == 0)) {
			adler_s1 = 1;
			adler_s2 = 0;
			wbits = (cmf >> 4) + 8;
			wmask = (1 << wbits) - 1;
			window = new byte[wmask + 1];
			blockMode = TYPE;
			windex = 0;
			lastBlock = false;
		} else {
			localEOF = true;
			streamError = true;
			lastBlock = true;
			blockMode = BAD;
		}
	}

	void inflate_blocks() {
		int nextBits;
		// Each pass performs one state step and writes at most one byte, stopping when outBuf is
		// full or an EOF or error is pending.
		fillbuffer: while (outCount < outBuf.length && !pendingEOF && pendingException == null) {
			int nextByte; /* unsigned byte value */
			int repeatBase = 0;
			int repeatBits = 0;
			int runEnd = 0;
			switch (blockMode) {
				case TYPE :
					// Reads the 3-bit block header: bit 0 marks the final block and the next two
					// bits give the block type. Example: 3 means a final block with fixed trees.
					nextBits = GetBits(3);
					DumpBits(3);
					if ((nextBits & 1) != 0)
						lastBlock = true;
					
					switch (nextBits >> 1) {
						case 0 : /* uncompressed */
							// A stored block's length fields start on a byte boundary.
							DumpBitsToByte(); // throw out bits from current byte
							blockMode = LENS;
							continue fillbuffer;

						case 1 : /* compressed with fixed trees */
							// Fixed trees are built once and reused for each later fixed block
							// until FINAL clears them.
							if (fixedLengthTree == null) {
								int liLengths[] = new int[288];
								for (int liIndex = 0; liIndex <= 143; liIndex++)
									liLengths[liIndex] = 8;
								for (int liIndex = 144; liIndex <= 255; liIndex++)
									liLengths[liIndex] = 9;
								for (int liIndex = 256; liIndex <= 279; liIndex++)
									liLengths[liIndex] = 7;
								for (int liIndex = 280; liIndex <= 287; liIndex++)
									liLengths[liIndex] = 8;
								fixedLengthTree = new HuffTree(liLengths, 288, 257, cplens, cplext, 9);
							}
							if (fixedDistTree == null) {
								int diLengths[] = new int[31];
								for (int diIndex = 0; diIndex < 31; diIndex++)
									diLengths[diIndex] = 5;
								fixedDistTree = new HuffTree(diLengths, 30, 0, cpdist, cpdext, 6);
							}
							blockLengthTree = fixedLengthTree;
							blockDistTree = fixedDistTree;
							blockMode = CODES;
							continue fillbuffer;

						case 2 : /* compressed with dynamic trees */
							blockMode = TABLE;
							continue fillbuffer;

						default :
							blockMode = BAD;
					}
					continue fillbuffer;

				case STORED : /* fill output[] with copy from input */
					nextByte = GetBits(8);
					DumpBits(8);
					--copyLen;
					// If input ends inside a stored block, the block is cut short and treated as
					// the last one.
					if (AtEOF()) {
					  lastBlock = true;
					  copyLen = 0;
					}
					outBuf[outCount++] = window[windex] = (byte)nextByte;
					Adler32(nextByte);
					windex = (windex + 1) & wmask;
					// After the last stored byte, decoding moves to the next block header, or to
					// the checksum if this was the final block.
					blockMode = (copyLen > 0) ? STORED : (lastBlock ? DONE : TYPE);
					continue fillbuffer;

				case LENS :
				  copyLen = GetBits(16);
					DumpBits(16);
					// The second 16-bit field must be the ones' complement of the length. Example:
					// a length of 5 requires 0xFFFA.
					if (GetBits(16) != (copyLen ^ 0xffff)) { // complement of copyLen
						blockMode = BAD;
						continue fillbuffer;
					}
					DumpBits(16);
					blockMode = (copyLen > 0) ? STORED : (lastBlock ? DONE : TYPE);
					continue fillbuffer;

				case TABLE :
					/* number of length/distance codes */
					int liCodeNum = 257 + GetBits(5);
					DumpBits(5);
					/* number of distance codes */
					int diCodeNum = 1 + GetBits(5);
					DumpBits(5);
					/* number of bit length codes */
					int blCodeNum = 4 + GetBits(4);
					DumpBits(4);
					if (liCodeNum > 288 || diCodeNum > 30) {
						blockMode = BAD;
						continue fillbuffer;
					}
					int tableSize = liCodeNum + diCodeNum;
					if (tableSize < 19)
					  tableSize = 19;
					int table[] = new int[tableSize];
					int bitLengths[] = new int[19];
					for (int blIndex = 0; blIndex < 19; blIndex++)
					  bitLengths[blIndex] = 0;
					// Code-length code lengths arrive in the permuted order given by border; any
					// that are not sent stay 0.
					for (int blIndex = 0; blIndex < blCodeNum; blIndex++) {
						bitLengths[border[blIndex]] = GetBits(3);
						DumpBits(3);
					}
					HuffTree lengthTree = new HuffTree(bitLengths, 19, 19, null, null, 7);
					for (int liIndex = 0; liIndex < tableSize;) {
						int lengthCode;
						int exop = lengthTree.maxLook;
						int ptr = 0;
						// Walks the tree: it peeks exop&0xf bits, consumes that entry's bit count,
						// and follows Base until exop is 0, which marks a leaf symbol held in ptr.
						while ((exop & 0xe0) == 0 && exop != 0) {
							nextBits = GetBits(exop & 0xf);
							DumpBits(lengthTree.Bits[ptr + nextBits]);
							exop = lengthTree.Exop[ptr + nextBits];
							ptr = lengthTree.Base[ptr + nextBits];
						}
						if (exop != 0) {
							blockMode = BAD;
							continue fillbuffer;
						}
						lengthCode = ptr;
						if (lengthCode < 16)
							table[liIndex++] = lengthCode;
						else {
							// repeatBase: base repeat count, repeatBits: number of extra bits
							switch (lengthCode) {
								case 16 :
									repeatBase = 3;
									repeatBits = 2;
									break;
								case 17 :
									repeatBase = 3;
									repeatBits = 3;
									break;
								case 18 :
									repeatBase = 11;
									repeatBits = 7;
									break;
								default :
									blockMode = BAD;
									continue fillbuffer;
							}
							// end index of the repeated run
							runEnd = repeatBase + (liIndex + GetBits(repeatBits));
							DumpBits(repeatBits);
							if (runEnd > tableSize || (lengthCode == 16 && liIndex < 1)) {
								blockMode = BAD;
								continue fillbuffer;
							}
							if (lengthCode == 16) {
								// Code 16 repeats the previous length, so it needs at least one
								// earlier entry, which the check above enforces.
								int prevLength = table[liIndex - 1];
								do {
									table[liIndex++] = prevLength;
								} while (liIndex < runEnd);
							} else
								do
									table[liIndex++] = 0;
							while (liIndex < runEnd);
						}
					}
					blockLengthTree = new HuffTree(table, liCodeNum, 257, cplens, cplext, 9);
					// Moves the distance lengths to the start of the array so it can be reused to
					// build the distance tree.
					for (int diIndex = 0; diIndex < diCodeNum; diIndex++)
						table[diIndex] = table[liCodeNum + diIndex];
					blockDistTree = new HuffTree(table, diCodeNum, 0, cpdist, cpdext, 6);
					if (blockLengthTree.Bits == null || blockDistTree.Bits == null) {
						blockMode = BAD;
						continue fillbuffer;
					}
					// No continue here: control falls into CODES and decodes the first symbol at
					// once.
					blockMode = CODES;

				case CODES : /* output (uncompressed) */
					// walk the literal/length tree
					int ptr, distBits;
					int exop = blockLengthTree.maxLook;
					int lengthIndex = 0;
					while ((exop & 0xe0) == 0 && exop != 0) {
						nextBits = GetBits(exop & 0xf);
						DumpBits(blockLengthTree.Bits[lengthIndex + nextBits]);
						exop = blockLengthTree.Exop[lengthIndex + nextBits];
						lengthIndex = blockLengthTree.Base[lengthIndex + nextBits];
					}
					
					// The high bits of exop classify the symbol: 0 is a literal byte, 0x40 is a
					// length or distance base, and 0x60 is end of block.
					switch (exop & 0xe0) {
						case 0 : /* literal */
							int literal = lengthIndex;
							outBuf[outCount++] = window[windex] = (byte)literal;
							Adler32(literal);
							windex = (windex + 1) & wmask;
							continue fillbuffer;

						case 0x60 : /* end of block */
							blockLengthTree = null;
							blockDistTree = null;
							blockMode = lastBlock ? DONE : TYPE;
							continue fillbuffer;

						case 0x40 : /* length */
							// Adds the extra bits to the length base taken from the tree walk.
							copyLen = lengthIndex + GetBits(exop & 0xf);
							DumpBits(exop & 0xf);

							// walk the distance tree
							exop = blockDistTree.maxLook;
							ptr = 0;
							while ((exop & 0xe0) == 0 && exop != 0) {
								distBits = GetBits(exop & 0xf);
								DumpBits(blockDistTree.Bits[ptr + distBits]);
								exop = blockDistTree.Exop[ptr + distBits];
								ptr = blockDistTree.Base[ptr + distBits];
							}
							if ((exop & 0xe0) != 0x40) {
								blockMode = BAD;
								continue fillbuffer;
							}
							// The distance must itself decode to a base value (0x40), plus its
							// extra bits.
							copyOffset = ptr + GetBits(exop & 0xf);
							DumpBits(exop & 0xf);
							blockMode = COPY;
							continue fillbuffer;

						default : /* invalid code */
							blockLengthTree = null;
							blockDistTree = null;
							blockMode = BAD;
							continue fillbuffer;
					}

				case COPY : /* copy earlier bytes from the window */
					// Reads from copyOffset bytes back, with wrap-around. Example: windex 2 and
					// offset 5 with wmask 32767 read index 32765. Because one byte is copied per
					// step, an offset shorter than the length repeats bytes that were just
					// written.
					nextByte = window[(windex - copyOffset) & wmask] & 0xff;
					outBuf[outCount++] = window[windex] = (byte)nextByte;
					Adler32(nextByte);
					windex = (windex + 1) & wmask;
					if (--copyLen <= 0)
						blockMode = CODES;
					continue fillbuffer;

				case DONE : /* last block decoded, verify checksum */
					// FINAL is set before checkAdler so that a matching checksum ends the stream
					// on the next pass, while a mismatch overrides it with BAD.
					blockMode = FINAL;
					checkAdler();
					continue fillbuffer;

				case FINAL : /* finished */
					blockLengthTree = null;
					blockDistTree = null;
					fixedLengthTree = null;
					fixedDistTree = null;
					pendingEOF = true;
					return;

				case BTREE :
				case DTREE :
        // BAD and any unexpected state end decoding and report a format error, unless an earlier
        // error is already pending.
        default :
          streamError = true;
					blockMode = FINAL;
					if (pendingException == null)
					  pendingException = new FilterDataFormatException("Flate: bad input stream");
				  return;
			}
		} // end of fillbuffer loop
	}

	private void initInput() {
		// Resetting the flag makes the next fill parse the header again.
		isInit = false; // calling inflateInit is delayed
	}

}
