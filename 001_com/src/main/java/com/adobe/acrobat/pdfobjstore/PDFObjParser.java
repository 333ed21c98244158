/*
 * Turns tokens into PDFObj values by recursive descent. read handles the top-level object and
 * readObj one value, while readArray and readDict hand their contents to readItems, which folds "n
 * g R" into store references. Every reference comes from store.getIndirectObj, so repeated
 * references share one object. The tokenizer is shared state: each method leaves the current token
 * just past what it consumed, and that is what lets the reads chain.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.acrobat.tokenize.Tokenizer;

import java.util.Vector;

//----------------------------------------------------------------------------------------------------------------
//	Builds the object whose first token is the tokenizer's current one. Strings are decrypted
//	with the object's key, when there is one; a stream's dictionary learns where its data starts.
//----------------------------------------------------------------------------------------------------------------

class PDFObjParser {

	// Constructor:

										PDFObjParser(PDFObjStore		aStore,
													 Tokenizer			aTok,
													 ByteArray			aByteArray,
													 int				anOffset,
													 boolean			isInlineImage,
													 PDFObjCryptKey		aCryptKey) {
		store = aStore;
		tok = aTok;
		byteArray = aByteArray;
		offset = anOffset;
		// Inline images mark their data with "ID" instead of "stream", so the keyword that follows
		// a stream's dictionary depends on this flag.
		dataKeyword = isInlineImage ? ID_K : stream_K;
		cryptKey = aCryptKey;
		}

	// Reads the object, leaving the tokenizer on the token after it ("stream" for a stream).
	PDFObj								read() throws Exception {
		PDFObj theObj = readObj();
		// At the top level, two integers followed by "R" form a reference; for example "12 0 R"
		// returns the store's reference for object 12, generation 0, with the tokenizer past the
		// "R".
		if (theObj instanceof PDFInteger && tok.type() == Tokenizer.kInteger) {
			int theGeneration = tok.integerValue();
			tok.nextToken();
			if (isKeyword(R_K)) {
				tok.nextToken();
				return store.getIndirectObj(((PDFInteger)theObj).integerValue(), (short)theGeneration);
				}
			}
		else if (theObj instanceof PDFDict && isKeyword(dataKeyword))
			((PDFDict)theObj).setStream(byteArray, offset + tok.streamDataOffset(), cryptKey);
		return theObj;
		}

	// One object; the "n g R" inside an array or dictionary is made by readItems.
	private PDFObj						readObj() throws Exception {
		PDFObj theObj;
		String theLiteral = tok.literalValue();

		switch (tok.type()) {
			case Tokenizer.kInteger:
				theObj = new PDFInteger(tok.integerValue());
				break;
			case Tokenizer.kReal:
				theObj = new PDFReal(tok.realValue());
				break;
			case Tokenizer.kString:
				byte[] theBytes = tok.bytesValue();
				// Each string is decrypted as it is built; stream data is decrypted later, through
				// the key setStream gives the dictionary.
				if (cryptKey != null)
					theBytes = cryptKey.decrypt(theBytes);
				theObj = new PDFString(theBytes);
				break;
			case Tokenizer.kName:
				theObj = new PDFName(theLiteral);
				break;
			case Tokenizer.kKeyword:
				if (theLiteral.equals(true_K) || theLiteral.equals(false_K))
					theObj = new PDFBoolean(theLiteral.equals(true_K));
				else if (theLiteral.equals(null_K))
					theObj = PDFNull.getPDFNull();
				else
					throw new Exception("Unexpected PDF keyword: " + theLiteral);
				break;
			case Tokenizer.kDelimiter:
				if (theLiteral.equals("["))
					theObj = readArray();
				else if (theLiteral.equals("<<"))
					theObj = readDict();
				else
					throw new Exception("Unexpected PDF delimiter: " + theLiteral);
				break;
			default:
				throw new Exception("Unexpected end of PDF object");
			}
		// For arrays and dictionaries the current token is still the closing delimiter, so this
		// single step moves past every kind of object.
		tok.nextToken();
		return theObj;
		}

	private PDFArray					readArray() throws Exception {
		Vector theItems = readItems("]");
		PDFObj[] theElements = new PDFObj[theItems.size()];
		theItems.copyInto(theElements);
		return new PDFArray(theElements);
		}

	private PDFDict						readDict() throws Exception {
		Vector theItems = readItems(">>");
		int theCount = theItems.size() / 2;
		String[] theKeys = new String[theCount];
		PDFObj[] theValues = new PDFObj[theCount];
		// Example: "<< /A 1 /B >>" gives three items and fails here.
		if (theItems.size() % 2 != 0)
			throw new Exception("PDF dictionary without a value for its last key");
		for (int i = 0; i < theCount; i++) {
			// Keys sit at even positions and values at odd ones; a key that is not a name, as in
			// "<< 1 2 >>", fails.
			if (!(theItems.elementAt(2 * i) instanceof PDFName))
				throw new Exception("PDF dictionary key is not a name");
			theKeys[i] = ((PDFName)theItems.elementAt(2 * i)).name;
			theValues[i] = (PDFObj)theItems.elementAt(2 * i + 1);
			}
		return new PDFDict(theKeys, theValues);
		}

	// The objects up to aClose, which is then the current token. An "R" takes the two integers
	// before it as a reference's number and generation.
	private Vector						readItems(String aClose) throws Exception {
		Vector theItems = new Vector();
		tok.nextToken();
		// At the end of input the token is not a delimiter, so the loop goes on and readObj throws
		// "Unexpected end of PDF object".
		while (tok.type() != Tokenizer.kDelimiter || !tok.literalValue().equals(aClose)) {
			int n = theItems.size();
			// Example: "[1 0 R 5]" collects 1 and 0, then on R replaces both with one reference,
			// giving two elements. An R without two integers before it goes to readObj, which
			// rejects the keyword.
			if (
				isKeyword(R_K)
			 && n >= 2
			 && theItems.elementAt(n - 2) instanceof PDFInteger
			 && theItems.elementAt(n - 1) instanceof PDFInteger
			 ) {
				int theID = ((PDFInteger)theItems.elementAt(n - 2)).integerValue();
				int theGeneration = ((PDFInteger)theItems.elementAt(n - 1)).integerValue();
				theItems.setSize(n - 2);
				theItems.addElement(store.getIndirectObj(theID, (short)theGeneration));
				tok.nextToken();
				}
			else
				theItems.addElement(readObj());
			}
		return theItems;
		}

	private boolean						isKeyword(String aKeyword) {
		return tok.type() == Tokenizer.kKeyword && tok.literalValue().equals(aKeyword);
		}

	// Parsing constants:

	private static final String 		R_K = "R";
	private static final String 		true_K = "true";
	private static final String 		false_K = "false";
	private static final String 		null_K = "null";
	private static final String 		stream_K = "stream";
	private static final String 		ID_K = "ID";

	// Data members:

	private PDFObjStore					store;
	private Tokenizer					tok;
	private ByteArray					byteArray;
	private int							offset;
	private String						dataKeyword;
	private PDFObjCryptKey				cryptKey;

	}

//----------------------------------------------------------------------------------------------------------------
