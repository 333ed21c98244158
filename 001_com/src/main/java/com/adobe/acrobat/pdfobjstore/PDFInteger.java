/*
 * Holds one PDF integer; integerValue() returns it directly, while PDFObj.integerValue(Requester)
 * reaches it through references.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------

public class PDFInteger extends PDFObj {

	public						PDFInteger(int aValue) {
		value = aValue;
		}

	public int					integerValue() {
		return value;
		}

	private int					value;

	}

//----------------------------------------------------------------------------------------------------------------
