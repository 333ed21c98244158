/*
 * Shows a checkable UIVerb as a checkbox menu item. change pulls the title, enabled state and
 * check mark from the element through the requester, and any item state change invokes the verb
 * with the stored context. The VStrobe made in the constructor is switched on and off through
 * setStrobeActive.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

/**
 * UI element for java.awt.CheckboxMenuItem, made for a checkable verb.
 * UIElementVerb under which this is constructed must have a UIVerb and a VTitle.
 */
public class PECheckboxMenuItem extends java.awt.CheckboxMenuItem implements VObserver, StrobeContainer, java.awt.event.ItemListener
{
	PECheckboxMenuItem(UIElementVerb verbElement, TransactionExecutionContext exContext)
	{
		element = verbElement;
		this.exContext = exContext;
		strobe = new VStrobe(this);
		// Checking or unchecking the item invokes the verb.
		addItemListener(this);
	}

	/**
	 * java.awt.event.ItemListener function
	 */
	public void itemStateChanged(java.awt.event.ItemEvent e)
	{
		try {
			// As with PEMenuItem, an exception from the verb is dropped.
			element.getUIVerb().invoke(exContext);
		}
		catch (Exception vfe) {
			// Ignored
		}
	}

	/**
	 * VObserver function. Label, enabled and checked state come from the element and its verb.
	 */
	public void change(Requester r) throws WriteLockException
	{
		try {
			setLabel(element.getVTitle().stringValue(r));
			setEnabled(element.getUIVerb().enabled(r));
			// The check mark always comes from the verb's checked, whatever state a click left the
			// item in.
			setState(element.getUIVerb().checked(r));
		}
		catch (WriteLockException e) {
			// WriteLockException goes back to the caller unchanged; any other failure is logged
			// and the item disabled.
			throw e;
		}
		catch (Exception e) {
			com.adobe.acrobat.util.Log.clog("PECheckboxMenuItem.change: " + e.toString());
			setEnabled(false);
		}
	}

	public void setStrobeActive(Transaction t, boolean strobeActive)
	{
		strobe.setActive(t, strobeActive);
	}

	/**
	 * The element's verb and title are read afresh on every change.
	 */
	private UIElementVerb element;
	private TransactionExecutionContext exContext;
	private VStrobe strobe;
}
