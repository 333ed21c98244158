/*
 * Looks only at the file's first kHeadLength bytes. The tokens must read as integer, integer and
 * the keyword obj, and one object is then parsed from there. dict is set only when that object is
 * a dictionary with a Linearized key and an L equal to the current length, so every early return
 * leaves it null.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

//----------------------------------------------------------------------------------------------------------------
//	The linearization dictionary: the first object of a file laid out for reading page by page.
//	Its L entry is the file's length; a file updated since then is read as not linearized.
//----------------------------------------------------------------------------------------------------------------

public class LinearizerInfo {

	// Constructor:

										LinearizerInfo(Requester aRequest, PDFObjStore aStore) throws Exception {
		ByteArray theByteArray = aStore.getVByteArray().byteArrayValue(aRequest);
		// With no byte array, dict stays null.
		if (theByteArray == null)
			return;
		// Reading at most the first 1024 bytes bounds the cost of this check for a file of any
		// size.
		Tokenizer theTok = new Tokenizer(theByteArray.getByteStream(0, kHeadLength));
		PDFObj theObj = null;
		try {
			theTok.nextToken();
			if (theTok.type() != Tokenizer.kInteger)
				return;
			theTok.nextToken();
			if (theTok.type() != Tokenizer.kInteger)
				return;
			theTok.nextToken();
			if (theTok.type() != Tokenizer.kKeyword || !theTok.literalValue().equals(obj_K))
				return;
			theTok.nextToken();
			theObj = PDFObj.read(aStore, theTok, theByteArray, 0, false);
			}
		catch (Exception anExc) {
			return;		// a first object longer than the head: not a linearization dictionary
			}
		finally {
			// Closed on every path, including the early returns above.
			theTok.close();
			}
		if (theObj instanceof PDFDict) {
			PDFDict theDict = (PDFDict)theObj;
			PDFObj theLength = theDict.get(L_K);
			// For a remote file, getLength may wait until the length is known, which can mean
			// fetching the whole file when the server gives none.
			if (
				theDict.hasKey(Linearized_K)
			 && theLength != null
			 && theLength.integerValue(aRequest) == theByteArray.getLength()
			 )
				dict = theDict;
			}
		}

	// Access:

	// null when the file is not linearized.
	public PDFDict						getLinearizationDict() {
		return dict;
		}

	// Data members:

	private PDFDict						dict;

	private static final int			kHeadLength = 1024;
	private static final String 		obj_K = "obj";
	private static final String 		Linearized_K = "Linearized";
	private static final String 		L_K = "L";

	}

//----------------------------------------------------------------------------------------------------------------
