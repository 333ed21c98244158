/*
 * Holds a fixed number of PDF objects in the array given, used as is; get throws for an index
 * outside 0..size()-1, as Java arrays do.
 */
package com.adobe.acrobat.pdfobjstore;

//----------------------------------------------------------------------------------------------------------------

public class PDFArray extends PDFObj {

	public						PDFArray(PDFObj[] anElements) {
		elements = anElements;
		}

	public int					size() {
		return elements.length;
		}

	public PDFObj				get(int anIndex) {
		return elements[anIndex];
		}

	private PDFObj[]			elements;

	}

//----------------------------------------------------------------------------------------------------------------
