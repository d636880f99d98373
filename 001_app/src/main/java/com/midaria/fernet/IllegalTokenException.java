package com.midaria.fernet;

/**
 * An exception that indicates that a token was invalid on creation.
 */
public class IllegalTokenException extends IllegalArgumentException {

    /**
     * This is unchecked because it extends IllegalArgumentException. Callers need not declare it.
     */
    public IllegalTokenException( final String message ) {
        super( message );
    }
}
