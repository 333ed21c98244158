/*
 * When the class is first loaded, registers a provider of per-store extension data under
 * VPasswordCorrect. Calling getPasswordCorrectBoolean runs that static block before its body, so
 * the provider is registered before the first request made through it. The VBoolean the provider
 * makes reads the store's document key and has isUserPassword compare a recomputed U with the
 * stored one.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.filters.MD5;
import com.adobe.acrobat.filters.RC4Engine;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VBoolean;

//----------------------------------------------------------------------------------------------------------------
//	The standard security handler's check of the user password: true when the file is not
//	encrypted, or when its document key gives back the Encrypt dictionary's U entry.
//----------------------------------------------------------------------------------------------------------------

public class SecurityHandler {

	public static VBoolean				getPasswordCorrectBoolean(PDFObjStore aStore) {
		return (VBoolean)aStore.getExtensionData(VPasswordCorrect_K);
		}

	static boolean						isUserPassword(PDFObjStoreCryptKey aKey) {
		byte[] theU;
		int theCount;
		// Revision 2: U is kPadding enciphered with the document key, compared over all 32 bytes.
		if (aKey.revision == 2) {
			theU = new byte[32];
			new RC4Engine(aKey.key, 0, aKey.key.length).cipher(PDFObjStoreCryptKey.kPadding, theU);
			theCount = 32;
			}
		else {
			// Revision 3: U starts as the MD5 of kPadding and the ID, then goes through 20 RC4
			// passes in place. Pass i uses the document key with every byte XORed with i, and only
			// 16 bytes are compared.
			MD5 theMD5 = new MD5();
			theMD5.update(PDFObjStoreCryptKey.kPadding);
			theMD5.update(aKey.id);
			theU = theMD5.digest();
			byte[] theKey = new byte[aKey.key.length];
			for (int i = 0; i < 20; i++) {
				for (int j = 0; j < theKey.length; j++)
					theKey[j] = (byte)(aKey.key[j] ^ i);
				new RC4Engine(theKey, 0, theKey.length).cipher(theU, theU);
				}
			theCount = 16;
			}
		// A U entry shorter than the bytes to compare fails rather than being read past its end.
		if (aKey.userEntry.length < theCount)
			return false;
		for (int i = 0; i < theCount; i++)
			if (theU[i] != aKey.userEntry[i])
				return false;
		return true;
		}

	private static final String			VPasswordCorrect_K = "VPasswordCorrect";

	static {
		Extension.registerProvider(VPasswordCorrect_K, new ExtensionDataProvider() {
			public Object provide(String aDataName, Extensible anExtensible) {
				final PDFObjStore theStore = (PDFObjStore)anExtensible;
				return new VBoolean() {
					protected boolean computeBoolean(Requester aRequest) throws Exception {
						PDFObjStoreCryptKey theKey = theStore.getVPDFObjStoreCryptKey().peObjStoreCryptKeyValue(aRequest);
						// No crypt key means the file is not encrypted, which counts as a correct
						// password.
						return theKey == null || isUserPassword(theKey);
						}
					};
				}
			});
		}

	}

//----------------------------------------------------------------------------------------------------------------
