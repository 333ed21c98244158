/*
 * Writes trace and error messages and stack traces to the standard error stream, each method a
 * thin wrapper over System.err.
 */
package com.adobe.acrobat.util;

/**
 * The program's log, written to the standard error stream. clog and clogn are for console
 * traces, log for errors.
 */
public class Log
{
    public static void clog (String s)
    {
	System.err.println(s);
    }

    /**
     * Like clog, with no line end.
     */
    public static void clogn (String s)
    {
	System.err.print(s);
	// Flushes so that a line without its end still shows at once.
	System.err.flush();
    }

    public static void log (String s)
    {
	System.err.println(s);
    }

    public static void logStackTrace (Throwable e)
    {
	e.printStackTrace(System.err);
    }
}
