package app.encoding;

import java.io.IOException;

/**
 * The context is typed Object, so implementations must cast it themselves.
 */
public interface ObjectEncoder {
    /**
     * Encodes an object with this encoder.
     */
    void encode(Object o, Object objectEncoderContext)
            throws IOException;
}
