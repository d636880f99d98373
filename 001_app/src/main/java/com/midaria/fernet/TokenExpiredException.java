package com.midaria.fernet;

/**
 * <p>
 * An exception that indicates that a Fernet Token has expired.
 * </p>
 */
public class TokenExpiredException extends TokenValidationException {

    /**
     * A handler for TokenValidationException also catches expired tokens.
     */
    public TokenExpiredException( final String message ) {
        super( message );
    }

}
