/*
 * Compile stand-in for the old JVM's sun.awt.CausedFocusEvent, which the Java 8
 * java.awt.peer.ComponentPeer names in requestFocus. Only its Cause type is named; the JVM
 * that runs the toolkit brings its own class.
 */
package sun.awt;

/**
 * Unlike the JDK's class, this one does not extend FocusEvent, and its Cause has no constants.
 */
public class CausedFocusEvent {

    /**
     * Why a focus change was asked for.
     */
    public static final class Cause {
    }
}
