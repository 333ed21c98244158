/*
 * Works out, as a derived value, the PDFFilter array that turns a stream's stored bytes into
 * usable data. compute reads the stream dictionary through the reference, and filterRulesValue
 * returns the array after handleRequest. PDFFilteredStreamFactory applies such an array front to
 * back.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.FilterParams;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

import java.util.Vector;

//----------------------------------------------------------------------------------------------------------------
//	The decoders a stream's data goes through, in order: the decryption of an encrypted file's
//	stream, then, for filtered data, those its Filter and DecodeParms entries name (FFilter and
//	FDecodeParms for an external file's data).
//----------------------------------------------------------------------------------------------------------------

class VFilterRules extends VValue {

	// Constructor:

										VFilterRules(PDFReference aRef, boolean isFiltered, boolean isInlineImage) {
		ref = aRef;
		filtered = isFiltered;
		inlineImage = isInlineImage;
		}

	static VFilterRules					getVFilterRules(PDFReference aRef, boolean isFiltered, boolean isInlineImage) {
		return new VFilterRules(aRef, isFiltered, isInlineImage);
		}

	// VValue:

	protected final void				compute(Requester aRequest) throws Exception {
		PDFDict theDict = ref.dictValue(aRequest);
		// A dictionary with an F entry keeps its data in an external file. That data is not
		// decrypted, and its filters are read from FFilter and FDecodeParms.
		boolean isExternal = theDict.hasKey(F_K);
		Vector theFilters = new Vector();
		if (theDict.cryptKey != null && !isExternal)
			theFilters.addElement(new PDFFilter(theDict.cryptKey));
		PDFObj theNames = theDict.get(isExternal ? FFilter_K : Filter_K);
		if (filtered && theNames != null) {
			PDFObj theParms = theDict.get(isExternal ? FDecodeParms_K : DecodeParms_K);
			theNames = theNames.resolve(aRequest);
			// Filter may be one name or an array; with an array, DecodeParms is read as an array
			// and paired by index. For example, Filter [/FlateDecode /RunLengthDecode] with
			// DecodeParms [<< /Predictor 12 >> null] gives Flate with a predictor, then RunLength
			// with no parameters.
			if (theNames instanceof PDFArray) {
				PDFArray theArray = (PDFArray)theNames;
				PDFArray theParmsArray = theParms == null ? null : theParms.arrayValue(aRequest);
				for (int i = 0; i < theArray.size(); i++)
					theFilters.addElement(makeFilter(theArray.get(i), theParmsArray == null ? null : theParmsArray.get(i), aRequest));
				}
			else
				theFilters.addElement(makeFilter(theNames, theParms, aRequest));
			}
		// With no key and no filter names the array is empty, and the data passes through
		// unchanged.
		filterRules = new PDFFilter[theFilters.size()];
		theFilters.copyInto(filterRules);
		}

	private PDFFilter					makeFilter(PDFObj aName, PDFObj aParms, Requester aRequest) throws Exception {
		String theName = aName.nameValue(aRequest);
		// Inline images may use short names, so "Fl" becomes "FlateDecode"; a name with no short
		// form is kept as it is.
		if (inlineImage)
			for (int i = 0; i < kAbbreviations.length; i += 2)
				if (theName.equals(kAbbreviations[i]))
					theName = kAbbreviations[i + 1];
		FilterParams theParams = new FilterParams();
		// Parameters that are not a dictionary, such as a null object, leave the parameters empty.
		if (aParms != null && aParms.resolve(aRequest) instanceof PDFDict) {
			PDFDict theParmsDict = aParms.dictValue(aRequest);
			for (int i = 0; i < kParmKeys.length; i += 2)
				if (theParmsDict.hasKey(kParmKeys[i]))
					theParams.put(kParmKeys[i + 1], new Integer(theParmsDict.get(kParmKeys[i]).integerValue(aRequest)));
			}
		// Names other than FlateDecode and RunLengthDecode throw here, so compute fails for such a
		// stream.
		return new PDFFilter(theName, theParams);
		}

	// Access:

	PDFFilter[]							filterRulesValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return filterRules;
		}

	// Data members:

	private PDFReference				ref;
	private boolean						filtered;
	private boolean						inlineImage;
	private PDFFilter[]					filterRules;

	// Keys:

	private static final String 		F_K = "F";
	private static final String 		Filter_K = "Filter";
	private static final String 		DecodeParms_K = "DecodeParms";
	private static final String 		FFilter_K = "FFilter";
	private static final String 		FDecodeParms_K = "FDecodeParms";

	// DecodeParms keys, each with the FilterParams key it goes under:
	private static final String[]		kParmKeys = {
		"Predictor", FilterParams.Predictor_K,
		"Columns", FilterParams.Cols_K,
		"Colors", FilterParams.Components_K,
		"BitsPerComponent", FilterParams.BitsPerComponent_K
		};

	// The short filter names of inline images, each with its full name:
	private static final String[]		kAbbreviations = {
		"AHx", "ASCIIHexDecode", "A85", "ASCII85Decode", "LZW", "LZWDecode", "Fl", "FlateDecode",
		"RL", "RunLengthDecode", "CCF", "CCITTFaxDecode", "DCT", "DCTDecode"
		};

	}

//----------------------------------------------------------------------------------------------------------------
