/*
 * Gives immutable arithmetic on sets of byte offsets, used to track which bytes are still missing
 * or not yet requested. Every result is built from this set's ranges in their order, so the ranges
 * stay sorted and apart. That lets getEnclosingRange read just the first and last. The universal
 * range stands for a file of unknown length, and toRangeString turns a set into an HTTP Range
 * header value.
 */
package com.adobe.acrobat.bytearray;

import java.util.Vector;

//----------------------------------------------------------------------------------------------------------------
//	A set of bytes of a file: contiguous ranges in order, apart from one another. A ByteRange is
//	never changed; subtract and truncate give new ones.
//----------------------------------------------------------------------------------------------------------------

public class ByteRange {

	// The last byte of the universal range, which stands for the whole file however long it is.
	static final int					kLastByte = Integer.MAX_VALUE - 1;

	public								ByteRange(ContiguousByteRange aRange) {
		ranges = new Vector();
		ranges.addElement(aRange);
		}

	/**
	 * Takes aRanges as its own without copying. It is only given vectors that truncate and
	 * subtract have just built.
	 */
	private								ByteRange(Vector aRanges) {
		ranges = aRanges;
		}

	public static ByteRange				getUniversalByteRange() {
		return new ByteRange(new ContiguousByteRange(0, kLastByte));
		}

	// Access:

	public boolean						isEmpty() {
		return ranges.isEmpty();
		}

	public boolean						isUniversal() {
		// Only a single range from 0 to kLastByte counts; the same bytes split into two ranges
		// would not.
		if (ranges.size() != 1)
			return false;
		ContiguousByteRange theRange = range(0);
		return theRange.getStart() == 0 && theRange.getEnd() == kLastByte;
		}

	public int							getLength() {
		int theLength = 0;
		for (int i = 0; i < ranges.size(); i++)
			theLength += range(i).getLength();
		return theLength;
		}

	// From the first byte to the last; null when empty.
	public ContiguousByteRange			getEnclosingRange() {
		if (ranges.isEmpty())
			return null;
		// Relies on the ranges being in order, and includes the gaps between them.
		return new ContiguousByteRange(range(0).getStart(), range(ranges.size() - 1).getEnd());
		}

	// The value of an HTTP Range header, such as "bytes=0-99,200-"; a range running to the
	// universal end is left open.
	public String						toRangeString() {
		StringBuffer theBuf = new StringBuffer("bytes=");
		for (int i = 0; i < ranges.size(); i++) {
			ContiguousByteRange theRange = range(i);
			if (i > 0)
				theBuf.append(',');
			theBuf.append(theRange.getStart()).append('-');
			// For example, ranges 0..99 and 200..kLastByte give bytes=0-99,200-.
			if (theRange.getEnd() != kLastByte)
				theBuf.append(theRange.getEnd());
			}
		return theBuf.toString();
		}

	// Arithmetic:

	// The bytes before anEnd.
	public ByteRange					truncate(int anEnd) {
		Vector theRanges = new Vector();
		for (int i = 0; i < ranges.size(); i++) {
			ContiguousByteRange theRange = range(i);
			// Ranges wholly before anEnd are kept, one that straddles it is cut to end at anEnd -
			// 1, and later ones are dropped. So 0..99,200..299 truncated at 250 gives
			// 0..99,200..249.
			if (theRange.getEnd() < anEnd)
				theRanges.addElement(theRange);
			else if (theRange.getStart() < anEnd)
				theRanges.addElement(new ContiguousByteRange(theRange.getStart(), anEnd - 1));
			}
		return new ByteRange(theRanges);
		}

	// These bytes without those of aRange.
	public ByteRange					subtract(ContiguousByteRange aRange) {
		Vector theRanges = new Vector();
		for (int i = 0; i < ranges.size(); i++) {
			ContiguousByteRange theRange = range(i);
			// A range apart from aRange is kept whole. One that overlaps keeps at most a piece on
			// each side, in that order, so the list stays sorted.
			if (theRange.getEnd() < aRange.getStart() || theRange.getStart() > aRange.getEnd())
				theRanges.addElement(theRange);
			else {
				// For example, 0..99 minus 40..59 leaves 0..39 then 60..99, while a range lying
				// inside aRange leaves nothing.
				if (theRange.getStart() < aRange.getStart())
					theRanges.addElement(new ContiguousByteRange(theRange.getStart(), aRange.getStart() - 1));
				if (theRange.getEnd() > aRange.getEnd())
					theRanges.addElement(new ContiguousByteRange(aRange.getEnd() + 1, theRange.getEnd()));
				}
			}
		return new ByteRange(theRanges);
		}

	private ContiguousByteRange			range(int i) {
		return (ContiguousByteRange)ranges.elementAt(i);
		}

	private Vector						ranges;

	}

//----------------------------------------------------------------------------------------------------------------
