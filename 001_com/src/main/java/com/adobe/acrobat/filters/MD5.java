package com.adobe.acrobat.filters;

/**
 * An implementation of the MD5 message-digest algorithm.
 * It's used for producing short, fixed-length signatures of
 * typically longer blocks of data.
 */
public class MD5 implements Cloneable
{
	/**
	 * Construct an MD5 engine.
	 */
	public MD5 ()
	{
		// The constructor starts the digest through reset(), so a new instance holds the MD5
		// initial state words and a zero byte count.
		reset();
	}

	/**
	 * Clone this instance.
	 */
	public synchronized Object clone()
	{
		try {
			MD5 that = (MD5) super.clone();
			// The block and state arrays must be copied, or the clone and the original would feed
			// each other's digest; work is only scratch inside transform(), so a fresh empty array
			// is enough.
			that.block = this.block.clone();
			that.state = this.state.clone();
			that.work = new int[this.work.length];
			return that;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(); // Should never happen
		}
	}

	/**
	 * Complete an MD5 digest, and reset for a new computation.
	 */
	public byte[] digest()
	{
		return engineDigest();
	}

	/**
	 * Include the buffer in the digest, complete it,
	 * and reset for a new computation.
	 */
	public byte[] digest (byte buf[])
	{
		update (buf);
		return engineDigest();
	}

	/**
	 * Complete an MD5 digest, and reset for a new computation.
	 */
	public final synchronized byte[] engineDigest ()
	{
		// Save total number of input bytes just before padding
		int len = nBytes;
		// Position within the current 64-byte block, 0 to 63.
		int index = nBytes & 63;
		// pad out to 56 mod 64, plus 8 bytes of length, total one
		// or two 512-bit blocks
		engineUpdate (padding, 0, (index < 56 ? 56 : 120) - index);
		// The message length in bits is split into two words. For 10 bytes, block[14] = 80 and
		// block[15] = 0. These words are written after the padding, so the padding cannot
		// overwrite them.
		block[14] = (len << 3);
		block[15] = (len >>> 29);
		transform();
		byte buf[] = new byte[16];
		// Output is little-endian per state word. Byte i is byte (i & 3) of state[i >> 2], so i =
		// 5 takes bits 8 to 15 of state[1].
		for (int i = 0; i < 16; i++)
			buf[i] = (byte) ((state[i >> 2] >>> ((i & 3) << 3)) & 0xff);
		// Resetting here lets the same instance start a new digest at once.
		engineReset();
		return buf;
	}

	/**
	 * Reset this instance to computing a new MD5 signature.
	 */
	public final synchronized void engineReset()
	{
		nBytes = 0;
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
	}

	/**
	 * Include an 8 bit byte in the message digest calculation.
	 */
	public final synchronized void engineUpdate (byte b)
	{
		int index = nBytes++ & 0x3f;
		int i = index >>> 2;
		// Each byte enters at the top of its word and earlier bytes shift down, so after four
		// bytes the first one sits in the low byte. This is the same little-endian packing as the
		// word-at-a-time path.
		block[i] = (block[i] >>> 8) | ((b & 0xff) << 24);
		if (index == 63) {
			transform();
		}
	}

	/**
	 * Include a sequence of bytes in this message digest signature.
	 * 
	 * @param b the array of bytes
	 * @param off the offset into <I>b</I> of the first byte
	 * @param len the number of bytes to incorporate
	 */
	public final synchronized void engineUpdate (byte b[], int off, int len)
	{
		while (len > 0) {
			int ntodo, index = nBytes & 0x3F;

			ntodo = Math.min (len, 64 - index);

			// Word-aligned input is packed four bytes at a time; otherwise
			// bytes are shifted in one at a time up to the next word boundary.
			int offs = off - index;
			// Fast path: at a word boundary, whole words are packed directly. ntodo is rounded
			// down to a multiple of 4, and the leftover bytes go on the next pass.
			if (((index & 0x03) == 0) && (ntodo >= 4)) {
				ntodo &= ~0x03;
				int end = ntodo + index;
				for (int i = index; i < end; i += 4) {
		block[i >> 2] = (b[offs + i] & 0xFF) |
			       ((b[offs + i + 1] & 0xFF) << 8) |
			       ((b[offs + i + 2] & 0xFF) << 16) |
			       ((b[offs + i + 3] & 0xFF) << 24);
				}
			}
			else {
				// Off a word boundary, a long run takes only enough bytes to reach the boundary,
				// so the next pass can use the fast path. Runs of 12 bytes or fewer are shifted in
				// whole.
				if (ntodo > 12) {
					ntodo = 4 - (index & 3);
				}
				int end = ntodo + index;
				for (int i = index; i < end; i++) {
					int bi = i >> 2;
					block[bi] = (block[bi] >>> 8) | ((b[offs + i] & 0xFF) << 24);
				}
			}

			len -= ntodo;
			nBytes += ntodo;
			// This works out to off + ntodo, because offs was off - index.
			off = offs + (index + ntodo);

			// The block is mixed in only once all 64 bytes are present.
			if ((nBytes & 0x3F) == 0)
				transform();
		}
	}

	/**
	 * Get this algorithm's name.
	 */
	public String getAlgorithm ()
	{
		return "MD5";
	}

