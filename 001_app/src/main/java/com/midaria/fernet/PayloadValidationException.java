package com.midaria.fernet;

/**
 * Indicates that a token's payload could not be validated.
 */
public class PayloadValidationException extends TokenValidationException {

    /**
     * A handler for TokenValidationException also catches this subtype.
     */
    public PayloadValidationException( final String message ) {
        super( message );
    }

}
