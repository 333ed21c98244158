/*
 * A double cell that is either settable through transactions or computed by a subclass's
 * computeDouble. It also reports its value to a dependency inspector.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VDouble extends VValue implements DependencyInspectorFriend
{
    protected VDouble () {}

    public VDouble (double initialValue)
    {
    value = initialValue;
	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	value = computeDouble(r);
    }

    protected double computeDouble (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    double value;
    

    public double doubleValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }

    public void setDoubleValue (Transaction t, double newValue) throws WriteLockException
    {
	t.registerChange(new VDoubleChange(newValue, this));
    }
    
    // for DependencyInspectorFriend
    public String getInfo(int detailLevel)
    {
	// Detail level 3 shows the bare number, so 2.5 becomes "2.5"; every other level falls back to
	// VValue's text.
	if (detailLevel == 3)
	    return Double.toString(value);
	else
	    return super.getInfo(detailLevel);
    }


    class VDoubleChange extends VChange
    {
        VDoubleChange (double v, VDouble vd) 
        {
        // oldValue is read when the change is built, and repeal restores it.
        super(vd); oldValue = vd.value; newValue = v;
        }

        private double oldValue, newValue;

        public void apply()  { VDouble.this.value = newValue; }
        /**
         * Uses ==, so setting NaN over NaN counts as a change, while setting 0.0 over -0.0 counts
         * as a no-op.
         */
        public boolean isNoOp() { return oldValue == newValue; }
        public void repeal() { VDouble.this.value = oldValue; }
    }
}
