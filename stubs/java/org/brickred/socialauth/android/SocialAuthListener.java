package org.brickred.socialauth.android;

/**
 * Stand-in for the SocialAuth listener of a post's answer (see SocialAuthAdapter).
 */
public interface SocialAuthListener {
    void onExecute(String provider, Object response);

    void onError(SocialAuthError error);
}
