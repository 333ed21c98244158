/*
 * Base of the menu tree's nodes, holding only the separationSelector that both kinds share.
 */
package com.adobe.pe.awt;

/**
 * A node of the tree that menus are built from: a UIElementVerb or a UIElementGroup.
 *
 * <p>separationSelector places the element in its menu: 0 in line with its neighbours, 1 the
 * same between separators, 2 a group shown as a submenu, 3 a submenu between separators.
 */
public abstract class UIElement
{
	/**
	 * Public and not final, so callers may change it after construction.
	 */
	public int separationSelector;

	protected UIElement(int separationSelector)
	{
		this.separationSelector = separationSelector;
	}
}
