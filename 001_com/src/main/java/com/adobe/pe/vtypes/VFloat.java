/*
 * A float cell that is settable through transactions when built with a value, or computed through
 * computeFloat in subclasses. getInfo exposes the value to a dependency inspector.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VFloat extends VValue implements DependencyInspectorFriend
{
    protected VFloat () {}

    public VFloat (float initialValue)
    {
    value = initialValue;
	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	value = computeFloat(r);
    }

    /**
     * A subclass made with the no-argument constructor overrides this; otherwise
     * ComputeSettableException is thrown.
     */
    protected float computeFloat (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    float value;
    

    public float floatValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }

    public void setFloatValue (Transaction t, float newValue) throws WriteLockException
    {
	t.registerChange(new VFloatChange(newValue, this));
    }


    // for DependencyInspectorFriend
    public String getInfo(int detailLevel)
    {
	// At detail level 3 the float's own text is returned, so 1.5f gives "1.5".
	if (detailLevel == 3)
	    return Float.toString(value);
	else
	    return super.getInfo(detailLevel);
    }


    class VFloatChange extends VChange
    {
        VFloatChange (float v, VFloat vf) 
        {
        // The current value is captured now, so repeal puts back what the cell held when the
        // change was made.
        super(vf); oldValue = vf.value; newValue = v;
        }

        private float oldValue, newValue;

        public void apply()  { VFloat.this.value = newValue; }
        /**
         * Float ==: NaN never equals itself, while 0.0f and -0.0f compare equal.
         */
        public boolean isNoOp() { return oldValue == newValue; }
        public void repeal() { VFloat.this.value = oldValue; }
    }
}
