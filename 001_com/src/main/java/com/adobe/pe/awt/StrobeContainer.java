package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;

/**
 * Interface for something which is capable of containing something which reflects
 * strobe status.
 */
public interface StrobeContainer
{
	/**
	 * Activates or deactivates the contained strobes.
	 */
	public void setStrobeActive(Transaction t, boolean strobeActive);
}
