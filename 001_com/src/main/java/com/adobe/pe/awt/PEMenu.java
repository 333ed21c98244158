package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuContainer;

/**
 * UI element for java.awt.Menu.
 * UIElementGroup under which this is constructed must have a VTitle.
 */
public class PEMenu extends java.awt.Menu implements VObserver, StrobeContainer
{
	/**
	 * Create PEMenu.
	 * @param menuElement element describing this PEMenu
	 */
	PEMenu(UIElementGroup menuElement)
	{
		// Defaults to an ordinary, non-help menu.
		this(menuElement, false);
	}

	PEMenu(UIElementGroup menuElement, boolean isHelpMenu)
	{
		element = menuElement;
		this.isHelpMenu = isHelpMenu;
		strobe = new VStrobe(this);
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
			// The label comes from the element's VTitle. A WriteLockException is passed on; any
			// other failure leaves the label as it was.
			setLabel(element.getVTitle().stringValue(r));
		} 
		catch (WriteLockException e) {
			throw e;
		}
		catch (Exception e) {
		}
	}

	boolean isHelpMenu()
	{
		return(isHelpMenu);
	}

	/**
	 * Detaches this menu (and, in a menu bar, the menus after it) while the label
	 * is changed, then puts them back in their original order.
	 */
	public void setLabel(String newName)
	{
		// An unchanged label returns at once, so the menu is not detached and reattached. A null
		// name throws here.
		if (!newName.equals(getLabel())) {
			MenuContainer parent = getParent();
			Menu parentMenu = null;
			MenuBar parentMenuBar = null;
			Menu helpMenu = null;
			int index = -1;
			java.util.Vector trailingMenus = null;
			int count = 0;

			try {
				if (parent instanceof Menu) {
					parentMenu = (Menu) parent;
					count = parentMenu.getItemCount();
					for (int i = 0; i < count; i++) {
						if (parentMenu.getItem(i) == this) {
							index = i;
							break;
						}
					}	
				}
				else if (parent instanceof java.awt.MenuBar) {
					parentMenuBar = (java.awt.MenuBar) parent;
					helpMenu = parentMenuBar.getHelpMenu();
					count = parentMenuBar.getMenuCount();
					for (int i = 0; i < count; i++) {
						if (parentMenuBar.getMenu(i) == this) {
							index = i;
							break;
						}
					}
				}
		
				if (index != -1) {
					// In a menu bar this menu is not removed; only the menus after it are, each
					// taken from index+1 as the rest shift down. With 4 menus and this one at
					// index 1, positions 2 and 3 are saved in order.
					if (parentMenu == null) {
						trailingMenus = new java.util.Vector();
						for (int i = index + 1; i < count; i++) {
							Menu m = parentMenuBar.getMenu(index+1);
							parentMenuBar.remove(index+1);
							trailingMenus.addElement(m);
						}
					}
					else {
						// Inside a Menu, this menu is removed outright and reinserted at the same
						// index below.
						parentMenu.remove(index);
					}
				}
				super.setLabel(newName);
			}
			finally {
				// Restores the parent even if setting the label throws. Index is -1 when the
				// parent is neither a Menu nor a MenuBar or this menu is not found, and the label
				// is then changed in place.
				if (index != -1) {
					if (parentMenu == null) {
						// After the trailing menus are removed this menu is last, so adding it and
						// then the saved menus gives back the original order.
						parentMenuBar.add(this);
						for (int i = 0; i < trailingMenus.size(); i++) {
							parentMenuBar.add((Menu) trailingMenus.elementAt(i));
						}
						// Removing the help menu made it an ordinary one; it is made the help menu again.
						if (helpMenu != null) parentMenuBar.setHelpMenu(helpMenu);
					}
					else {
						parentMenu.insert(this, index);
					}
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

	private UIElementGroup element;
	private VStrobe strobe;
	private boolean isHelpMenu;
}
