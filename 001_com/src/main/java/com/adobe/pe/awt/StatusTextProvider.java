package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;

/**
 * Interface which components implement to provide status text.
 */
public interface StatusTextProvider
{
	/**
	 * Get the status text to display while the user is in this component.
	 */
	public String provideStatusString(Requester r) throws Exception;
}
