/*
 * Keeps a Frame's menu bar in step with a VMenuBar. change installs the latest bar and activates
 * the strobes inside it, and setStrobeActive(false) deactivates the strobes in the bar the frame
 * currently holds.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Frame;
import java.awt.MenuBar;

public class VMenuBarObserver implements VObserver, StrobeContainer {
	private VStrobe strobe;
	private VMenuBar vMenuBar;
	private Frame frame;
	
	public VMenuBarObserver(Frame frame, VMenuBar vMenuBar) {
		this.frame = frame;
		this.vMenuBar = vMenuBar;
		
		strobe = new VStrobe(this);
	}
	
	public void change(Requester requester) throws WriteLockException {
		try {
			MenuBar menuBar = vMenuBar.menuBarValue(requester);
			
			// Activates the nested strobes, under the transaction that last owned this observer's
			// strobe, before the bar is shown.
			StrobeUtils.setAllStrobesActive(strobe.getLastOwnerTransaction(),
			                                menuBar, true);
			frame.setMenuBar(menuBar);
		}
		catch (WriteLockException exception) {
			throw exception;
		}
		catch (Exception exception) {
			// Other failures are only logged, and the frame keeps its previous menu bar.
			Log.clog("VMenuBarObserver.change: " + exception.toString());
		}
	}

	public void setStrobeActive(Transaction xa, boolean active) {
		strobe.setActive(xa, active);
		if (!active) {
		    MenuBar menuBar = frame.getMenuBar();
		    if (menuBar != null)
				StrobeUtils.setAllStrobesActive(xa, menuBar, false);
		}
	}

}
