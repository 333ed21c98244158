/*
 * Holds a ByteArraySource as a settable notify value and exposes it both directly and as a derived
 * VByteArray. Readers call byteArraySourceValue with a Requester; compute fills the value from
 * computeByteArraySource. Writes go through a Transaction as a VByteArraySourceChange, which can
 * apply or repeal them.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.VByteArray;
import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

public class VByteArraySource extends VValue
{
	protected VByteArraySource () { }
	public VByteArraySource (ByteArraySource value) {this.value = value; initializeSettable();}
	public ByteArraySource byteArraySourceValue (Requester reqstr) throws Exception
{
	handleRequest(reqstr);
	return value;
}
	final protected void compute (Requester reqstr) throws Exception
{
	value = computeByteArraySource(reqstr);
}
	/**
	 * The default throws ComputeSettableException; subclasses override it to derive the value.
	 */
	protected ByteArraySource computeByteArraySource (Requester reqstr) throws Exception { throw new ComputeSettableException(); }
	public VByteArray getVByteArray ()
{
	// Built once and reused; it reads this source with the same requester and gives null when the
	// source is null.
	if (vByteArray == null)
		vByteArray = new VByteArray ()
			{
			protected final ByteArray computeByteArray (Requester reqstr) throws Exception
			{
			ByteArraySource byteArraySource = byteArraySourceValue(reqstr);
			if (byteArraySource == null)
				return null;
			else
				return byteArraySource.getByteArray();
			}
			};

	return vByteArray;
}
	public void setByteArraySourceValue (Transaction trns, ByteArraySource value) throws WriteLockException
{
	// Nothing is assigned here; the registered change's apply sets the value, and repeal restores
	// the one captured when the change was made.
	trns.registerChange(new VByteArraySourceChange(value, this));
}

	ByteArraySource value;
	private VByteArray vByteArray = null;

	class VByteArraySourceChange extends VChange
{
	VByteArraySourceChange (ByteArraySource newValue, VByteArraySource vBAS)
	{
	super(vBAS);
	oldValue = vBAS.value;
	this.newValue = newValue;
	}

	public void apply ()
		{ VByteArraySource.this.value = newValue; }

	public boolean isNoOp ()
		{
		// Two nulls count as no change; otherwise equals decides.
		if (oldValue == null) return newValue == null;
		else return oldValue.equals(newValue);
		}

	public void repeal ()
		{ VByteArraySource.this.value = oldValue; }

	private ByteArraySource newValue;
	private ByteArraySource oldValue;
}
}
