/*
 * Lets a FieldEncoder hand out a one-value encoding context. begin sets the target field and the
 * inlined flag and resets the single-value guard. The next add or addBoolean forwards to the
 * encoder, and a second value before the next begin throws EncodingException.
 */
package encoding;

import com.google.firebase.encoders.EncodingException;

import app.encoding.FieldDescriptor;
import app.encoding.StringContext;

import java.io.IOException;

final class ValueEncoderContext implements StringContext {
    private final FieldEncoder encoder;
    private boolean encodedOnce = false;
    private boolean inlined = false;
    private FieldDescriptor field;

    ValueEncoderContext(FieldEncoder encoder) {
        this.encoder = encoder;
    }

    private void ensureSingleValue() {
        if (encodedOnce) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        encodedOnce = true;
    }

    final void begin(FieldDescriptor field, boolean inlined) {
        this.encodedOnce = false;
        this.field = field;
        this.inlined = inlined;
    }

    @Override
    public final StringContext add(String value) throws IOException {
        ensureSingleValue();
        encoder.encodeString(field, value, inlined);
        return this;
    }

    @Override
    public final StringContext addBoolean(boolean value) throws IOException {
        ensureSingleValue();
        // Booleans are written as ints, true as 1 and false as 0.
        encoder.encodeInt(field, value ? 1 : 0, inlined);
        return this;
    }
}
