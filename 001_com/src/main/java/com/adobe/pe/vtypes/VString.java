/*
 * A String cell that is settable through transactions or computed by a subclass's computeString.
 * setStringValue registers a VStringChange holding the previous and the new text.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VString extends VValue
{
    protected VString () {}

    public VString (String initialValue)
    {
    value = initialValue;
	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	value = computeString(r);
    }

    protected String computeString (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    String value;
    

    public void setStringValue (Transaction t, String newValue)  throws WriteLockException
    {
        t.registerChange(new VStringChange(newValue, this));
    }

    public String stringValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }


    class VStringChange extends VChange
    {
        VStringChange (String v, VString vs) 
        {
        // The previous text is captured at construction, so repeal puts back the value seen when
        // the change was made.
        super(vs); oldValue = vs.value; newValue = v;
        }

        private String oldValue, newValue;

        public void apply()  { VString.this.value = newValue; }
        public void repeal() { VString.this.value = oldValue; }
        /**
         * Compares content: "a" over "a" is a no-op, and so is null over null, while null over "a"
         * is not.
         */
        public boolean isNoOp () { 
	    if (oldValue == null) return newValue == null;
	    return oldValue.equals(newValue);
	}

    }
}
