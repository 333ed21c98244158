/*
 * Compile stand-in for the old JVM's sun.java2d.loops.ImageData, the pixels a drawing loop reads
 * or writes. Only the type is named; the JVM that runs the toolkit brings its own class.
 */
package sun.java2d.loops;

public class ImageData {
}
