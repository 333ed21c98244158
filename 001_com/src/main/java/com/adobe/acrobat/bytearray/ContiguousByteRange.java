/*
 * Holds an immutable pair of inclusive offsets. It is the building block of ByteRange and the
 * target of ByteCache.addBytes. The constructor stores both ends as given, without checking their
 * order.
 */
package com.adobe.acrobat.bytearray;

//----------------------------------------------------------------------------------------------------------------
//	The bytes from a start to an end, both included.
//----------------------------------------------------------------------------------------------------------------

public class ContiguousByteRange {

	public								ContiguousByteRange(int aStart, int anEnd) {
		start = aStart;
		end = anEnd;
		}

	// Access:

	public int							getStart() {
		return start;
		}

	public int							getEnd() {
		return end;
		}

	public int							getLength() {
		// Both ends count, so 10..19 holds 10 bytes.
		return end - start + 1;
		}

	// The bytes of this range from aStart on; null when none are left.
	public ContiguousByteRange			decapitate(int aStart) {
		// Returns this rather than a new range when nothing is cut off, which works because a
		// range never changes after construction.
		if (aStart <= start)
			return this;
		if (aStart > end)
			return null;
		return new ContiguousByteRange(aStart, end);
		}

	private int							start;
	private int							end;

	}

//----------------------------------------------------------------------------------------------------------------
