/*
 * Copies a VString into a frame's title whenever change is called, reading the string through the
 * given requester; the VStrobe made in the constructor is switched through setStrobeActive.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VString;

import java.awt.Frame;

/**
 * Keeps a frame's title to a VString.
 */
public class VWindowTitleObserver implements VObserver, StrobeContainer {
	private VStrobe strobe;
	private VString vTitle;
	private Frame frame;

	public VWindowTitleObserver(Frame frame, VString vTitle) {
		this.frame = frame;
		this.vTitle = vTitle;

		// This order puts frame and vTitle in place before this object is handed to VStrobe.
		strobe = new VStrobe(this);
	}

	/**
	 * WriteLockException goes back to the caller. Other failures are only logged, and the frame
	 * keeps its title.
	 */
	public void change(Requester requester) throws WriteLockException {
		try {
			// The title is read through the requester that change was called with.
			frame.setTitle(vTitle.stringValue(requester));
		}
		catch (WriteLockException exception) {
			throw exception;
		}
		catch (Exception exception) {
			Log.clog("VWindowTitleObserver.change: " + exception.toString());
		}
	}

	public void setStrobeActive(Transaction xa, boolean active) {
		strobe.setActive(xa, active);
	}
}
