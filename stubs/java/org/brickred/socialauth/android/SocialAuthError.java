package org.brickred.socialauth.android;

/**
 * Stand-in for the SocialAuth error (see SocialAuthAdapter): a message and the exception behind it.
 */
public class SocialAuthError extends Exception {

    private final Exception innerException;

    public SocialAuthError(String message, Exception innerException) {
        super(message);
        this.innerException = innerException;
    }

    public Exception getInnerException() {
        return innerException;
    }
}
