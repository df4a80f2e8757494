/*
 * A LabelOverlay whose pin is the checkpoint drawable; location, text and balloon handling all
 * come from LabelOverlay.
 */
package est.taxi.android.ui.map.overlay;

import android.content.Context;
import android.location.Location;

import star.taxi.android.R;

public class CheckpointOverlay extends LabelOverlay {

	public CheckpointOverlay(Context context, Location location, String text) {
		super(context, location, text);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_map_pin_checkpoint;
	}
}
