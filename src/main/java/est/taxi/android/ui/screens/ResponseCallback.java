/*
 * Callback that each SplashFragment handler implements for one broadcast event type.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.models.BroadcastEvent;

interface ResponseCallback
{
	public void onBroadcast(BroadcastEvent e);
}
