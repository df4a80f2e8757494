/*
 * Releases a MediaPlayer once playback completes; playAsset attaches it to each player it starts.
 */
package est.taxi.android.utils;

import android.media.MediaPlayer;

final class PlayerReleaser implements MediaPlayer.OnCompletionListener {
	public void onCompletion(MediaPlayer player) {
		player.release();
	}
}
