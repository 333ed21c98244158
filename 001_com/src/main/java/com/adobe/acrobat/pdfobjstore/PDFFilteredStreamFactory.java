/*
 * Opens a fresh stream from the source on each call and wraps it with the decoders in array order,
 * so filters[0] works on the raw bytes; with decryption then FlateDecode, the bytes are decrypted
 * and then inflated.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.util.StreamFactory;

import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	Another factory's data, through decoders in order.
//----------------------------------------------------------------------------------------------------------------

class PDFFilteredStreamFactory extends StreamFactory {

										PDFFilteredStreamFactory(StreamFactory aSource, PDFFilter[] aFilters) {
		source = aSource;
		filters = aFilters;
		}

	public InputStream					getInputStream() throws Exception {
		InputStream theIS = source.getInputStream();
		// With an empty array, the source's stream is returned unchanged.
		for (int i = 0; i < filters.length; i++)
			theIS = filters[i].decode(theIS);
		return theIS;
		}

	private StreamFactory				source;
	private PDFFilter[]					filters;

	}

//----------------------------------------------------------------------------------------------------------------
