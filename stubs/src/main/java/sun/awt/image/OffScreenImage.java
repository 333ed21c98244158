/*
 * Compile stand-in for the old JVM's sun.awt.image.OffScreenImage: a buffered image drawn off
 * screen for a component. The constructor is the one the JVM's class has, so the JVM that runs
 * the toolkit uses its own class in its place.
 */
package sun.awt.image;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public class OffScreenImage extends BufferedImage {

    public OffScreenImage(Component c, ColorModel cm, WritableRaster raster,
                          boolean isRasterPremultiplied) {
        // The component c is ignored here, while the JDK's constructor keeps it.
        super(cm, raster, isRasterPremultiplied, null);
    }
}
