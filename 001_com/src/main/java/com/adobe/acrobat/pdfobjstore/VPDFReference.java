/*
 * Holds a PDFReference as a VValue. The value is either set at construction and replaced through
 * registered VPDFReferenceChange records, or computed by a subclass override of computeReference,
 * as VTrailerDict does. Extension data is served through an ExtensibleProxy created on first use.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------

public class VPDFReference extends VValue implements Extensible {

	// Constructors:
	
	protected		VPDFReference() {
		}
		
	public			VPDFReference(PDFReference aPDFReference) {
		value = aPDFReference;
		initializeSettable();
		}
	
	// VValue:
	
	protected final void			compute(Requester aRequest) throws Exception {
		value = computeReference(aRequest);
		}
	
	protected PDFReference			computeReference(Requester aRequest) throws Exception {
		// Thrown when no subclass supplies the reference.
		throw new ComputeSettableException();
		}
	
	// Access:
	
	public PDFReference			pdfReferenceValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return value;
		}
	
	public void setReferenceValue(Transaction aTransaction, PDFReference aReference) throws Exception {
		// The change holds both the old and the new reference, so it can be applied and repealed.
		aTransaction.registerChange(new VPDFReferenceChange(aReference, this));
		}
		
	class VPDFReferenceChange extends VChange {
		VPDFReferenceChange(PDFReference		aPDFReference,
							  VPDFReference	aVPDFReference) {
			super(aVPDFReference);
			// Captured when the change is constructed, so repeal returns to the value held at that
			// moment.
			oldValue = aVPDFReference.value;
			newValue = aPDFReference;
			}
		public void apply() {
			value = newValue;
			}
		public boolean isNoOp() {
			// Two nulls are treated as no change; otherwise equals on the new reference decides.
			if (newValue == null)
				return oldValue == null;
			else
				return newValue.equals(oldValue);
			}
		public void repeal() {
			value = oldValue;
			}
		private PDFReference	oldValue;
		private PDFReference	newValue;
		}
		
	// Extensibility:
		
	public boolean					extensionDataIsAvailable(String aDataName) {
		// Until getExtensionData has been called once, exProxy is null, and this returns false
		// even for names a provider would serve.
		return exProxy != null
			&& exProxy.extensionDataExistsFor(aDataName);
		}
	
	public Object					getExtensionData(String aDataName) {
		if (exProxy == null)
			exProxy = new ExtensibleProxy(this); 
		return exProxy.getExtensionDataFor(aDataName);
		}
	
	// Data members:
	
	PDFReference					value;
	private ExtensibleProxy			exProxy;
	
	}

//----------------------------------------------------------------------------------------------------------------
