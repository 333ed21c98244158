/*
 * Opens a stream's raw bytes straight from a byte array each time it is asked, with no decoding;
 * such a factory can serve as the source of a PDFFilteredStreamFactory.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.pe.util.StreamFactory;

import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	Bytes of a byte array as they stand: from an offset to the end, or, bounded, a count of them.
//----------------------------------------------------------------------------------------------------------------

class PDFUnfilteredStreamFactory extends StreamFactory {

										PDFUnfilteredStreamFactory(ByteArray aByteArray, int anOffset) {
		// The short form is always unbounded.
		this(aByteArray, anOffset, -1, false);
		}

										PDFUnfilteredStreamFactory(ByteArray aByteArray, int anOffset, int aLength, boolean isBounded) {
		byteArray = aByteArray;
		offset = anOffset;
		// The length is kept only when bounded; for example (array, 100, 250, false) still reads
		// from 100 with length -1.
		length = isBounded ? aLength : -1;
		}

	public InputStream					getInputStream() throws Exception {
		return byteArray.getByteStream(offset, length);
		}

	private ByteArray					byteArray;
	private int							offset;
	private int							length;

	}

//----------------------------------------------------------------------------------------------------------------
