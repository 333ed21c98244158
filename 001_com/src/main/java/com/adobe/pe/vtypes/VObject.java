/*
 * An Object cell that is settable through transactions or computed via computeObject.
 * setObjectValue registers a VJavaObjectChange, which stores the prior reference for undo.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VObject extends VValue
{
    protected VObject () {}

    public VObject (Object initialValue)
    {
    value = initialValue;
	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	value = computeObject(r);
    }

    
    /**
     * Override this in subclasses built with the no-argument constructor; the default throws
     * ComputeSettableException.
     */
    protected Object computeObject (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    Object value;
    

    public Object objectValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }

    public void setObjectValue (Transaction t, Object newValue) throws WriteLockException
    {
        t.registerChange(new VJavaObjectChange(newValue, this));
    }


    class VJavaObjectChange extends VChange
    {
        VJavaObjectChange (Object v, VObject vo) 
        {
        // oldValue is the reference held when the change is built, and repeal restores that exact
        // reference.
        super(vo); oldValue = vo.value; newValue = v;
        }

        private Object oldValue, newValue;

        public void apply()  { VObject.this.value = newValue; }
        public void repeal() { VObject.this.value = oldValue; }
	/**
	 * Compares with equals, so replacing an object with a distinct but equal one is a no-op; null
	 * matches only null.
	 */
	public boolean isNoOp() {
	    if (newValue == null) return oldValue == null;
	    return newValue.equals(oldValue);
	}

    }
}
