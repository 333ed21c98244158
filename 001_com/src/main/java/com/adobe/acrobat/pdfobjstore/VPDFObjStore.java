/*
 * Holds a PDFObjStore as a VValue. The value is either set at construction and changed by
 * transaction, or computed by a subclass override of computePDFObjStore. It also answers
 * extension-data queries through an ExtensibleProxy. Settable changes are recorded as
 * VPDFObjStoreChange objects that keep the old and new store, so they can be applied and repealed.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

//----------------------------------------------------------------------------------------------------------------

public class VPDFObjStore extends VValue implements Extensible {

	// Constructors:
	
	protected				VPDFObjStore() {
		}
		
	public					VPDFObjStore(PDFObjStore aPDFObjStore) {
		peObjStore = aPDFObjStore;
		initializeSettable();
		}
	
	// VValue:
	
	protected final void			compute(Requester aRequest) throws Exception {
		peObjStore = computePDFObjStore(aRequest);
		}
	
	protected PDFObjStore			computePDFObjStore(Requester aRequest) throws Exception {
		// The base version throws because it has nothing to derive the store from.
		throw new ComputeSettableException();
		}
	
	// Access:
	
	public PDFObjStore				pdfObjStoreValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return peObjStore;
		}
	
	public void setPDFObjStoreValue(Transaction			aTransaction,
									PDFObjStore			aPDFObjStore) throws WriteLockException {
		// The value is not written here; the registered change carries it.
		aTransaction.registerChange(new VPDFObjStoreChange(aPDFObjStore, this));
		}
		
	// Extensibility:
		
	public boolean					extensionDataIsAvailable(String aDataName) {
		return exProxy != null
			&& exProxy.extensionDataExistsFor(aDataName);
		}
	
	public Object					getExtensionData(String aDataName) {
		// No null check here, because exProxy is assigned by its field initializer when the object
		// is constructed.
		return exProxy.getExtensionDataFor(aDataName);
		}

	// VChange:
	
	class VPDFObjStoreChange extends VChange {
		VPDFObjStoreChange(PDFObjStore aPDFObjStore, VPDFObjStore aVPDFObjStore) {
			super(aVPDFObjStore);
			// Read from the package-visible field directly, to remember the value current when the
			// change was made.
			oldValue = aVPDFObjStore.peObjStore;
			newValue = aPDFObjStore;
			}
		public void apply() {
			peObjStore = newValue;
			}
		public boolean isNoOp() {
			// Null matches only null; otherwise the new store's equals decides.
			if (newValue == null)
				return oldValue == null;
			else
				return newValue.equals(oldValue);
			}
		public void repeal() {
			peObjStore = oldValue;
			}
			
		private PDFObjStore		oldValue;
		private PDFObjStore		newValue;
		}
	
	// Data members:
	
	PDFObjStore					peObjStore;
	private ExtensibleProxy		exProxy = new ExtensibleProxy(this);
	
	}

//----------------------------------------------------------------------------------------------------------------
