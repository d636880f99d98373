/*
 * Encodes an instance into an untyped context, possibly throwing IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoder {
    void encode(Object instance, Object valueEncoderContext)
            throws IOException;
}
