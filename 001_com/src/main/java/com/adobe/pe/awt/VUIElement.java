/*
 * Holds one UIElement, possibly null, as a settable value. compute always throws
 * ComputeSettableException, and uiElementValue passes through handleRequest before returning the
 * field.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public class VUIElement extends VValue {
	UIElement uiElement;

	/**
	 * Starts from the given element, which may be null.
	 */
	public VUIElement(UIElement value) {
		uiElement = value;
		initializeSettable();
	}

	protected final void compute(Requester requester) throws Exception {
	    throw new ComputeSettableException();
	}

	public UIElement uiElementValue(Requester requester) throws Exception {
		// handleRequest runs with the requester before the field is read.
		handleRequest(requester);
		return uiElement;
	}
}
