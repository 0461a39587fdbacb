/*
 * Stand-in for Sun's com.sun.image.codec.jpeg.JPEGImageEncoder, which left the
 * JDK with Java 7 and no registry serves: only the member SoilTemperature calls.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {
    /** Writes the image to the encoder's stream as a JPEG. */
    void encode(BufferedImage bi) throws IOException;
}
