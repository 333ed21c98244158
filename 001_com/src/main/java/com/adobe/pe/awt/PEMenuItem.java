package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Menu;
import java.awt.MenuContainer;

/**
 * UI element for java.awt.MenuItem.
 * UIElementVerb under which this is constructed must have a UIVerb and a VTitle.
 */
public class PEMenuItem extends java.awt.MenuItem implements VObserver, StrobeContainer, java.awt.event.ActionListener
{
	/**
	 * Create PEMenuItem.
	 * @param verbElement element describing this PEMenuItem
	 * @param exContext transaction execution context for invoking menu items
	 */
	PEMenuItem(UIElementVerb verbElement, TransactionExecutionContext exContext)
	{
		element = verbElement;
		this.exContext = exContext;
		strobe = new VStrobe(this);
		// Listens to its own actions, so choosing the item invokes the verb.
		addActionListener(this);
	}

	//============================================================================
	// ActionListener functions
	//============================================================================

	/**
	 * java.awt.event.ActionListener function
	 */
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		try {
			// Any exception from the verb is dropped; the user sees no error.
			element.getUIVerb().invoke(exContext);
		}
		catch (Exception vfe) {
			// Ignored
		}
	}

	//============================================================================
	// VObserver functions
	//============================================================================

	/**
	 * VObserver function
	 */
	public void change(Requester r) throws WriteLockException
	{
		try {
			// A WriteLockException is passed on; any other failure is logged and the item
			// disabled, so a broken verb cannot be chosen.
			setLabel(element.getVTitle().stringValue(r));
			setEnabled(element.getUIVerb().enabled(r));
		} 
		catch (WriteLockException e) {
			throw e;
		}
		catch (Exception e) {
			com.adobe.acrobat.util.Log.clog("PEMenuItem.change: " + e.toString());
			setEnabled(false);
		}
	}

	/**
	 * Detaches this item from its parent menu while the label is changed,
	 * then reinserts it at the same position.
	 */
	public void setLabel(String newName)
	{
		// An unchanged label returns at once without touching the parent. A null name throws here.
		if (!newName.equals(getLabel())) {
			MenuContainer parent = getParent();
			Menu parentMenu = null;
			int index = -1;

			try {
				if (parent instanceof Menu) {
					parentMenu = (Menu) parent;
					int count = parentMenu.getItemCount();
					for (int i = 0; i < count; i++) {
						if (((Menu) parent).getItem(i) == this) {
							index = i;
							break;
						}
					}	
				}
		
				// Index stays -1 if the parent is not a Menu or the item is not found; the label
				// is then set in place.
				if (index != -1) {
					parentMenu.remove(index);
				}
				super.setLabel(newName);
			}
			finally {
				// Runs even if setting the label throws, so the item is always put back at its old
				// position.
				if (index != -1) {
					parentMenu.insert(this, index);
				}
			}
		}
	}
	
	public void setStrobeActive(Transaction t, boolean strobeActive)
	{
		strobe.setActive(t, strobeActive);
	}

	//============================================================================
	// Private data
	//============================================================================

	private UIElementVerb element;
	private TransactionExecutionContext exContext;
	private VStrobe strobe;
}
