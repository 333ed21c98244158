/*
 * A boolean cell that is settable when built with a value, or computed by a subclass through
 * computeBoolean. Each write is wrapped as a VBooleanChange registered with a Transaction, and
 * that record can apply or undo itself.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VBoolean extends VValue
{
    protected VBoolean () {}

    public VBoolean (boolean initialValue) 
    {
    value = initialValue;
	initializeSettable();
    }

    protected void compute (Requester r) throws Exception
    {
	value = computeBoolean(r);
    }

    
    /**
     * Subclasses built with the protected constructor must override this; the default throws
     * ComputeSettableException.
     */
    protected boolean computeBoolean (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    boolean value;
    

    public boolean booleanValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }

    public void setBooleanValue (Transaction t, boolean newValue) throws WriteLockException
    {
	t.registerChange(new VBooleanChange(newValue, this));
    }


    class VBooleanChange extends VChange
    {
        VBooleanChange (boolean v, VBoolean vb) 
        {
        // oldValue is captured when the change is created, so repeal restores the value held at
        // that moment.
        super(vb); oldValue = vb.value; newValue = v;
        }

        private boolean oldValue, newValue;

        public void apply()  { VBoolean.this.value = newValue; }
        public void repeal() { VBoolean.this.value = oldValue; }
        public boolean isNoOp()  { return oldValue == newValue; }

        /**
         * Keeps the earlier change's oldValue and this change's newValue: true→false then
         * false→true merges to true→true, which isNoOp reports. The cast assumes theOldChange is a
         * VBooleanChange.
         */
        public VChange mergeChange(VChange theOldChange)
        {
            VBooleanChange newChange = new VBooleanChange(newValue, VBoolean.this);
            newChange.oldValue       = ((VBooleanChange)theOldChange).oldValue;

            return newChange;
        }
    }
}
