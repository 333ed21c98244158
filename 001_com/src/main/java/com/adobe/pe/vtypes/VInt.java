/*
 * An int cell that is settable through transactions or computed by a subclass's computeInt, with
 * its value shown to a dependency inspector. setIntValue wraps each write in a VIntChange, which
 * records the old and new values, can undo itself and can merge with an earlier change.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VInt extends VValue implements DependencyInspectorFriend
{
    protected VInt () {}

    public VInt (int initialValue)
    {
    value = initialValue;

	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	value = computeInt(r);
    }

    protected int computeInt (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    int value;
    

    public int intValue (Requester r) throws Exception
    {
	handleRequest(r);
	return value;
    }

    public void setIntValue (Transaction t, int newValue) throws WriteLockException
    {
	t.registerChange(new VIntChange(newValue, this));
    } 

    // for DependencyInspectorFriend
    public String getInfo(int detailLevel)
    {
	// Level 3 gives the plain decimal, so 42 becomes "42"; other levels defer to VValue.
	if (detailLevel == 3)
	    return Integer.toString(value);
	else
	    return super.getInfo(detailLevel);
    }


    class VIntChange extends VChange
    {
        VIntChange (int v, VInt vi) 
        {
        super(vi); oldValue = vi.value; newValue = v;
        }

        private int oldValue, newValue;

        public void apply()  { VInt.this.value = newValue; }
        public void repeal() { VInt.this.value = oldValue; }
        public boolean isNoOp()  { return oldValue == newValue; }

        /**
         * Merges a pair of writes: 1→2 followed by 2→5 becomes one change, 1→5. theOldChange must
         * be a VIntChange or the cast fails.
         */
        public VChange mergeChange(VChange theOldChange)
        {
            VIntChange newChange = new VIntChange(newValue, VInt.this);
            newChange.oldValue   = ((VIntChange)theOldChange).oldValue;

            return newChange;
        }
    }
}
