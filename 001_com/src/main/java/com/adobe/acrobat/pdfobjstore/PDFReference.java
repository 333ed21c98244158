/*
 * Base for objects reached through a PDFObjStore. It gives them their store, access to stream data
 * through VPDFStreamFactory, and extension data created on first use. PDFIndirectObj and
 * PDFDirectObj differ only in how they resolve.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.vtypes.VStreamFactory;

//----------------------------------------------------------------------------------------------------------------
//	An object reached through a store: an indirect object, or a direct one such as the trailer.
//----------------------------------------------------------------------------------------------------------------

public abstract class PDFReference extends PDFObj implements Extensible {

	// Constructor:

										PDFReference(PDFObjStore aStore) {
		store = aStore;
		}

	// Access:

	public PDFObjStore					getObjStore() {
		return store;
		}

	// The data of the stream this refers to: as it stands in the file (decrypted), or decoded
	// through its filters.
	public VStreamFactory				getVPDFStreamFactory(boolean isInlineImage, boolean isFiltered) {
		return VPDFStreamFactory.getVPDFStreamFactory(this, isInlineImage, isFiltered);
		}

	// Extensibility:

	public boolean						extensionDataIsAvailable(String aDataName) {
		// No proxy is made just to answer this, so the answer is false until getExtensionData has
		// been called once.
		return exProxy != null
			&& exProxy.extensionDataExistsFor(aDataName);
		}

	public synchronized Object			getExtensionData(String aDataName) {
		// Made on first use under the lock, so concurrent callers share one proxy.
		if (exProxy == null)
			exProxy = new ExtensibleProxy(this);
		return exProxy.getExtensionDataFor(aDataName);
		}

	// Data members:

	PDFObjStore							store;
	private ExtensibleProxy				exProxy;

	}

//----------------------------------------------------------------------------------------------------------------
