/*
 * Holds a group's optional title, its child elements in order and the help flag; size and
 * getNthUIElement let menu builders walk the children.
 */
package com.adobe.pe.awt;

import com.adobe.pe.vtypes.VString;

/**
 * A group of UIElements. Under the root of a menu bar, or with separationSelector 2 or 3, it
 * becomes a menu labelled by its VTitle; otherwise its elements are put in line in the
 * enclosing menu.
 */
public class UIElementGroup extends UIElement
{
	private VString vTitle;
	private UIElement[] elements;
	private boolean isHelpGroup;

	/**
	 * vTitle may be null for a group that is put in line. The help group becomes the menu bar's
	 * help menu.
	 */
	public UIElementGroup(VString vTitle, UIElement[] elements, int separationSelector, boolean isHelpGroup)
	{
		super(separationSelector);
		this.vTitle = vTitle;
		// The array is kept as given, not copied, so later changes to it show through size and
		// getNthUIElement.
		this.elements = elements;
		this.isHelpGroup = isHelpGroup;
	}

	public int size()
	{
		return elements.length;
	}

	public UIElement getNthUIElement(int n)
	{
		// n must run from 0 to size() - 1, or the array access throws.
		return elements[n];
	}

	public boolean isHelpGroup()
	{
		return isHelpGroup;
	}

	public VString getVTitle()
	{
		return vTitle;
	}
}
