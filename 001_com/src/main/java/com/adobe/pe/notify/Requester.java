/*
 * Base of every reader of values. A reader keeps the list of values it read, and it is itself
 * listed in each of those values, so a change can walk from a value to its readers. dependOn and
 * dropSources keep the two lists mirrored.
 */
package com.adobe.pe.notify;

import java.util.Vector;

/**
 * Whoever reads a value: a value being computed, or a strobe calling its observer. A read that
 * passes a Requester records it as a dependent of the value read, so that a change of that value
 * reaches it. A read that passes null is recorded nowhere.
 */
public abstract class Requester
{
    /**
     * The values read since the last compute or observer call.
     */
    private Vector sources = new Vector();

    void dependOn (VValue v)
    {
	// The check keeps a value read twice from listing, and later telling, the same reader twice.
	if (!sources.contains(v)) {
	    sources.addElement(v);
	    v.dependents.addElement(this);
	}
    }

    /**
     * Called before this computes or calls its observer again; the reads it then makes are
     * recorded afresh.
     */
    void dropSources ()
    {
	for (int i = 0; i < sources.size(); i++)
	    ((VValue)sources.elementAt(i)).dependents.removeElement(this);
	sources.removeAllElements();
    }

    /**
     * A value this read has changed in t.
     */
    abstract void invalidate (Transaction t);
}
