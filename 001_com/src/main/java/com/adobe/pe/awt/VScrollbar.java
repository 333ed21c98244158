/*
 * Keeps a Scrollbar and one axis of a ScrollerLogic in step in both directions. change reads the
 * aperture, the largest scroll value and the out value through the requester, and sets the bar
 * from them. Each user move is written to the axis's in value by a transactor handed to the bar's
 * own VSynchronizer. The bar reads the out value but writes the in value.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VInt;

/**
 * A Scrollbar bound to one axis of a ScrollerLogic: it shows the scroll offset against the
 * aperture and the largest scroll value, and writes the user's moves to the in value. The
 * logic shows and hides it as the containee needs.
 */
public class VScrollbar extends java.awt.Scrollbar implements VObserver, StrobeContainer, java.awt.event.AdjustmentListener
{
	public VScrollbar(ScrollerLogic logic, int orientation)
	{
		super(orientation);
		this.logic = logic;
		strobe = new VStrobe(this);
		addAdjustmentListener(this);
	}

	/**
	 * The bar spans the largest scroll value plus the aperture, the thumb being the aperture. A
	 * negative offset (a containee smaller than the aperture) leaves the thumb at 0.
	 */
	public void change(Requester r) throws WriteLockException
	{
		try {
			// The orientation given at construction picks the axis for both reading and writing.
			boolean horizontal = getOrientation() == HORIZONTAL;
			java.awt.Dimension aperture = logic.vAperture.dimensionValue(r);
			int visible = horizontal ? aperture.width : aperture.height;
			int max = horizontal ? logic.getHScrollMax(r) : logic.getVScrollMax(r);
			int value = (horizontal ? logic.vHOutValue : logic.vVOutValue).intValue(r);
			// An aperture of 300 and a largest scroll value of 700 give a maximum of 1000 and a
			// thumb of 300, so AWT lets the value run from 0 to 700.
			setValues(value, visible, 0, max + visible);
			// A page click moves by one aperture.
			setBlockIncrement(visible);
		}
		catch (WriteLockException e) {
			// WriteLockException returns to the caller; other failures are only logged, and the
			// bar keeps its old values.
			throw e;
		}
		catch (Exception e) {
			Log.clog("VScrollbar.change: " + e.toString());
		}
	}

	public void adjustmentValueChanged(java.awt.event.AdjustmentEvent e)
	{
		// The value and target are captured in finals, which the transactor reads when it builds
		// its changes.
		final int newValue = e.getValue();
		final VInt vIn = getOrientation() == HORIZONTAL ? logic.vHInValue : logic.vVInValue;
		// Each move hands the synchronizer a new transactor that sets the in value.
		scrollSynchronizer.setTransactor(null, new Transactor() {
			protected final void buildChanges(Transaction t) throws Exception {
				vIn.setIntValue(t, newValue);
			}
		});
	}

	public void setStrobeActive(Transaction t, boolean strobeActive)
	{
		strobe.setActive(t, strobeActive);
	}

	private ScrollerLogic logic;
	private VStrobe strobe;
	/**
	 * One synchronizer per bar, shared by all of its moves.
	 */
	private VSynchronizer scrollSynchronizer = new VSynchronizer();
}
