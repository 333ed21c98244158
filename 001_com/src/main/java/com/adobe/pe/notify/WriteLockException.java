/*
 * Checked exception thrown when a change is registered after its transaction stopped building.
 */
package com.adobe.pe.notify;

/**
 * A write the value can't take now: the transaction it was registered with is no longer
 * building its changes.
 */
public class WriteLockException extends Exception
{
	public WriteLockException (String s) { super(s); }
}
