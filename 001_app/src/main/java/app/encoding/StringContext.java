package app.encoding;

import java.io.IOException;

/**
 * Both add methods return a context, so calls can be chained.
 */
public interface StringContext {
    /**
     * Adds a String to the context.
     */
    StringContext add(String s)
            throws IOException;

    /**
     * Adds a boolean to the context.
     */
    StringContext addBoolean(boolean b)
            throws IOException;
}
