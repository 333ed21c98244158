/*
 * Reader that calls an observer while it is active. A change of any value the observer read queues
 * the strobe in the transaction, and the transaction's notifyStrobes then calls the observer,
 * which reads afresh.
 */
package com.adobe.pe.notify;

/**
 * Calls its observer while active: once after it is activated, and after each transaction that
 * changed a value the observer read last time. An inactive strobe calls nothing and watches
 * nothing.
 */
public class VStrobe extends Requester
{
    private VObserver observer;
    private boolean active = false;
    private Transaction lastOwner = null;

    public VStrobe (VObserver observer)
    {
	this.observer = observer;
    }

    /**
     * Activating queues the first call in t; it comes at t's notifyStrobes or at its end.
     */
    public void setActive (Transaction t, boolean active)
    {
	if (this.active == active)
	    return;
	this.active = active;
	lastOwner = t;
	if (active)
	    t.addStrobe(this);
	else {
	    t.removeStrobe(this);
	    // Dropping its sources stops values from reaching an inactive strobe.
	    dropSources();
	}
    }

    /**
     * The transaction that last activated, deactivated or called this strobe.
     */
    public Transaction getLastOwnerTransaction ()
    {
	return lastOwner;
    }

    void invalidate (Transaction t)
    {
	if (active)
	    t.addStrobe(this);
    }

    void call (Transaction t)
    {
	if (!active)
	    return;
	lastOwner = t;
	// The old reads are forgotten first, so exactly the reads the observer makes now are watched.
	dropSources();
	try {
	    observer.change(this);
	}
	catch (Exception e) {
	    // A failing observer is reported, not thrown, so the strobes after it still get called;
	    // nothing is repealed here.
	    t.reportError(e, false);
	}
    }
}
