/*
 * Base of a notifying value. A settable value starts valid and is changed only through VChange; a
 * change makes it tell its readers. A computed value marks itself invalid when a source tells it,
 * passes the news on to its own readers, and recomputes on its next read. For example, a total
 * that read a and b: a change of a invalidates the total, which queues the strobe that showed it,
 * and that strobe's next read recomputes the total.
 */
package com.adobe.pe.notify;

import java.util.Vector;

/**
 * A value that is either settable (given an initial value, then changed through a Transaction)
 * or computed from other values. A computed value computes on its first read and again on the
 * first read after a value it read has changed; otherwise it hands out what it holds.
 */
public abstract class VValue extends Requester
{
    /**
     * The requesters that read this value and have not computed or been called since.
     */
    Vector dependents = new Vector();

    private boolean valid = false;
    private Transaction lastOwner = null;

    /**
     * Sets the subclass's field from r's reads. Called only by handleRequest, with this value as
     * the requester.
     */
    protected abstract void compute (Requester r) throws Exception;

    /**
     * Called by the constructor that takes an initial value: the value holds it and never
     * computes.
     */
    protected void initializeSettable ()
    {
	valid = true;
    }

    /**
     * Called by every read before the field is returned: computes if needed and records r as
     * depending on this value. A failed compute is thrown to the reader and tried again on the
     * next read.
     */
    protected final void handleRequest (Requester r) throws Exception
    {
	synchronized (this) {
	    if (!valid) {
		// The previous compute's sources are forgotten, so only this compute's reads are watched.
		dropSources();
		Transaction t = Transaction.current();
		if (t != null)
		    lastOwner = t;
		// The value passes itself as requester, so every value the compute reads lists it as a
		// reader.
		compute(this);
		// Set only after compute returns; if compute throws, the value stays invalid and the next
		// read tries again.
		valid = true;
	    }
	}
	if (r != null)
	    r.dependOn(this);
    }

    /**
     * The last transaction that changed this value, or in which it computed; null if none did.
     */
    public Transaction getLastOwnerTransaction ()
    {
	return lastOwner;
    }

    // for DependencyInspectorFriend
    public String getInfo (int detailLevel)
    {
	String name = getClass().getName();
	// Level 1 gives the simple class name: example.ShowPDF$1 gives "ShowPDF$1". Every other level
	// gives "".
	return detailLevel == 1 ? name.substring(name.lastIndexOf('.') + 1) : "";
    }

    /**
     * A change of this value was applied or repealed in t.
     */
    void changed (Transaction t)
    {
	lastOwner = t;
	tellDependents(t);
    }

    void invalidate (Transaction t)
    {
	synchronized (this) {
	    // Already invalid: its dependents were told then and have not read it since.
	    if (!valid)
		return;
	    // The readers are kept listed; they are told now and stay listed until they compute or are
	    // called again.
	    valid = false;
	}
	tellDependents(t);
    }

    private void tellDependents (Transaction t)
    {
	// Walks a copy, so the walk isn't disturbed if the list changes meanwhile.
	Vector v = (Vector)dependents.clone();
	for (int i = 0; i < v.size(); i++)
	    ((Requester)v.elementAt(i)).invalidate(t);
    }
}
