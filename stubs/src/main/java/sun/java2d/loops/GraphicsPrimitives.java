/*
 * Compile stand-in for the old JVM's sun.java2d.loops.GraphicsPrimitives: a source of drawing
 * loops for the primitive registry. Only the type is named; the JVM that runs the toolkit brings
 * its own interface.
 */
package sun.java2d.loops;

public interface GraphicsPrimitives {
}
