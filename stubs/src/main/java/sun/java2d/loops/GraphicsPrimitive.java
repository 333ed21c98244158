/*
 * Compile stand-in for the old JVM's sun.java2d.loops.GraphicsPrimitive: one drawing loop, known
 * by the pair of surface types it joins and the signature of its method. Only the type is named;
 * the JVM that runs the toolkit brings its own class.
 */
package sun.java2d.loops;

public abstract class GraphicsPrimitive {
}