	private static final char hexTable[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	/**
	 * Return whether two byte arrays have equal contents
	 */
	public static boolean isEqual (byte[] arr1, byte[] arr2)
	{
		// The same reference, including both null, is equal. A null paired with a non-null array,
		// or a length mismatch, is unequal.
		if (arr1 == arr2) {
			return true;
		}
		else if (! (arr1 == null || arr2 == null) &&
		         arr1.length == arr2.length) {
			for (int i = arr1.length; i-- > 0;) {
				if (arr1[i] != arr2[i]) {
					return false;
				}
			}
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Reset for a new computation.
	 */
	public void reset ()
	{
		engineReset();
	}

	/**
	 * Return a printable representation of the bit signature in array b 
	 */
	public static String toString (byte[] b)
	{
		if (b == null) 
			return "null";
		char arr[] = new char[b.length * 2];
	        // Two uppercase hex digits per byte, so 0x3A gives "3A". An empty array gives "".
	        for (int i = b.length; i-- > 0;) {
			arr[i*2] = hexTable[(b[i] >>> 4) & 0xF];
			arr[i*2+1] = hexTable[b[i] & 0xF];
		}
		return new String (arr, 0, arr.length);
    }

	public void update (byte b[])
	{
		engineUpdate (b, 0, b.length);
	}

	public void update (byte b[], int off, int len)
	{
		engineUpdate (b, off, len);
	}
	
	public void update (byte b)
	{
		engineUpdate (b);
	}

	// Mix the block[] values into the state[] values
	private void transform()
	{
		int a, b, c, d, t, shift;
		// The rounds work on a copy, so state changes only once, in the final additions.
		System.arraycopy(state, 0, work, 0, state.length);
		for (int round = 0; round < 4; round++) {
			for (int j = round << 4, end = j + 16; j < end; j++) {
				// The four words rotate roles each step. At j = 0, a is work[0] and b is work[1];
				// at j = 1, a is work[3] and b is work[0]. The result replaces a's slot.
				a = work[ - j & 3];
				b = work[ (-j+1) & 3];
				c = work[ (-j+2) & 3];
				d = work[ (-j+3) & 3];
				shift = shiftTable[j];
				switch (round) {
				case 0:
					t = (b & c) | (~b & d);
					break;
				case 1:
					t = (b & d) | (c & ~d);
					break;
				case 2:
					t = (b ^ c ^ d);
					break;
				default:
					t = (c ^ (b | ~d));
					break;
				}
				t += block[permTable[j]] + addTable[j] + a;
				// Rotates left by the step's shift, then adds b.
				work[ - j & 3] = b + ((t << shift) | (t >>> (32 - shift)));
			}
		}
		for (int i = 0; i < 4; i++) {
			state[i] += work[i];
		}
	}

	private int block[] = new int[16];
	private int state[] = new int[4];
	private int work[] = new int[state.length];
	private int nBytes = 0;
    
	private static final int addTable[] = {
		0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee,
		0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
		0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be,
		0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
		0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa,
		0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
		0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed,
		0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
		0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c,
		0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
		0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05,
		0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
		0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039,
		0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
		0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1,
		0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 
	};
	/**
	 * Selects which of the 16 block words each of the 64 steps reads. It is filled in the static
	 * block.
	 */
	private static final byte permTable[] = new byte[64];
	private static final byte shiftTable[] = new byte[] {
		 7, 12, 17, 22,  7, 12, 17, 22,  7, 12, 17, 22, 7, 12, 17, 22,
		 5,  9, 14, 20,  5,  9, 14, 20,  5,  9, 14, 20, 5,  9, 14, 20,
		 4, 11, 16, 23,  4, 11, 16, 23,  4, 11, 16, 23, 4, 11, 16, 23,
		 6, 10, 15, 21,  6, 10, 15, 21,  6, 10, 15, 21, 6, 10, 15, 21
	};
	private static final byte[] padding = new byte[64];

	static {
		permTable[0] = (byte) 0;
		for (int i = 1; i < 16; i++)
			permTable[i] = (byte) i;
		// Entries 19, 41 and 48 are never assigned. They stay 0 from the array's default value and
		// so select word 0.
		permTable[16 ] = 1;
		permTable[17 ] = 6;
		permTable[18 ] = 11;
		permTable[20 ] = 5;
		permTable[21 ] = 10;
		permTable[22 ] = 15;
		permTable[23 ] = 4;
		permTable[24 ] = 9;
		permTable[25 ] = 14;
		permTable[26 ] = 3;
		permTable[27 ] = 8;
		permTable[28 ] = 13;
		permTable[29 ] = 2;
		permTable[30 ] = 7;
		permTable[31 ] = 12;
		permTable[32 ] = 5;
		permTable[33 ] = 8;
		permTable[34 ] = 11;
		permTable[35 ] = 14;
		permTable[36 ] = 1;
		permTable[37 ] = 4;
		permTable[38 ] = 7;
		permTable[39 ] = 10;
		permTable[40 ] = 13;
		permTable[42 ] = 3;
		permTable[43 ] = 6;
		permTable[44 ] = 9;
		permTable[45 ] = 12;
		permTable[46 ] = 15;
		permTable[47 ] = 2;
		permTable[49 ] = 7;
		permTable[50 ] = 14;
		permTable[51 ] = 5;
		permTable[52 ] = 12;
		permTable[53 ] = 3;
		permTable[54 ] = 10;
		permTable[55 ] = 1;
		permTable[56 ] = 8;
		permTable[57 ] = 15;
		permTable[58 ] = 6;
		permTable[59 ] = 13;
		permTable[60 ] = 4;
		permTable[61 ] = 11;
		permTable[62 ] = 2;
		permTable[63 ] = 9;
		// Only the first padding byte is nonzero.
		padding[0] = (byte) 0x80;
	}
};
