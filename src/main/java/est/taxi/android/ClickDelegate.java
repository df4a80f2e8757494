/*
 * Wraps a click listener so the activity's dialog is always hidden first, and the wrapped listener
 * runs afterwards only when one was given.
 */
package est.taxi.android;

import android.view.View;

class ClickDelegate implements View.OnClickListener {
	final Act activity;
	final View.OnClickListener listener;
	
	ClickDelegate(Act act, View.OnClickListener click) {
		activity = act;
		listener = click;
	}

	@Override
	public void onClick(View v) {
		activity.hideDialog();
		if (listener!=null)
			listener.onClick(v);
	}
}
