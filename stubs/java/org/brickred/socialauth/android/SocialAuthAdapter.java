package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SocialAuth sign-in and posting service (no served jar). Nothing leaves the
 * device: authorize completes at once, and updateStatus keeps the text it was given and answers
 * as a successful post would. Answers are posted to the main thread, as the service's dialogs
 * answer after the caller has returned.
 */
public class SocialAuthAdapter {

    public enum Provider { TWITTER, FACEBOOK, ODNOKLASSNIKI }

    /** Texts posted through any adapter, oldest first, each as "PROVIDER: text". */
    public static final List<String> posts = new ArrayList<String>();

    private final DialogListener dialogListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Provider provider;

    public SocialAuthAdapter(DialogListener listener) {
        this.dialogListener = listener;
    }

    public void authorize(Context context, Provider provider) {
        this.provider = provider;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialogListener.onComplete(new Bundle());
            }
        });
    }

    /** Answers with the status code of a successful post, 200. */
    public void updateStatus(final String message, final SocialAuthListener listener, boolean shareAll) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (provider == null) {
                    listener.onError(new SocialAuthError("Not signed in", null));
                    return;
                }
                synchronized (posts) {
                    posts.add(provider + ": " + message);
                }
                listener.onExecute(provider.toString(), Integer.valueOf(200));
            }
        });
    }

    public void signOut(Context context, String providerName) {
        if (provider != null && provider.toString().equals(providerName))
            provider = null;
    }
}
