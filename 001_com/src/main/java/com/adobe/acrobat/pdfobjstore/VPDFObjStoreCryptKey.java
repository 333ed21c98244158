/*
 * Derives the document key from the trailer. compute reads the trailer through the store and, when
 * an Encrypt entry is present, builds a PDFObjStoreCryptKey from the Encrypt dictionary and the
 * first ID string. peObjStoreCryptKeyValue returns the key after handleRequest.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.pdfobjstore.security.PDFObjStoreCryptKey;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------
//	The document key, made with the empty password from the trailer's Encrypt and ID entries; null
//	when the trailer has no Encrypt entry.
//----------------------------------------------------------------------------------------------------------------

public class VPDFObjStoreCryptKey extends VValue {

	// Constructor:

									VPDFObjStoreCryptKey(PDFObjStore aStore) {
		store = aStore;
		}

	// VValue:

	protected final void			compute(Requester aRequest) throws Exception {
		PDFDict theTrailer = store.getVTrailerDict().pdfReferenceValue(aRequest).dictValue(aRequest);
		PDFObj theEncrypt = theTrailer.get(Encrypt_K);
		// Cleared first, so recomputing for a trailer without Encrypt yields null rather than an
		// older key.
		key = null;
		if (theEncrypt != null) {
			PDFObj theIDs = theTrailer.get(ID_K);
			byte[] theID = new byte[0];
			// Only the first string of the ID array is used; with no ID entry, an empty array is
			// passed in its place.
			if (theIDs != null)
				theID = theIDs.arrayValue(aRequest).get(0).bytesValue(aRequest);
			key = new PDFObjStoreCryptKey(theEncrypt.dictValue(aRequest), theID, new byte[0], aRequest);
			}
		}

	// Access:

	public PDFObjStoreCryptKey		peObjStoreCryptKeyValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return key;
		}

	// Data members:

	private PDFObjStore				store;
	private PDFObjStoreCryptKey		key;

	private static final String 	Encrypt_K = "Encrypt";
	private static final String 	ID_K = "ID";

	}

//----------------------------------------------------------------------------------------------------------------
