/*
 * Runs transactions under one process-wide lock. buildChanges registers changes, and each is
 * applied at once and merged with an earlier change of the same value where it can be. A change
 * makes the value tell its readers, and that queues the strobes behind them. When buildChanges
 * ends, the transaction stops taking changes. On failure its changes are undone, and then the
 * queued strobes are called. Static state tracks the owning thread, its nesting depth, the running
 * transaction and the synchronizers left for the owner to run.
 */
package com.adobe.pe.notify;

import com.adobe.acrobat.util.Log;

import java.util.Vector;

/**
 * One run of a Transactor. Each change registered while buildChanges runs is applied at once, so
 * later reads in the same run see it; if buildChanges throws, all of them are repealed, latest
 * first. Then the strobes whose observers read a changed value, or that were activated, call
 * their observers.
 *
 * Transactions run one at a time: a thread waits while another thread runs one, but may start
 * one inside its own (an observer that sets a value through a VSynchronizer does).
 */
public final class Transaction
{
    private TransactionExecutionContext context;
    /**
     * Holds the changes applied so far, at most one per value where the change class merges, so
     * that a failure can repeal them latest first.
     */
    private Vector changes = new Vector();
    private Vector strobes = new Vector();	// strobes to call, oldest first
    /**
     * Cleared when buildChanges ends, so registerChange fails from then on, also for observers
     * that notifyStrobes calls afterwards.
     */
    private boolean building = true;

    Transaction (TransactionExecutionContext context)
    {
	this.context = context;
    }

    public TransactionExecutionContext getExecutionContext ()
    {
	return context;
    }

    /**
     * Applies c, unless it changes nothing. A second change of the same value is merged with the
     * first where the change class can merge.
     */
    public void registerChange (VChange c) throws WriteLockException
    {
	if (!building)
	    throw new WriteLockException("transaction no longer takes changes");
	// A no-op is dropped before it is applied, so it tells no reader and queues no strobe.
	if (c.isNoOp())
	    return;
	c.apply();
	VChange keep = c;
	// Searches back for the latest earlier change of the same value. The break stops at that
	// change whether or not it merged, so an unmergeable pair stays as two entries.
	for (int i = changes.size(); --i >= 0; ) {
	    VChange old = (VChange)changes.elementAt(i);
	    if (old.owner == c.owner) {
		VChange merged = c.mergeChange(old);
		if (merged != null) {
		    keep = null;
		    // A merge that cancels out is removed, so a repeal leaves that value alone.
		    if (merged.isNoOp())
			changes.removeElementAt(i);
		    else
			changes.setElementAt(merged, i);
		}
		break;
	    }
	}
	if (keep != null)
	    changes.addElement(keep);
	// The readers are told even after a merge, since c has already been applied; this invalidates
	// them and queues their strobes.
	c.owner.changed(this);
    }

    /**
     * Calls now the observers of the strobes waiting to be called: those activated, and those
     * whose observers read a changed value.
     */
    public void notifyStrobes ()
    {
	// Each strobe is taken off the queue before it is called, so an observer whose call makes it
	// stale again gets queued anew.
	while (strobes.size() > 0) {
	    VStrobe s = (VStrobe)strobes.elementAt(0);
	    strobes.removeElementAt(0);
	    s.call(this);
	}
    }

    void addStrobe (VStrobe s)
    {
	if (!strobes.contains(s))
	    strobes.addElement(s);
    }

    void removeStrobe (VStrobe s)
    {
	strobes.removeElement(s);
    }

    void reportError (Throwable e, boolean repealed)
    {
	if (context != null)
	    context.reportError(this, e, repealed);
	else {
	    Log.log("Transaction: " + e.toString());
	    Log.logStackTrace(e);
	}
    }

    /**
     * Runs tr's buildChanges in this transaction, then calls the waiting strobes. The caller
     * holds the lock. A failure is thrown after the changes are repealed.
     */
    void run (Transactor tr) throws Exception
    {
	// Saves the transaction of an enclosing run on the same thread, so a nested run restores it at
	// the end.
	Transaction outer = current;
	current = this;
	boolean built = false;
	try {
	    tr.buildChanges(this);
	    built = true;
	}
	finally {
	    building = false;
	    // Repeals only on failure, latest first, so each change undoes onto the state it found.
	    if (!built)
		for (int i = changes.size(); --i >= 0; ) {
		    VChange c = (VChange)changes.elementAt(i);
		    c.repeal();
		    c.owner.changed(this);
		}
	    // The changes are dropped in either case: a finished transaction keeps its effects but can
	    // no longer repeal them.
	    changes.removeAllElements();
	    // Observers that already showed a repealed value see it go back.
	    notifyStrobes();
	    current = outer;
	}
    }

    //============================================================================
    // The lock: one thread at a time runs transactions
    //============================================================================

    private static Thread owner = null;
    private static int depth = 0;
    private static Transaction current = null;
    private static Vector waiting = new Vector();	// VSynchronizers left for the owner to run

    /**
     * The transaction the calling thread is running, or null.
     */
    static synchronized Transaction current ()
    {
	// Other threads get null, so their reads don't mark a value with this thread's transaction.
	return owner == Thread.currentThread() ? current : null;
    }

    /**
     * Takes the lock, waiting while another thread holds it; with a synchronizer, instead of
     * waiting, leaves it to the holder and returns false.
     */
    static synchronized boolean lock (VSynchronizer s)
    {
	Thread me = Thread.currentThread();
	// Loops because notifyAll wakes every waiter and only one of them gets the lock.
	while (owner != null && owner != me) {
	    if (s != null) {
		if (!waiting.contains(s))
		    waiting.addElement(s);
		return false;
	    }
	    try {
		Transaction.class.wait();
	    }
	    catch (InterruptedException e) {
	    }
	}
	// The owning thread re-entering just deepens the count; each lock needs one unlock.
	owner = me;
	depth++;
	return true;
    }

    /**
     * Gives the lock back, first running the transactors left by other threads.
     */
    static void unlock ()
    {
	VSynchronizer s;
	while ((s = nextWaiting()) != null)
	    s.runPending();
    }

    private static synchronized VSynchronizer nextWaiting ()
    {
	// Only the outermost unlock, at depth 1, runs queued synchronizers, and it still holds the
	// lock while it does. The loop in unlock asks again after each one, so synchronizers queued
	// meanwhile also run.
	if (depth == 1 && waiting.size() > 0) {
	    VSynchronizer s = (VSynchronizer)waiting.elementAt(0);
	    waiting.removeElementAt(0);
	    return s;
	}
	// Once none are queued the count drops; at zero the lock is freed and the waiting threads are
	// woken.
	if (--depth == 0) {
	    owner = null;
	    Transaction.class.notifyAll();
	}
	return null;
    }
}
