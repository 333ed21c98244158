/*
 * Holds one step of stream decoding and wraps an input stream with it: either decryption with a
 * per-object key, or a FlateDecode or RunLengthDecode filter with its parameters. A decoding chain
 * is an array of these, and each decode call adds one layer around the stream it is given.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.FilterParams;
import com.adobe.acrobat.filters.FlateInputStream;
import com.adobe.acrobat.filters.RunLengthInputStream;
import com.adobe.acrobat.filters.TIFFInputStream;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;

import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	One decoder of a stream's data: a filter with its parameters, or the decryption of one object.
//----------------------------------------------------------------------------------------------------------------

class PDFFilter {

	// Constructors:

										PDFFilter(String aName, FilterParams aParams) throws Exception {
		// Only these two names are accepted, so an unsupported filter fails when the rule is built
		// rather than when data is read.
		if (!aName.equals(FlateDecode_K) && !aName.equals(RunLengthDecode_K))
			throw new Exception("No decoder for the filter " + aName);
		name = aName;
		params = aParams;
		}

										PDFFilter(PDFObjCryptKey aCryptKey) {
		cryptKey = aCryptKey;
		}

	// Decoding:

	InputStream							decode(InputStream anIS) {
		// A decryption step has no name, so the key is tested before the name is looked at.
		if (cryptKey != null)
			return cryptKey.decrypt(anIS);
		if (name.equals(RunLengthDecode_K))
			return new RunLengthInputStream(anIS, params);
		InputStream theIS = new FlateInputStream(anIS, params);
		// Example: a Predictor of 12 wraps the inflated stream in a TIFFInputStream, while a
		// missing Predictor or a Predictor of 1 leaves the inflated stream as it is.
		Integer thePredictor = (Integer)params.get(FilterParams.Predictor_K);
		if (thePredictor != null && thePredictor.intValue() > 1)
			theIS = new TIFFInputStream(theIS, params);
		return theIS;
		}

	// Data members:

	private String						name;
	private FilterParams				params;
	private PDFObjCryptKey				cryptKey;

	private static final String 		FlateDecode_K = "FlateDecode";
	private static final String 		RunLengthDecode_K = "RunLengthDecode";

	}

//----------------------------------------------------------------------------------------------------------------
