/*
 * Turns a file specification object into a FileByteArraySource. A dictionary's F entry stands in
 * for the spec, and its bytes become a path. Only a document that came from a FileByteArraySource
 * lends its folder to a relative path.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.FileByteArraySource;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Requester;

import java.io.File;

//----------------------------------------------------------------------------------------------------------------
//	A file specification: a file name, or a dictionary with one under F. A relative name is taken
//	from the folder of the document's own file (from the working folder for a document with none).
//----------------------------------------------------------------------------------------------------------------

public class FileSpec {

	public static ByteArraySource		getByteArraySource(PDFObj aSpec, PDFObjStore aStore, Requester aRequest) throws Exception {
		// Indirect references are resolved first, so a dictionary given by reference is still
		// recognised.
		PDFObj theSpec = aSpec.resolve(aRequest);
		if (theSpec instanceof PDFDict) {
			theSpec = ((PDFDict)theSpec).get(F_K);
			if (theSpec == null)
				throw new Exception("File specification without a file name");
			}
		// ISO-8859-1 keeps one char per byte, so the name's bytes are used as they stand.
		String theName = new String(theSpec.bytesValue(aRequest), "ISO-8859-1");
		File theFile = new File(theName);
		if (!theFile.isAbsolute()) {
			// For a document from any other source, the name stays relative and resolves against
			// the working folder.
			ByteArraySource theSource = aStore.getVByteArraySource().byteArraySourceValue(aRequest);
			// getAbsoluteFile comes first, so a document opened by a bare name still has a parent
			// folder.
			if (theSource instanceof FileByteArraySource)
				theFile = new File(((FileByteArraySource)theSource).getFile().getAbsoluteFile().getParentFile(), theName);
			}
		return new FileByteArraySource(theFile);
		}

	private static final String 		F_K = "F";

	}

//----------------------------------------------------------------------------------------------------------------
