/*
 * Compile stand-in for the old JVM's sun.java2d.loops.GraphicsPrimitiveProxy: a loop that is a
 * method of another object, named by string and found when the loop is first used. The JVM that
 * runs the toolkit brings its own class.
 */
package sun.java2d.loops;

public class GraphicsPrimitiveProxy extends GraphicsPrimitive {

    public GraphicsPrimitiveProxy(Object manager, String methodName, int[] surfaceTypes,
                                  String methodSignature) {
    }
}
