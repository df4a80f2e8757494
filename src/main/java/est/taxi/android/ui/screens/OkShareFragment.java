/*
 * Only the constructor differs from TwitterShareFragment. After super runs, the provider, layout
 * id and network name are overwritten, and the text passes through unchanged.
 */
package est.taxi.android.ui.screens;

import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

import star.taxi.android.R;

/**
 * Posts text to Odnoklassniki through SocialAuth: the Twitter share screen with its own layout and
 * provider.
 */
public class OkShareFragment extends TwitterShareFragment
{
    public OkShareFragment(String initialText)
    {
        super(initialText);

        provider = Provider.ODNOKLASSNIKI;
        layoutId = R.layout.fr_ok_share;
        networkName = "Odnoklassniki";
    }
}
