/*
 * Holds a PDF true or false, set once by the constructor and read back with booleanValue.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------

public class PDFBoolean extends PDFObj {

	public						PDFBoolean(boolean aValue) {
		value = aValue;
		}

	public boolean				booleanValue() {
		return value;
		}

	private boolean				value;

	}

//----------------------------------------------------------------------------------------------------------------
