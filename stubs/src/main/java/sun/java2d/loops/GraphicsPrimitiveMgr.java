/*
 * Compile stand-in for the JVM's sun.java2d.loops.GraphicsPrimitiveMgr, the registry of drawing
 * loops. The JVM that runs the toolkit brings its own class.
 */
package sun.java2d.loops;

public final class GraphicsPrimitiveMgr {

    /**
     * Nothing is registered here, unlike the JDK, which adds the loops to its registry.
     */
    public static void register(GraphicsPrimitive[] newPrimitives) {
    }
}
