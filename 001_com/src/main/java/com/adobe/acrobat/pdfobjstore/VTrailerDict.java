/*
 * Supplies the trailer dictionary reference as a computed VPDFReference: computeReference asks the
 * VPDFObjMap for its current map and returns that map's trailer reference.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

//----------------------------------------------------------------------------------------------------------------
class VTrailerDict extends VPDFReference {

	// Constructor:
	
											VTrailerDict(VPDFObjMap aVPDFObjMap) {
		// Uses the protected base constructor, so the value comes from computeReference rather
		// than being set.
		vPDFObjMap = aVPDFObjMap;
		}

	// VPDFReference:	
	protected final PDFReference			computeReference(Requester aRequest) throws Exception {
		return vPDFObjMap.peObjMapValue(aRequest).getTrailerDictRef();
		}

	// Data members:
	
	VPDFObjMap						vPDFObjMap;

	}

//----------------------------------------------------------------------------------------------------------------
