/*
 * Resolves one indirect object reference to its parsed value. It looks the reference's id and
 * generation up in the store's object map, reads the bytes at the mapped offset and parses them.
 * It decrypts with a per-object key unless the map exempts the object. The value is produced on
 * demand through computePDFObj, which the VPDFObj base stores as its result.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.acrobat.pdfobjstore.security.PDFObjStoreCryptKey;
import com.adobe.acrobat.pdfobjstore.security.SecurityHandler;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;

import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------

class VIndirectObjResolution extends VPDFObj implements DependencyInspectorFriend {

	// Constructor:

											VIndirectObjResolution(PDFIndirectObj aRef) {
		ref = aRef;
		}
	
	// Derivation:
	
	protected final PDFObj					computePDFObj(Requester aRequest) throws Exception {
		PDFObjStore theStore;
		PDFObjMap theMap;
		int theID;
		short theGeneration;
		int theOffset;
		PDFObjStoreCryptKey theObjStoreCryptKey;
		PDFObjCryptKey theObjCryptKey;
		ByteArray theByteArray;
		int theLength;
		InputStream theIS;
		Tokenizer theTok;
		PDFObj theObj;
		
		theStore = ref.store;
		theMap = theStore.getMap(aRequest);
		theID = ref.getID();
		theGeneration = ref.getGeneration();
		// An offset of -1 means the map has no entry for this id and generation, and the reference
		// then resolves to the PDF null object rather than failing.
		theOffset = theMap.getIndirectObjectOffset(theID, theGeneration);
		if (theOffset == -1)
			return PDFNull.getPDFNull();
		if (theMap.shouldResistDecryption(theID))
			theObjStoreCryptKey = null;
		else {
			// The password check runs before any bytes are read, so with an incorrect password
			// every object the map does not exempt fails here.
			if (!SecurityHandler.getPasswordCorrectBoolean(theStore).booleanValue(aRequest))
				throw new Exception("Incorrect password");
			theObjStoreCryptKey = theStore.getVPDFObjStoreCryptKey().peObjStoreCryptKeyValue(aRequest);
			}
		theObjCryptKey = null;
		theByteArray = theStore.getVByteArray().byteArrayValue(aRequest);
		theLength = theMap.getIndirectObjectLength(theID, theGeneration);
		if (theObjStoreCryptKey != null)
			theObjCryptKey = new PDFObjCryptKey(theObjStoreCryptKey, theID, theGeneration);
		// The stream covers only the length the map recorded, starting at the offset.
		theIS = theByteArray.getByteStream(theOffset, theLength);
		theTok = new Tokenizer(theIS);
		try {
			// The header must read as the id, the generation and the keyword obj; for a reference
			// 12 0 the bytes must begin "12 0 obj", and any mismatch raises IndirectObjectNFExc.
			theTok.nextToken();
			if (
			    theTok.type() != Tokenizer.kInteger
			 || theTok.integerValue() != theID
			 )
				throw new IndirectObjectNFExc();
			theTok.nextToken();
			if (
			    theTok.type() != Tokenizer.kInteger
			 || theTok.integerValue() != theGeneration
			 )
				throw new IndirectObjectNFExc();
			theTok.nextToken();
			if (
			    theTok.type() != Tokenizer.kKeyword
			 || !theTok.literalValue().equals(obj_K)
			 )
				throw new IndirectObjectNFExc();
			theTok.nextToken();
			// The parser gets the whole byte array and the object's offset along with the
			// tokenizer, which is already positioned after obj.
			theObj = new PDFObjParser(theStore, theTok, theByteArray, theOffset, false, theObjCryptKey).read();
			if (
			    theTok.type() != Tokenizer.kKeyword
			 || !theTok.literalValue().equals(endobj_K)
			 ) {
			 	// Do nothing
				}
			return theObj;
			}
		finally {
			// Closing in finally releases the tokenizer on both the return path and every
			// exception path above.
			theTok.close();
			}
		}
	
	// Info:
	
	  public String 				getInfo(int index) {
	  	String theInfo;
	  	
		theInfo = super.getInfo(index);
		// Only index 1 gets the suffix; a reference 12 0 adds "[12, 0]" to the base text.
		if (index == 1)
			theInfo += "[" + ref.getID() + ", " + ref.getGeneration() + "]";
		return theInfo;
		}
	
	// Parsing constants:

	private static final String 		obj_K = "obj";
	private static final String 		endobj_K = "endobj";

	// Data members:
	
	private PDFIndirectObj					ref;
	
	}

//----------------------------------------------------------------------------------------------------------------
