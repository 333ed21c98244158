/*
 * Recursively switches strobes on or off across an AWT component tree or a menu tree, all within
 * one transaction.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.util.Assert;

import java.awt.Menu;

public class StrobeUtils
{
	public static void setAllStrobesActive(Transaction t, java.awt.Component component, boolean active)
	{
		// Asserts that any VObserver in the tree is also a StrobeContainer, so no observer is
		// passed over.
		Assert.notFalse(!(component instanceof VObserver) || (component instanceof StrobeContainer));
		if (component instanceof StrobeContainer) {
			((StrobeContainer) component).setStrobeActive(t, active);
		}

		if (component instanceof java.awt.Container) {
			java.awt.Container container = (java.awt.Container) component;

			// Children are visited depth-first in index order, each after its parent.
			for (int i = 0; i < container.getComponentCount(); i++) {
				setAllStrobesActive(t, container.getComponent(i), active);
			}
		}
	}

	public static void setAllStrobesActive(Transaction t, java.awt.MenuComponent component, boolean active)
	{
		Assert.notFalse(!(component instanceof VObserver) || (component instanceof StrobeContainer));
		if (component instanceof StrobeContainer) {
			((StrobeContainer) component).setStrobeActive(t, active);
		}

		// A submenu extends MenuItem, so it is reached as an item here and recursed into in turn.
		if (component instanceof Menu) {
			Menu menu = (Menu) component;

			for (int i = 0; i < menu.getItemCount(); i++) {
				setAllStrobesActive(t, menu.getItem(i), active);
			}
		}
		else if (component instanceof java.awt.MenuBar) {
			java.awt.MenuBar menuBar = (java.awt.MenuBar) component;

			for (int i = 0; i < menuBar.getMenuCount(); i++) {
				setAllStrobesActive(t, menuBar.getMenu(i), active);
			}
		}
	}
}
