/*
 * Holds a Painting as a notifying value. The public constructor makes it settable; the protected
 * one, with computePainting overridden, makes it computed. Each read goes through handleRequest
 * before the field is returned.
 */
package com.adobe.pe.painting;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public class VPainting extends VValue {
	Painting painting;

	protected VPainting() {
	}

	/**
	 * Starts from the given painting, which may be null.
	 */
	public VPainting(Painting value) {
		painting = value;
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    painting = computePainting(requester);
	}

	protected Painting computePainting(Requester requester) throws Exception
	{
	    // Every read of a computed instance that doesn't override this fails, since the value
	    // stays invalid.
	    throw new ComputeSettableException();
	}

	public Painting paintingValue(Requester requester) throws Exception {
		handleRequest(requester);
		return painting;
	}
}
