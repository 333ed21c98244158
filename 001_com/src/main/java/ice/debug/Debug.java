/*
 * Holds a global trace switch and prints trace messages, as given, to standard error.
 */
package ice.debug;

/**
 * Debug switches and the trace log.
 */
public class Debug {

    /**
     * When set, messages go to the trace log instead of standard output.
     */
    public static boolean trace = false;

    /**
     * Writes the message to the trace log as it is, with nothing added.
     */
    public static void traceAsIs(String msg) {
        System.err.println(msg);
    }
}
