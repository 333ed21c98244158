/*
 * Loads the document's cross-reference information into a PDFObjMap when constructed. It starts
 * from the given offset or, with -1, from the integer that follows startxref, and parses the chain
 * of sections. A BadXRefTableException anywhere in that chain switches to XRefTableRebuilder,
 * whose trailer is installed instead. With no byte array at all, the map gets an empty trailer
 * dictionary.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------

class XRefTable {

	//Constructors:
					
							XRefTable(PDFObjStore		aStore,
									  PDFObjMap		aMap,
									  Requester		aRequest) throws Exception {
		// Passing -1 tells the other constructor to locate the start itself.
		this(aStore, aMap, -1, aRequest);
		}
								
							XRefTable(PDFObjStore		aStore,
									  PDFObjMap		aMap,
									  int			anXRefOffset,
									  Requester		aRequest) throws Exception {
		byteArray = aStore.getVByteArray().byteArrayValue(aRequest);
		store = aStore;
		map = aMap;
		if (byteArray != null) {
			try {
				if (anXRefOffset == -1)
					anXRefOffset = findXRefStart(aStore, aRequest);
				lastXRefSection = new XRefSection(aStore, aMap, byteArray, anXRefOffset, true, aRequest);
				}
			catch (BadXRefTableException anExc) {
				rebuildInfo = new XRefTableRebuilder(byteArray, aStore, aMap, aRequest);
				aMap.setTrailerRef(rebuildInfo.trailer);
				}
			}
		else {
			// The empty dictionary keeps a trailer reference present in the map even without
			// document bytes.
			PDFDict trailerDict = new PDFDict(new String[]{}, new PDFObj[]{});
			aMap.setTrailerRef(new PDFDirectObj(aStore, trailerDict));
			}
		}
	
	// Creation utilities:
	
	private static int					findXRefStart(PDFObjStore aStore, Requester aRequest) throws Exception {
		ByteArray theByteArray = aStore.getVByteArray().byteArrayValue(aRequest);
		if (theByteArray != null) {
			int theStartingCharOff;
			
			// A result of -1 means the keyword was not found, which is treated like a malformed
			// table and leads to the rebuild.
			theStartingCharOff = theByteArray.findString(startxref_K, -1, 1024, false, -1);
			if (theStartingCharOff == -1)
				throw new BadXRefTableException();
			else {
				InputStream theIS;
				Tokenizer theTok;
			
				theIS = theByteArray.getByteStream(theStartingCharOff);
				theTok = new Tokenizer(theIS);
				try {
					theTok.nextToken();
					// The tokenizer starts at the found offset, so the first token must be
					// startxref itself and the next an integer offset.
					if (theTok.type() != Tokenizer.kKeyword || !theTok.literalValue().equals(startxref_K))
						throw new BadXRefTableException();
					theTok.nextToken();
					if (theTok.type() == Tokenizer.kInteger)
						return theTok.integerValue();
					else
						throw new BadXRefTableException();
					}
				finally {
					theTok.close();
					}
				}
			}
		// Reached only when the store has no byte array.
		return -1;
		}
	
	// Data members:
	
	private ByteArray					byteArray;
	private PDFObjStore					store;
	private PDFObjMap					map;
	private XRefSection					lastXRefSection;
	private XRefTableRebuilder			rebuildInfo;

	// Parsing constants:

	private static final String 		xref_K = "xref";
		private static final String 		trailer_K	= "trailer";
			private static final String 		Size_K			= "Size";
			private static final String 		Prev_K			= "Prev";
		private static final String 		startxref_K	= "startxref";

	// Keys:

	private static final String 		Catalog_K = "Catalog";
	private static final String 		Info_K = "Info";

	}

//----------------------------------------------------------------------------------------------------------------
