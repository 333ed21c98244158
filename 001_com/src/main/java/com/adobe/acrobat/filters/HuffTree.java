/*
 * Builds the tables in one constructor pass. It counts the codes of each length, gives up on an
 * over-subscribed set, assigns canonical codes and reverses their bits. It then sizes a sub-table
 * for each root slot whose codes run longer than root bits. Last, it fills every slot each code
 * can reach. Shorter codes are repeated in every slot whose low bits match them, so one peek of
 * maxLook bits always lands on a usable entry.
 */
package com.adobe.acrobat.filters;

/**
 * Lookup table for one canonical Huffman code of RFC1951, as FlateInputStream walks it. A walk
 * starts by peeking maxLook bits; the entry at ptr + bits tells how many bits it consumes (Bits),
 * what it is (Exop) and its value or link (Base). Exop 0 is a symbol below s whose value is in
 * Base, 0x60 ends a block, 0x40 plus the extra-bit count is a length or distance whose base value
 * is in Base, 1 to 15 links a sub-table of that many bits that starts at Base, and 0x80 marks a
 * code that the lengths leave unused. Bits stays null when the lengths are over-subscribed.
 */
class HuffTree {
	private static final int MAXLEN = 15;
	private static final int INVALID = 0x80;

	int maxLook;
	int Bits[];
	int Exop[];
	int Base[];

	/**
	 * lengths[0..n-1] are the code lengths of symbols 0..n-1. Symbols from s on take their base
	 * value and extra-bit count from base[sym - s] and extra[sym - s]. maxBits bounds the root
	 * table.
	 */
	HuffTree(int lengths[], int n, int s, short base[], byte extra[], int maxBits) {
		int count[] = new int[MAXLEN + 1];
		int maxLen = 0;
		for (int i = 0; i < n; i++) {
			// Symbols of length 0 are counted in count[0], which the checks below ignore.
			count[lengths[i]]++;
			if (lengths[i] > maxLen)
				maxLen = lengths[i];
		}
		// An over-subscribed code can't be decoded; an incomplete one leaves INVALID slots.
		int left = 1;
		for (int len = 1; len <= MAXLEN; len++) {
			// left is how many codes of this length are still free: lengths {1,1,1} leave 2 - 3 =
			// -1, which is over-subscribed.
			left = (left << 1) - count[len];
			if (left < 0)
				return;
		}
		// The root table's width is the longest code, capped at maxBits, and at least 1 so the
		// table has two slots.
		int root = Math.max(1, Math.min(maxBits, maxLen));
		maxLook = root;

		// First code of each length, then each symbol's code bit-reversed, since bits arrive
		// LSB-first.
		int nextCode[] = new int[MAXLEN + 2];
		// Gives canonical first codes: one code of length 1 and two of length 2 get 0, then 10 and
		// 11.
		for (int len = 1; len <= MAXLEN; len++)
			nextCode[len + 1] = (nextCode[len] + count[len]) << 1;
		int rev[] = new int[n];
		int subBits[] = new int[1 << root];
		for (int sym = 0; sym < n; sym++) {
			int len = lengths[sym];
			if (len == 0)
				continue;
			int code = nextCode[len]++;
			// Reverses the len-bit code, so code 110 of length 3 becomes 011.
			for (int i = 0; i < len; i++)
				rev[sym] = (rev[sym] << 1) | ((code >> i) & 1);
			int low = rev[sym] & ((1 << root) - 1);
			// Records, for each root slot, the longest code sharing those low bits, which sets
			// that slot's sub-table width.
			if (len - root > subBits[low])
				subBits[low] = len - root;
		}

		// For example, root 9 with one slot needing 3 more bits gives 512 + 8 = 520 entries.
		int size = 1 << root;
		for (int i = 0; i < subBits.length; i++)
			if (subBits[i] > 0)
				size += 1 << subBits[i];
		Bits = new int[size];
		Exop = new int[size];
		Base = new int[size];
		for (int i = 0; i < size; i++) {
			// Every slot starts as unused and consuming one bit, so a slot no code fills is still
			// recognised.
			Bits[i] = 1;
			Exop[i] = INVALID;
		}
		int subStart[] = new int[1 << root];
		int next = 1 << root;
		for (int i = 0; i < subBits.length; i++)
			if (subBits[i] > 0) {
				// A link slot consumes the root bits, with the sub-table's width in Exop and its
				// start in Base.
				Bits[i] = root;
				Exop[i] = subBits[i];
				Base[i] = subStart[i] = next;
				next += 1 << subBits[i];
			}

		for (int sym = 0; sym < n; sym++) {
			int len = lengths[sym];
			if (len == 0)
				continue;
			int start = 0;
			int bits = len;
			int index = rev[sym];
			if (len > root) {
				start = subStart[rev[sym] & ((1 << root) - 1)];
				bits = len - root;
				index = rev[sym] >> root;
			}
			int step = 1 << bits;
			// A code fills every slot of its table whose low bits equal it, stepping by 2^bits. A
			// 2-bit code in a 3-bit root table fills 2 slots.
			int end = start + (len > root ? 1 << subBits[rev[sym] & ((1 << root) - 1)] : 1 << root);
			for (int i = start + index; i < end; i += step) {
				Bits[i] = bits;
				if (sym < s) {
					// Symbols below 256 are literals; any symbol from 256 to s - 1 is marked as
					// the end of a block.
					Exop[i] = sym < 256 ? 0 : 0x60;
					Base[i] = sym;
				} else {
					Exop[i] = 0x40 + (extra[sym - s] & 0xff);
					Base[i] = base[sym - s];
				}
			}
		}
	}
}
