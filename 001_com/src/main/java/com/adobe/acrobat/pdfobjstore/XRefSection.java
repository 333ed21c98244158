/*
 * Parses one classic cross-reference section at a byte offset: the xref keyword, then subsections
 * of object entries loaded into the PDFObjMap, then the trailer dictionary. When that trailer has
 * a Prev offset, the older section there is parsed recursively, forming a chain from newest to
 * oldest. A shared set of visited offsets stops the chain from looping. Any deviation from the
 * expected token layout raises BadXRefTableException.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

//----------------------------------------------------------------------------------------------------------------

class XRefSection {

	//Constructor:
								
										XRefSection(PDFObjStore		aStore,
													PDFObjMap		aMap,
													ByteArray		aByteArray,
													int				anOffset,
													boolean			doesSetTrailer,
													Requester		aRequest) throws Exception {
		// The package-visible constructor starts a new, empty visited set for each chain.
		this(aStore, aMap, aByteArray, anOffset, doesSetTrailer, aRequest, new HashSet());
		}

	private								XRefSection(PDFObjStore		aStore,
													PDFObjMap		aMap,
													ByteArray		aByteArray,
													int				anOffset,
													boolean			doesSetTrailer,
													Requester		aRequest,
													Set				aVisitedOffsets) throws Exception {
		// A repeated offset means the Prev links form a cycle; for example, 500 pointing to 300
		// and 300 back to 500 fails on the second visit of 500.
		if (!aVisitedOffsets.add(new Integer(anOffset)))
			throw new BadXRefTableException();
		InputStream theIS = aByteArray.getByteStream(anOffset);
		Tokenizer theTok = new Tokenizer(theIS);
		PDFDict theDict;
	
		try {
			theTok.nextToken();
			if (theTok.type() != Tokenizer.kKeyword || !theTok.literalValue().equals(xref_K))
				throw new BadXRefTableException();
			theTok.nextToken();
			loadMap(theTok, aMap);
			// Steps past the trailer keyword that stopped loadMap, so the dictionary is read from
			// its first token.
			theTok.nextToken();
			theDict = PDFObj.read(aStore, theTok, aByteArray, anOffset, false).dictValue(aRequest);
			}
		finally {
			theTok.close();
			}
		trailer = new PDFDirectObj(aStore, theDict);
		// Only the section reached from XRefTable installs its trailer in the map; sections
		// reached through Prev pass false.
		if (doesSetTrailer)
			aMap.setTrailerRef(trailer);
		if (theDict.hasKey(Prev_K)) {
			PDFObj thePrevRef = theDict.get(Prev_K);
			if (thePrevRef != null) {
				int thePrevOffset;
				// Prev must be a direct integer; any other object type is rejected.
				if (thePrevRef instanceof PDFInteger)
					thePrevOffset = ((PDFInteger)thePrevRef).integerValue();
				else
					throw new BadXRefTableException();
				prevSection = new XRefSection(aStore, aMap, aByteArray, thePrevOffset, false, aRequest, aVisitedOffsets);
				}
			}
		else
			prevSection = null;
		}
	
	private void						loadMap(Tokenizer aTok, PDFObjMap aMap) throws Exception {
		// Entered with the tokenizer on the first subsection header; each pass reads a start
		// number and a count, then that many entries, until the trailer keyword.
		while (aTok.type() != Tokenizer.kKeyword || !aTok.literalValue().equals(trailer_K)) {
			int theStartingObjectNumber, theObjectCount;
			int theObjectNumber;
			int theOffset;
			short theGeneration;
		
			if (aTok.type() != Tokenizer.kInteger)
				throw new BadXRefTableException();
			theStartingObjectNumber = aTok.integerValue();
			aTok.nextToken();
			if (aTok.type() != Tokenizer.kInteger)
				throw new BadXRefTableException();
			theObjectCount = aTok.integerValue();
			// A header of 0 3 fills objects 0, 1 and 2; a count of 0 fills none.
			for (
				 theObjectNumber =  theStartingObjectNumber;
					theObjectNumber < theStartingObjectNumber + theObjectCount;
				 theObjectNumber += 1
				 ) {
				aTok.nextToken();		
				if (aTok.type() != Tokenizer.kInteger)
					throw new BadXRefTableException();
				theOffset = aTok.integerValue();
				aTok.nextToken();
				if (aTok.type() != Tokenizer.kInteger)
					throw new BadXRefTableException();
				theGeneration = (short)aTok.integerValue();
				aTok.nextToken();
				if (aTok.type() != Tokenizer.kKeyword)
					throw new BadXRefTableException();
				// The two map calls take offset and generation in opposite orders.
				if (aTok.literalValue().equals(f_K))
					aMap.fillFreeEntry(theObjectNumber, theOffset, theGeneration);
				else if (aTok.literalValue().equals(n_K))
					aMap.fillInUseEntry(theObjectNumber, theGeneration, theOffset);
				else
					throw new BadXRefTableException();
				}
			// Moves to the next subsection header or to the trailer keyword.
			aTok.nextToken();
			}
		}
			
	// Data members:
	
	PDFReference					trailer;
	XRefSection						prevSection;
	
	// Constants:

	static final int 					kXRefEntrySize	= 20;

	// Parsing constants:

	private static final String 		xref_K = "xref";
		private static final String 		trailer_K = "trailer";
			private static final String 		Prev_K	= "Prev";
		private static final String 		f_K			= "f";
		private static final String 		n_K			= "n";

	}

//----------------------------------------------------------------------------------------------------------------
