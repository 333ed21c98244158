/*
 * Compile stand-in for the JVM's sun.java2d.loops.GraphicsPrimitiveMgr, the registry of drawing
 * loops. The JVM that runs the toolkit brings its own class.
 */
package sun.java2d.loops;

import java.util.Vector;

public final class GraphicsPrimitiveMgr {

    private static Vector primitives = new Vector();

    public static synchronized void register(GraphicsPrimitive[] newPrimitives) {
        for (int i = 0; i < newPrimitives.length; i++)
            primitives.addElement(newPrimitives[i]);
    }
}
