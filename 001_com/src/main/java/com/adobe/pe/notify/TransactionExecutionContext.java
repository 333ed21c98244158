package com.adobe.pe.notify;

/**
 * Handed in by the library's caller, to hear of the errors of the transactions run for it.
 */
public interface TransactionExecutionContext
{
	/**
	 * e happened in t. repealed is true when t's changes were undone because of e.
	 */
	public void reportError(Transaction t, Throwable e, boolean repealed);
}
