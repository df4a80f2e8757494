/*
 * Final step of playStampAnimation at 2100 ms: sets the bottom frame to check_bottom_empty,
 * skipping a null frame.
 */
package est.taxi.android.ui.screens;

import star.taxi.android.R;

class ResetBottomFrameRunnable implements Runnable {

	final OrderDetailFragment fragment;

	ResetBottomFrameRunnable(OrderDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {

		if (fragment.bottomFrame != null) {
			fragment.bottomFrame.setBackgroundResource(R.drawable.check_bottom_empty);
		}
	}

}
