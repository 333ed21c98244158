/*
 * Holds one PDF real number as a double, set once by the constructor and returned unchanged by
 * realValue.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------

public class PDFReal extends PDFObj {

	public						PDFReal(double aValue) {
		value = aValue;
		}

	public double				realValue() {
		return value;
		}

	/**
	 * Not reassigned after construction.
	 */
	private double				value;

	}

//----------------------------------------------------------------------------------------------------------------
