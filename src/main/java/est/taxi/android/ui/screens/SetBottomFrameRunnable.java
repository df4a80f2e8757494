package est.taxi.android.ui.screens;

import star.taxi.android.R;

/**
 * Runnable for OrderDetailFragment,
 * Updates paper picture to 'stamped'.    
 *
 */
class SetBottomFrameRunnable implements Runnable {

	final OrderDetailFragment fragment;

	/**
	 * @param fragment the OrderDetailFragment parent
	 */
	SetBottomFrameRunnable(OrderDetailFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Second stamp frame, posted at 1900 ms. Nothing happens if bottomFrame was never bound.
	 */
	@Override
	public void run() {
		if (fragment.bottomFrame != null) {
			fragment.bottomFrame.setBackgroundResource(R.drawable.check_bottom_empty_2);
		}
	}

}
