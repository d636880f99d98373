package app.encoding;

import java.io.IOException;

/**
 * Each put method returns a context so calls can be chained, and any of them may throw
 * IOException.
 */
public interface ObjectContext {
    /**
     * Adds a boolean field to the context.
     */
    ObjectContext putBoolean(FieldDescriptor field, boolean value)
            throws IOException;

    /**
     * Adds a long field to the context.
     */
    ObjectContext putLong(FieldDescriptor field, long value)
            throws IOException;

    /**
     * Adds a double field to the context.
     */
    ObjectContext putDouble(FieldDescriptor field, double value)
            throws IOException;

    /**
     * Adds an int field to the context.
     */
    ObjectContext putInt(FieldDescriptor field, int value)
            throws IOException;

    /**
     * Adds a nested object to the context.
     */
    ObjectContext putValue(FieldDescriptor field, Object object)
            throws IOException;
}
