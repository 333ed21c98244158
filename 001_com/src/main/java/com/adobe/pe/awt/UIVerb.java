/*
 * Base of menu actions: subclasses supply invoke and enabled, and a checkable one overrides
 * isCheckable and checked together.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.TransactionExecutionContext;

/**
 * An action that the library's caller offers in a menu.
 */
public abstract class UIVerb
{
	/**
	 * Carries the action out. The transactions it runs report their failures to exContext.
	 */
	public abstract void invoke(TransactionExecutionContext exContext) throws Exception;

	/**
	 * Whether the action can be chosen now. The values read through r are watched, so the item
	 * follows them.
	 */
	public abstract boolean enabled(Requester r) throws Exception;

	/**
	 * A checkable verb is shown as a checkbox item, checked while checked says so.
	 */
	public boolean isCheckable()
	{
		// By default a verb is a plain item, and checked reports false.
		return false;
	}

	public boolean checked(Requester r) throws Exception
	{
		return false;
	}
}
