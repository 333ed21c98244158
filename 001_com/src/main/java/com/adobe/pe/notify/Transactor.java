/*
 * Base for code that builds one transaction's changes. commit runs it on the calling thread,
 * waiting for the lock if needed.
 */
package com.adobe.pe.notify;

/**
 * Builds the changes of one transaction.
 */
public abstract class Transactor
{
    /**
     * Registers the changes (setIntValue and the like) and activates or deactivates strobes.
     * Throwing repeals every change registered.
     */
    protected abstract void buildChanges (Transaction t) throws Exception;

    /**
     * Runs buildChanges in a new transaction, with no execution context, and then calls the
     * strobes it concerns. Waits while another thread runs a transaction. A failure is thrown
     * after the changes are repealed.
     */
    public void commit () throws Exception
    {
	// Waits rather than queueing, since it passes no synchronizer; it returns at once if this
	// thread already holds the lock.
	Transaction.lock(null);
	try {
	    new Transaction(null).run(this);
	}
	finally {
	    // Always gives the lock back; at the outermost level it first runs transactors that other
	    // threads left waiting.
	    Transaction.unlock();
	}
    }
}
