/*
 * Compile stand-in for the old JVM's sun.java2d.loops.TransparentBlit, the kind of loop that
 * copies pixels but leaves transparent ones out. The JVM that runs the toolkit brings its own
 * class.
 */
package sun.java2d.loops;

public class TransparentBlit {

    /**
     * Signature of a transparent blit loop: source, destination, xor and and pixels.
     */
    public static String getMethodSignature() {
        return "(Lsun/java2d/loops/ImageData;Lsun/java2d/loops/ImageData;II)V";
    }
}
