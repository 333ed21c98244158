/*
 * Wraps a LinearizerInfo built from one PDFObjStore as a VValue; compute builds a new
 * LinearizerInfo with the requester, and linearizerInfoValue calls handleRequest before returning
 * whatever compute last stored.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------

public class VLinearizerInfo extends VValue {

	// Constructor:

						VLinearizerInfo(PDFObjStore aStore) {
		store = aStore;
		}
	
	// VValue:
	
	protected final void		compute(Requester aRequest) throws Exception {
		// Each compute replaces the previous object outright.
		linearizerInfo = new LinearizerInfo(aRequest, store);
		}
	
	// Access:
	
	public LinearizerInfo		linearizerInfoValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return linearizerInfo;
		}
	
	// Data members:
	
	private PDFObjStore			store;
	private LinearizerInfo		linearizerInfo;
	
	}

//----------------------------------------------------------------------------------------------------------------
