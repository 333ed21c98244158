/*
 * A cell holding a StreamFactory, either fixed at construction or computed by a subclass's
 * computeStreamFactory. Its value is read through streamFactoryValue, and VStreamFactoryChange
 * records an old and a new factory for apply and repeal.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.util.StreamFactory;

public class VStreamFactory extends VValue
{
    protected VStreamFactory () {}

    public VStreamFactory (StreamFactory initialStreamFactory)
    {
	streamFactory = initialStreamFactory;

	initializeSettable();
    }

    protected final void compute (Requester r) throws Exception
    {
	streamFactory = computeStreamFactory(r);
    }

    protected StreamFactory computeStreamFactory (Requester r) throws Exception
    {
	throw new ComputeSettableException();
    }

    private StreamFactory streamFactory;
    

    public StreamFactory streamFactoryValue (Requester r) throws Exception
    {
	handleRequest(r);
	return streamFactory;
    }

    class VStreamFactoryChange extends VChange
    {
        VStreamFactoryChange (StreamFactory v, VStreamFactory vs) 
        {
        // oldValue comes from the enclosing instance's field, not from vs, and apply and repeal
        // write to that same field.
        super(vs); oldValue = streamFactory; newValue = v;
        }

        private StreamFactory oldValue, newValue;

        public void apply()  { streamFactory = newValue; }
        public void repeal() { streamFactory = oldValue; }
	/**
	 * equals decides, and two null factories count as a no-op.
	 */
	public boolean isNoOp() { 
	    if (newValue == null) return oldValue == null;
	    return newValue.equals(oldValue);
	}

    }
}
