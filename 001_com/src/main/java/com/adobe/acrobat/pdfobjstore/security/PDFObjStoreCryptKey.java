/*
 * Checks that the Encrypt dictionary names a supported handler and revision, then hashes the
 * padded password, the O entry, the P flags and the ID into the document key. It keeps the key
 * together with the revision, the U entry and the ID, which the package's other classes read:
 * SecurityHandler to test the password against U, and PDFObjCryptKey to derive each object's key.
 * A failed check ends construction with an exception, so no instance exists without a key.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.filters.MD5;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.pe.notify.Requester;

//----------------------------------------------------------------------------------------------------------------
//	The document key of the standard security handler, revisions 2 and 3 (RC4 of 40 to 128 bits),
//	made from a password, the Encrypt dictionary and the first part of the file's ID.
//----------------------------------------------------------------------------------------------------------------

public class PDFObjStoreCryptKey {

	// Constructor:

	public								PDFObjStoreCryptKey(PDFDict			anEncrypt,
															byte[]			anID,
															byte[]			aPassword,
															Requester		aRequest) throws Exception {
		String theFilter = anEncrypt.get(Filter_K).nameValue(aRequest);
		if (!theFilter.equals(Standard_K))
			throw new Exception("Unsupported security handler: " + theFilter);
		revision = anEncrypt.get(R_K).integerValue(aRequest);
		// V may be absent and is then read as 0; any V above 2, or an R other than 2 or 3, is
		// refused.
		if ((revision != 2 && revision != 3) || getInteger(anEncrypt, V_K, 0, aRequest) > 2)
			throw new Exception("Unsupported encryption revision: " + revision);
		// Key length in bytes is 5 for revision 2. For revision 3 it is the Length entry in bits
		// divided by 8, with 40 when the entry is absent, so Length 128 gives 16 bytes and 40
		// gives 5.
		int theLength = revision == 2 ? 5 : getInteger(anEncrypt, Length_K, 40, aRequest) / 8;
		int theP = anEncrypt.get(P_K).integerValue(aRequest);
		userEntry = anEncrypt.get(U_K).bytesValue(aRequest);
		id = anID;

		MD5 theMD5 = new MD5();
		theMD5.update(pad(aPassword));
		// Only the first 32 bytes of O take part in the hash.
		theMD5.update(anEncrypt.get(O_K).bytesValue(aRequest), 0, 32);
		// P goes in as four bytes, lowest first, so a negative P contributes its two's-complement
		// bytes.
		for (int i = 0; i < 4; i++)
			theMD5.update((byte)(theP >> (8 * i)));
		theMD5.update(anID);
		byte[] theHash = theMD5.digest();
		// For revision 3, each of 50 more rounds digests the first theLength bytes of the previous
		// digest.
		if (revision == 3)
			for (int i = 0; i < 50; i++) {
				theMD5.update(theHash, 0, theLength);
				theHash = theMD5.digest();
				}
		// The document key is the first theLength bytes of the final digest.
		key = new byte[theLength];
		System.arraycopy(theHash, 0, key, 0, theLength);
		}

	// The password's first 32 bytes, filled up from the padding string.
	static byte[]						pad(byte[] aPassword) {
		byte[] thePadded = new byte[32];
		// A 10-byte password keeps its 10 bytes and takes the first 22 bytes of kPadding; a
		// 40-byte one is cut to its first 32.
		int n = Math.min(aPassword.length, 32);
		System.arraycopy(aPassword, 0, thePadded, 0, n);
		System.arraycopy(kPadding, 0, thePadded, n, 32 - n);
		return thePadded;
		}

	/**
	 * Reads an optional integer entry, giving aDefault when the dictionary has no such key.
	 */
	private static int					getInteger(PDFDict aDict, String aKey, int aDefault, Requester aRequest) throws Exception {
		PDFObj theObj = aDict.get(aKey);
		return theObj == null ? aDefault : theObj.integerValue(aRequest);
		}

	// Data members:

	byte[]								key;
	/**
	 * SecurityHandler reads this to choose how U is recomputed.
	 */
	int									revision;
	byte[]								userEntry;		// U
	/**
	 * These ID bytes are fed into the key hash here, and SecurityHandler hashes them again for
	 * revision 3.
	 */
	byte[]								id;

	/**
	 * The fixed 32-byte string that fills out short passwords, and that SecurityHandler enciphers
	 * or hashes to recompute U.
	 */
	static final byte[]					kPadding = {
		(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
		(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
		(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
		(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A
		};

	// Keys:

	private static final String 		Filter_K = "Filter";
	private static final String 		Standard_K = "Standard";
	private static final String 		V_K = "V";
	private static final String 		R_K = "R";
	private static final String 		Length_K = "Length";
	private static final String 		O_K = "O";
	private static final String 		U_K = "U";
	private static final String 		P_K = "P";

	}

//----------------------------------------------------------------------------------------------------------------
