/*
 * An AWT Label that shows a VString. The strobe, made in the constructor with this label as its
 * observer, drives change, which reads the string and sets the text. The label's size is measured
 * from the current text and font.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VString;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Label;
import java.io.InterruptedIOException;

public class VLabel extends Label
         implements VObserver, StrobeContainer {
	private static final int kMargin = 0;

	private VString vString;
	private VStrobe strobe;
	
	public VLabel(VString aString) {
		vString = aString;

		setAlignment(Label.LEFT);
		strobe = new VStrobe(this);
	}

	public void change(Requester requester) throws WriteLockException {
	    try {
			String string = vString.stringValue(requester);
	        if (string == null) {
	            string = "";
	        }
	        setText(string);
		}
		catch (WriteLockException e) {
		    // WriteLockException must reach the caller. Interruptions below leave the text alone,
		    // and any other failure is shown as the label's text.
		    throw e;
		}
		catch (InterruptedException exp) {
		    // interrupted: leave the text as it is
		}
		catch (InterruptedIOException exp) {
		    // interrupted: leave the text as it is
		}
		catch (Exception e) {
		    setText(PEUtil.getThrowableMessage(e, true));
		}
	}

	public Dimension getMinimumSize() {
		// Minimum equals preferred, so layouts don't shrink the label below its text.
		return getPreferredSize();
	}
	
	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(getFont());
		// Width is the pixel width of the text and height is one font line, with no margin added;
		// empty text gives width 0.
		return new Dimension(metrics.stringWidth(getText()), 
								metrics.getHeight());
	}

	public void setStrobeActive(Transaction xa, boolean active) {
		strobe.setActive(xa, active);
	}
}
