/*
 * Exposes the PDFObjMap of one store as a VValue: compute builds a fresh map from the store with
 * the requester, and peObjMapValue calls handleRequest before returning the last one built.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------

class VPDFObjMap extends VValue {

	VPDFObjMap(PDFObjStore aStore) {
		store = aStore;
		}

	// VValue:
	
	protected final void	compute(Requester aRequest) throws Exception {
		// Every compute discards the previous map.
		peObjMap = new PDFObjMap(store, aRequest);
		}
	
	// Access:
	
	PDFObjMap				peObjMapValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return peObjMap;
		}
	
	// Data members:
	
	private PDFObjStore		store;
	private PDFObjMap		peObjMap;
	
	}

//----------------------------------------------------------------------------------------------------------------
