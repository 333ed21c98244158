/*
 * Stores keys and values as parallel arrays, index i of one matching index i of the other. Lookups
 * scan them in order, so the first matching key wins. setStream is open only within the package
 * and makes this a stream's dictionary by adding the bytes, the data offset and an optional
 * decryption key.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;

//----------------------------------------------------------------------------------------------------------------
//	A dictionary, and a stream's dictionary: that one also knows where the stream's data starts.
//----------------------------------------------------------------------------------------------------------------

public class PDFDict extends PDFObj {

	public						PDFDict(String[] aKeys, PDFObj[] aValues) {
		keys = aKeys;
		values = aValues;
		}

	// Access:

	public boolean				hasKey(String aKey) {
		// A key whose stored value is null counts as missing.
		return get(aKey) != null;
		}

	// null when the key is missing.
	public PDFObj				get(String aKey) {
		// Linear scan; equals compares strings exactly, so the case of a key matters.
		for (int i = 0; i < keys.length; i++)
			if (keys[i].equals(aKey))
				return values[i];
		return null;
		}

	public String[]				getKeys() {
		// Returns the array itself, so a caller's changes show up in this dictionary.
		return keys;
		}

	// Stream:

	// The bytes that hold the stream's data, or null when this is no stream.
	public ByteArray			getByteArray() {
		return byteArray;
		}

	public int					getByteArrayOffset() {
		return byteArrayOffset;
		}

	void						setStream(ByteArray aByteArray, int anOffset, PDFObjCryptKey aCryptKey) {
		byteArray = aByteArray;
		byteArrayOffset = anOffset;
		cryptKey = aCryptKey;
		}

	// Data members:

	private String[]			keys;
	private PDFObj[]			values;
	private ByteArray			byteArray;
	private int					byteArrayOffset;
	PDFObjCryptKey				cryptKey;		// decrypts the stream's data, if not null

	}

//----------------------------------------------------------------------------------------------------------------
