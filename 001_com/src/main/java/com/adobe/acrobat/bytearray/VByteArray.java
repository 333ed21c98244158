package com.adobe.acrobat.bytearray;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------

public class VByteArray extends VValue {

	// Constructor:

	protected					VByteArray() {
		}

	// VValue:

	protected final void		compute(Requester aRequest) throws Exception {
		byteArray = computeByteArray(aRequest);
		}

	protected ByteArray			computeByteArray(Requester aRequest) throws Exception {
		throw new ComputeSettableException();
		}

	// Access:

	public ByteArray			byteArrayValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return byteArray;
		}

	// Data members:

	private ByteArray			byteArray;

	}

//----------------------------------------------------------------------------------------------------------------
