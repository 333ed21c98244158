/*
 * Compile stand-in for the old JVM's sun.java2d.loops.GIFAcceleratorLoops, the object whose
 * methods a GraphicsPrimitiveProxy names for the GIF loops. Only the type is named here; the JVM
 * that runs the toolkit brings its own class.
 */
package sun.java2d.loops;

public class GIFAcceleratorLoops {
}
