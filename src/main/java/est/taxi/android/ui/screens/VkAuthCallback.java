/*
 * Reports the outcome of VK sign-in; authData is null on failure.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.models.VKAuthData;

public interface VkAuthCallback
{
    void onAuthResult(boolean success, VKAuthData authData);
}
