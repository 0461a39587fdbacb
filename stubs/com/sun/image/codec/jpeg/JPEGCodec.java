/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.JPEGCodec, which left the JDK
 * with Java 7 and no registry serves: only the member SoilTemperature calls,
 * handing the encoding to the JDK's javax.imageio JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {
    /** An encoder that writes JPEG images to dest. */
    public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage bi) throws IOException {
                ImageIO.write(bi, "jpeg", dest);
            }
        };
    }
}
