/*
 * One undoable change of a value, applied at once by a Transaction, repealed on failure and
 * optionally merged with an earlier change of the same value.
 */
package com.adobe.pe.notify;

/**
 * One change of one value, registered with a Transaction, which applies it at once and repeals
 * it if the transaction fails.
 */
public abstract class VChange
{
    /**
     * Compared by identity to find an earlier change of the same value, and told through changed
     * after each apply or repeal.
     */
    VValue owner;

    public VChange (VValue owner)
    {
	this.owner = owner;
    }

    public abstract void apply ();

    public abstract void repeal ();

    /**
     * True when applying would leave the value as it is; the transaction then drops the change.
     */
    public abstract boolean isNoOp ();

    /**
     * Called on a later change of the same value with the earlier one. Returns one change that
     * does both, or null when this class can't merge: then both are kept.
     */
    public VChange mergeChange (VChange theOldChange)
    {
	// Keeping both changes is always correct, since repeal runs latest first.
	return null;
    }
}
