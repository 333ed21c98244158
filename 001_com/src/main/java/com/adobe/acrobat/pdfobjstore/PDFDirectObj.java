/*
 * Wraps an object already held in memory, such as a rebuilt trailer dictionary, so it can stand
 * wherever a store reference is expected; resolving it never reads the file.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

//----------------------------------------------------------------------------------------------------------------
//	A reference to an object that is held here, not read from the file.
//----------------------------------------------------------------------------------------------------------------

class PDFDirectObj extends PDFReference {

										PDFDirectObj(PDFObjStore aStore, PDFObj anObj) {
		super(aStore);
		obj = anObj;
		}

	/**
	 * The requester is ignored, since there is nothing to read.
	 */
	public PDFObj						resolve(Requester aRequest) {
		return obj;
		}

	private PDFObj						obj;

	}

//----------------------------------------------------------------------------------------------------------------
