/*
 * Derives the RC4 key of one object from the document key and deciphers that object's strings as
 * byte arrays or its streams as wrapped input streams. The constructor computes the key once; both
 * decrypt methods only read it, so one instance serves any number of calls.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.filters.MD5;
import com.adobe.acrobat.filters.RC4CmpatInputStream;
import com.adobe.acrobat.filters.RC4Engine;

import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------
//	The key of one object's strings and stream: from the document key, the object's number and
//	its generation.
//----------------------------------------------------------------------------------------------------------------

public class PDFObjCryptKey {

	public								PDFObjCryptKey(PDFObjStoreCryptKey aStoreKey, int anID, int aGeneration) {
		MD5 theMD5 = new MD5();
		theMD5.update(aStoreKey.key);
		// The object number goes in as its three low-order bytes, lowest first; the generation
		// follows as two bytes, lowest first.
		for (int i = 0; i < 3; i++)
			theMD5.update((byte)(anID >> (8 * i)));
		theMD5.update((byte)aGeneration);
		theMD5.update((byte)(aGeneration >> 8));
		key = theMD5.digest();
		// The usable key is the document key's length plus 5, capped at 16: a 5-byte document key
		// gives 10 bytes, a 16-byte one gives 16.
		length = Math.min(aStoreKey.key.length + 5, 16);
		}

	public byte[]						decrypt(byte[] aBytes) {
		byte[] theResult = new byte[aBytes.length];
		// Each call makes a new RC4Engine, so every string starts at the beginning of the key
		// stream; the result is a new array of the input's length.
		new RC4Engine(key, 0, length).cipher(aBytes, theResult);
		return theResult;
		}

	public InputStream					decrypt(InputStream anIS) {
		return new RC4CmpatInputStream(anIS, key, length);
		}

	private byte[]						key;
	private int							length;

	}

//----------------------------------------------------------------------------------------------------------------
