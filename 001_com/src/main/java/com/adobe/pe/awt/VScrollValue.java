/*
 * Computes one axis's scroll offset from the aperture, the containee's size, the axis's largest
 * scroll value and its too-small setting, all read through the requester.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

/**
 * The scroll offset that ScrollerLogic hands out on one axis. While the containee is larger than
 * the aperture it is the in value kept between 0 and the largest scroll value; otherwise the
 * axis's too-small logic places the containee in the aperture, which gives 0 or a negative
 * offset.
 */
public class VScrollValue extends VInt
{
	public VScrollValue(ScrollerLogic logic, boolean horizontal)
	{
		this.logic = logic;
		this.horizontal = horizontal;
	}

	protected int computeInt(Requester r) throws Exception
	{
		java.awt.Dimension aperture = logic.vAperture.dimensionValue(r);
		int slack, tooSmallLogic, max;
		VInt vIn;
		if (horizontal) {
			// slack is the aperture's room beyond the containee; a positive slack means the
			// containee is the smaller.
			slack = aperture.width - logic.vContaineeWidth.intValue(r);
			tooSmallLogic = logic.hTooSmallLogic;
			max = logic.getHScrollMax(r);
			vIn = logic.vHInValue;
		}
		else {
			slack = aperture.height - logic.vContaineeHeight.intValue(r);
			tooSmallLogic = logic.vTooSmallLogic;
			max = logic.getVScrollMax(r);
			vIn = logic.vVInValue;
		}

		// A containee 200 wide in an aperture 300 wide gives 0 pegged left, -50 centred and -100
		// pegged right.
		if (slack > 0) {
			if (tooSmallLogic == ScrollerLogic.kPegLeft) return 0;
			// Integer division: a slack of 101 centred gives -50.
			if (tooSmallLogic == ScrollerLogic.kCenter) return -slack / 2;
			// Any setting other than kPegLeft or kCenter pegs right.
			return -slack;
		}
		// Clamped: with max 400, an in value of 500 gives 400 and -20 gives 0. A slack of exactly
		// 0 also comes here.
		return Math.max(0, Math.min(vIn.intValue(r), max));
	}

	private ScrollerLogic logic;
	private boolean horizontal;
}
