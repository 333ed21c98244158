/*
 * Represents the PDF null object as one shared instance, obtained through getPDFNull, since the
 * constructor is private.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------

public class PDFNull extends PDFObj {

	private						PDFNull() {
		}

	public static PDFNull		getPDFNull() {
		return theNull;
		}

	private static final PDFNull	theNull = new PDFNull();

	}

//----------------------------------------------------------------------------------------------------------------
