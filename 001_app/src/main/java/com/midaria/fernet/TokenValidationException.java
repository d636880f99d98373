package com.midaria.fernet;

/**
 * <p>
 * An exception that indicates that a Fernet Token was not valid.
 * </p>
 */
public class TokenValidationException extends RuntimeException {

    /**
     * This is unchecked, so token checks can throw it without declaring it.
     */
    public TokenValidationException( final String message ) {
        super( message );
    }

    /**
     * Keeps the underlying failure as the cause, so it appears in the stack trace.
     */
    public TokenValidationException( final String message, final Throwable cause ) {
        super( message, cause );
    }

}
