/*
 * Runs a transactor now when the lock is free, or leaves it queued for the thread holding the
 * lock. Only the latest transactor given is kept, and failures are reported rather than thrown.
 */
package com.adobe.pe.notify;

/**
 * Runs transactors for one source of changes (a control, a window), reporting their failures
 * instead of throwing them.
 */
public class VSynchronizer
{
    private Transactor transactor;
    private TransactionExecutionContext context;

    /**
     * Runs transactor's transaction before returning. If another thread is running one, the
     * transactor is left to that thread, which runs it when done; a later call before then
     * replaces it. A failure goes to context if there is one, else to the log.
     */
    public void setTransactor (TransactionExecutionContext context, Transactor transactor)
    {
	synchronized (this) {
	    this.context = context;
	    this.transactor = transactor;
	}
	// Takes the lock (also when this thread already holds it, which runs the transactor nested) or
	// queues this synchronizer for the holder.
	if (Transaction.lock(this)) {
	    try {
		runPending();
	    }
	    finally {
		Transaction.unlock();
	    }
	}
    }

    /**
     * Runs the pending transactor, if any. The caller holds the lock.
     */
    void runPending ()
    {
	Transactor tr;
	TransactionExecutionContext cx;
	synchronized (this) {
	    tr = transactor;
	    cx = context;
	    // Cleared under the monitor, so each transactor runs once even when the owner and the
	    // caller both reach runPending.
	    transactor = null;
	    context = null;
	}
	if (tr == null)
	    return;
	Transaction t = new Transaction(cx);
	try {
	    t.run(tr);
	}
	catch (Exception e) {
	    // run has already repealed the changes, so the failure is reported with repealed true.
	    t.reportError(e, true);
	}
    }
}
