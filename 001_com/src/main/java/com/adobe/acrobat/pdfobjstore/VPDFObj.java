/*
 * Holds one PDFObj as a VValue whose content is either fixed at construction and changed only
 * through transactions, or derived by a subclass override of computePDFObj.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------

public class VPDFObj extends VValue {

	// Constructors:
	
	protected				VPDFObj() {
		}
		
	/**
	 * Stores the given object and calls initializeSettable; the protected constructor skips both,
	 * leaving the value to computePDFObj.
	 */
	public					VPDFObj(PDFObj aPDFObj) {
		pdfObj = aPDFObj;
		initializeSettable();
		}
		
	// VValue:
	
	protected final void			compute(Requester aRequest) throws Exception {
		pdfObj = computePDFObj(aRequest);
		}
	
	protected PDFObj				computePDFObj(Requester			aRequest) throws Exception {
		// The base version has nothing to derive from, so it throws; subclasses such as
		// VIndirectObjResolution override it.
		throw new ComputeSettableException();
		}
		
	// Access:

	public PDFObj pdfObjValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return pdfObj;
		}
			
	public void setPDFObjValue(Transaction aTransaction, PDFObj aPDFObj) throws Exception {
		// The field is not written here; the change goes through a VPDFObjChange registered with
		// the transaction, which records the old and new object.
		aTransaction.registerChange(new VPDFObjChange(aPDFObj, this));
		}
	
	// Inner classes:
	
	class VPDFObjChange extends VChange {
	
		VPDFObjChange(PDFObj aPDFObj, VPDFObj aVPDFObj) {
			super(aVPDFObj);
			// Captured when the change is made, so repeal restores the value current at that
			// moment.
			oldValue = aVPDFObj.pdfObj;
			newValue = aPDFObj;
			}
			
		public void apply() {
			pdfObj = newValue;
			}
			
		public boolean isNoOp() {
			// Two nulls count as no change; otherwise equals on the new object decides.
			if (newValue == null)
				return oldValue == null;
			else
				return newValue.equals(oldValue);
			}
			
		public void repeal() {
			pdfObj = oldValue;
			}
			
		private PDFObj			oldValue;
		private PDFObj			newValue;
		
		}
	
	// Data members:
	
	private PDFObj				pdfObj;
	
	}

//----------------------------------------------------------------------------------------------------------------
