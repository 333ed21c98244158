/*
 * Compile stand-in for the old JVM's sun.java2d.pipe.Region, the shape that the Java 8
 * java.awt.peer.ComponentPeer hands to applyShape. Only the type is named; the JVM that runs
 * the toolkit brings its own class.
 */
package sun.java2d.pipe;

public class Region {
}
