/*
 * Checked exception with one fixed message, thrown when a value with neither an initial value nor
 * a compute is read.
 */
package com.adobe.pe.notify;

/**
 * Thrown by the default compute of a settable value type: a value built without an initial
 * value must be a subclass that computes it.
 */
public class ComputeSettableException extends Exception
{
	public ComputeSettableException ()
	{
	super("value has neither an initial value nor a compute");
	}
}
