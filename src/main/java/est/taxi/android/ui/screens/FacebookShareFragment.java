/*
 * Configures the inherited share screen after its constructor has run. The provider, layout and
 * network name are replaced, while initialText passes through unchanged.
 */
package est.taxi.android.ui.screens;

import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

import star.taxi.android.R;

/**
 * Posts text to Facebook through SocialAuth: the Twitter share screen with its own layout and
 * provider.
 */
public class FacebookShareFragment extends TwitterShareFragment
{
    public FacebookShareFragment(String initialText)
    {
        super(initialText);

        provider = Provider.FACEBOOK;
        layoutId = R.layout.fr_facebook_share;
        networkName = "Facebook";
    }
}
