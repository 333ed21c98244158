/*
 * Binds an AWT checkbox to value objects. change() sets the shown state from vOut and enablement
 * from vEnabled, which is treated as enabled when null. A user click writes the new state into vIn
 * through a transaction on the checkbox's own VSynchronizer. Because reading and writing use
 * separate values, the shown state is set again from vOut each time the strobe calls change().
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VBoolean;

import java.awt.event.ItemListener;

/**
 * A VObserver Checkbox which displays one VBoolean and writes user changes
 * to another, optionally enabled by a third.
 */
public class VCheckbox extends java.awt.Checkbox implements VObserver, StrobeContainer, ItemListener
{
	public VCheckbox(String label, VBoolean state, VBoolean continuallydiscoveredstate)
	{
		// With no enable value the checkbox is always enabled.
		this(label, state, continuallydiscoveredstate, null);
	}

	public VCheckbox(String label, VBoolean state, VBoolean continuallydiscoveredstate, VBoolean enableState)
	{
		super(label);
		vIn = state;
		vOut = continuallydiscoveredstate;
		vEnabled = enableState;
		strobe = new VStrobe(this);

		addItemListener(this);
	}

	//============================================================================
	// VObserver functions
	//============================================================================

	/**
	 * VObserver function.  Updates the checkbox state and enabled state from
	 * the observed values.
	 */
	public void change(Requester r) throws WriteLockException
	{
		try {
			setState(vOut.booleanValue(r));
			setEnabled(vEnabled == null ? true : vEnabled.booleanValue(r));
		}
		catch (WriteLockException e) {
			// WriteLockException is passed on to the caller. Any other failure is dropped, leaving
			// the previous state and enablement unchanged.
			throw e;
		}
		catch (Exception e) {
		}
	}

	//============================================================================
	// ItemListener functions
	//============================================================================
	
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		// Computed outside the transactor so the anonymous class can capture it as a final local.
		// DESELECTED gives false.
		final boolean newValue = e.getStateChange() == java.awt.event.ItemEvent.SELECTED;
		Transactor setInValue = new Transactor() {
			protected final void buildChanges(Transaction t) throws Exception {
				vIn.setBooleanValue(t, newValue);
			}
		};
		// Each click hands a new transactor to this checkbox's own synchronizer, with a null
		// requester.
		checkboxSynchronizer.setTransactor(null, setInValue);
	}

	//============================================================================
	// StrobeContainer functions
	//============================================================================

	/**
	 * For StrobeContainer.  Delegates to VStrobe.
	 */
	public void setStrobeActive(Transaction t, boolean strobeActive)
	{
		strobe.setActive(t, strobeActive);		
	}


	//============================================================================
	// Private data
	//============================================================================

	VBoolean vIn;
	private VBoolean vOut;
	private VBoolean vEnabled;
	private VStrobe strobe;
	private VSynchronizer checkboxSynchronizer = new VSynchronizer();
}
