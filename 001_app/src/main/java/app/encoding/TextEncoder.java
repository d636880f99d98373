package app.encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * Unlike encode with a writer, encodeToString declares no IOException.
 */
public interface TextEncoder {
    /**
     * Encodes an object into the given writer.
     */
    void encode(Object o, Writer w)
            throws IOException;

    /**
     * Encodes the object as a string.
     */
    String encodeToString(Object o);
}
