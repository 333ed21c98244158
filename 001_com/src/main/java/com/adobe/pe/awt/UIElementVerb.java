/*
 * Pairs a UIVerb with the VString title its menu item shows, plus the inherited
 * separationSelector; both are kept as given and only read back.
 */
package com.adobe.pe.awt;

import com.adobe.pe.vtypes.VString;

/**
 * A UIVerb with the title its menu item shows.
 */
public class UIElementVerb extends UIElement
{
	private UIVerb uiVerb;
	private VString vTitle;

	public UIElementVerb(UIVerb uiVerb, VString vTitle, int separationSelector)
	{
		super(separationSelector);
		this.uiVerb = uiVerb;
		this.vTitle = vTitle;
	}

	public UIVerb getUIVerb()
	{
		return uiVerb;
	}

	public VString getVTitle()
	{
		return vTitle;
	}
}
