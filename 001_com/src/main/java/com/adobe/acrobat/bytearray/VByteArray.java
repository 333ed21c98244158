/*
 * A VValue whose value is a ByteArray. Subclasses say how the array is made in computeByteArray,
 * and compute stores the result. byteArrayValue calls handleRequest and then returns whatever
 * compute last stored.
 */
package com.adobe.acrobat.bytearray;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

//----------------------------------------------------------------------------------------------------------------

public abstract class VByteArray extends VValue {

	// VValue:

	protected final void		compute(Requester aRequest) throws Exception {
		// Final, so subclasses change only how the array is made, not where it is kept.
		byteArray = computeByteArray(aRequest);
		}

	protected abstract ByteArray	computeByteArray(Requester aRequest) throws Exception;

	// Access:

	public ByteArray			byteArrayValue(Requester aRequest) throws Exception {
		handleRequest(aRequest);
		return byteArray;
		}

	// Data members:

	private ByteArray			byteArray;

	}

//----------------------------------------------------------------------------------------------------------------
