/*
 * Wraps a byte array held by the caller, using the array as given rather than a copy. Each stream
 * is a fresh ByteArrayInputStream over a slice of it.
 */
package com.adobe.acrobat.bytearray;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	Bytes held in memory.
//----------------------------------------------------------------------------------------------------------------

public class MemoryByteArray extends ByteArray {

	public								MemoryByteArray(byte[] aBytes) {
		bytes = aBytes;
		}

	public int							getLength() {
		return bytes.length;
		}

	public InputStream					getByteStream(int anOffset, int aLength) {
		// The offset is clamped so that an offset past the end gives an empty stream: 10 bytes
		// with offset 15 give offset 10 and length 0.
		int theOffset = Math.min(anOffset, bytes.length);
		int theLength = bytes.length - theOffset;
		// -1, or a length beyond what remains, keeps the rest of the array.
		if (aLength != -1 && aLength < theLength)
			theLength = aLength;
		return new ByteArrayInputStream(bytes, theOffset, theLength);
		}

	private byte[]						bytes;

	}

//----------------------------------------------------------------------------------------------------------------
