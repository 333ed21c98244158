/*
 * Base of every parsed PDF value. Each typed accessor first calls resolve, which references
 * override to fetch their target, and then checks the class of the result. A caller therefore gets
 * the same answer whether an entry was written directly or as "n g R". read is the entry point to
 * the parser.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.tokenize.Tokenizer;
import com.adobe.pe.notify.Requester;

//----------------------------------------------------------------------------------------------------------------
//	An object of a PDF file. The typed accessors take a requester, since a reference reads the
//	object it refers to; each throws when the object is of another kind.
//----------------------------------------------------------------------------------------------------------------

public abstract class PDFObj {

	// Reading:

	// Reads the object that starts at aTok's current token, leaving aTok on the token after it.
	// anOffset is where aTok's stream starts in aByteArray.
	public static PDFObj				read(PDFObjStore aStore, Tokenizer aTok, ByteArray aByteArray, int anOffset, boolean isInlineImage) throws Exception {
		// No decryption key is passed, so strings read through here keep the bytes they have in
		// the file.
		return new PDFObjParser(aStore, aTok, aByteArray, anOffset, isInlineImage, null).read();
		}

	// Access:

	// This object, or for a reference the object it refers to.
	public PDFObj						resolve(Requester aRequest) throws Exception {
		// References override this; every other object is its own value.
		return this;
		}

	public PDFDict						dictValue(Requester aRequest) throws Exception {
		return (PDFDict)resolveTo(PDFDict.class, aRequest);
		}

	public PDFArray						arrayValue(Requester aRequest) throws Exception {
		return (PDFArray)resolveTo(PDFArray.class, aRequest);
		}

	public int							integerValue(Requester aRequest) throws Exception {
		return ((PDFInteger)resolveTo(PDFInteger.class, aRequest)).integerValue();
		}

	public String						nameValue(Requester aRequest) throws Exception {
		return ((PDFName)resolveTo(PDFName.class, aRequest)).name;
		}

	public byte[]						bytesValue(Requester aRequest) throws Exception {
		return ((PDFString)resolveTo(PDFString.class, aRequest)).bytes;
		}

	private PDFObj						resolveTo(Class aClass, Requester aRequest) throws Exception {
		PDFObj theObj = resolve(aRequest);
		if (!aClass.isInstance(theObj))
			throw new Exception("Expected a PDF " + aClass.getName().substring(33) + ", found " + theObj.getClass().getName().substring(33));
		return theObj;
		}

	}

//----------------------------------------------------------------------------------------------------------------
