/*
 * Holds a java.awt.Cursor as a VValue. compute stores whatever computeCursor returns, and
 * cursorValue calls handleRequest before it reads that stored cursor.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

import java.awt.Cursor;

public class VCursor extends VValue {
    private Cursor cursor;
    
    protected VCursor() {
    }
    
    protected final void compute(Requester requester) throws Exception {
        cursor = computeCursor(requester);
    }
    
	/**
	 * Subclasses override this to supply the cursor. The default throws ComputeSettableException.
	 */
	protected Cursor computeCursor(Requester requester) throws Exception {
	    throw new ComputeSettableException();
	}
    
    public Cursor cursorValue(Requester requester) throws Exception {
    	handleRequest(requester);
    	return cursor;
    }
}
