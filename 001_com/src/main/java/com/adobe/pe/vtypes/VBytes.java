/*
 * A byte-array cell that is settable or computed. The setter registers a VBytesChange, which swaps
 * the array in or out and reports whether the swap changes anything.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VBytes extends VValue
{
    protected VBytes () {}

    public VBytes (byte [] initialValue)
    {
    // The array is kept by reference, not copied, so callers should not alter it afterwards.
    value = initialValue;
	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	value = computeBytes(r);
    }

    protected byte [] computeBytes (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    byte [] value;
    

    public byte [] bytesValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }

    public void setBytesValue (Transaction t, byte [] newValue) throws WriteLockException
    {
        t.registerChange(new VBytesChange(newValue, this));
    }


    class VBytesChange extends VChange
    {
        VBytesChange (byte [] v, VBytes vb) 
        {
        super(vb); oldValue = vb.value; newValue = v;
        }

        private byte [] oldValue, newValue;

        public void apply()  { VBytes.this.value = newValue; }
        /**
         * Compares contents, not identity: null matches only null and the lengths must agree, then
         * the elements are checked from the last index down. {1,2} against {1,2} is a no-op, while
         * {1,2} against {1,3} is not.
         */
        public boolean isNoOp() { 
            if (newValue == null) return oldValue == null;
            int l = newValue.length;
            if (oldValue == null || oldValue.length != l) return false;
            while (l-- > 0)
                if (newValue[l] != oldValue[l]) return false;
            return true;
        }
        public void repeal() { VBytes.this.value = oldValue; }
    }
}
