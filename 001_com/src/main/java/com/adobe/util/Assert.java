/*
 * Runtime check that throws an unchecked exception with a fixed message.
 */
package com.adobe.util;

/**
 * Checks of what the code takes for granted.
 */
public class Assert
{
    /**
     * Throws when b is false.
     */
    public static void notFalse (boolean b)
    {
	if (!b)
	    throw new RuntimeException("Assertion failed");
    }
}
