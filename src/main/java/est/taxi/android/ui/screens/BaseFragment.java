/*
 * Base for the app's screens: each subclass builds its view in createView and reacts to broadcast
 * events in handleEvent, while the base reaches the single activity and the order settings through
 * App.instance. Screens chain back through nextFragment, so goBack and showNextFragment switch to
 * it, and goBack falls back to the first menu item when it is null. Network requests go out as
 * service intents, and subclasses show and hide a progress frame shared by the activity around
 * slow work.
 */
package est.taxi.android.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

import star.taxi.android.R;

public abstract class BaseFragment {
	static int FLAG_TOP_LEVEL = 1;
	/**
	 * Every bit is set, so FLAG_ALL passes any flag test, e.g. (FLAG_ALL & FLAG_TOP_LEVEL) != 0.
	 */
	static int FLAG_ALL = ~0;
	/**
	 * Flags of the screens opened from the menu's secondary entries: top level, like the others.
	 */
	static int secondaryFlags = FLAG_TOP_LEVEL;
	/**
	 * Static, so one value is shared by every screen; it starts at 0, which has no FLAG_TOP_LEVEL
	 * bit.
	 */
	static int flags = 0;
	/**
	 * Screen to return to; when null, goBack opens the first menu item instead.
	 */
	public BaseFragment nextFragment;
	View backButton;
	View menuButton;

	public Act getAct() {
		return App.instance.getActivity();
	}

	public PsgrTakeOrder getOrderService() {
		return App.instance.appSettings.getTakeOrder();
	}

	/**
	 * Returns true only when nextFragment is set, after switching back to it.
	 */
	public boolean showNextFragment() {
		boolean hasNext = false;
		if (this.nextFragment != null) {
			Act act = getAct();
			act.switchFragment(this.nextFragment);
			hasNext = true;
		}
		return hasNext;
	}

	public void onFragmentShown() {
		hideKeyboard(getAct());
		// Menu sliding is on only when the flags include FLAG_TOP_LEVEL; with the base getFlags
		// returning the initial 0, sliding is turned off.
		if ((getFlags() & FLAG_TOP_LEVEL) != 0) {
			getAct().setMenuSlidingEnabled(true);
		} else {
			getAct().setMenuSlidingEnabled(false);
		}
	}

	/**
	 * Hiding any screen also hides the shared progress frame, so a spinner started by that screen
	 * does not stay up after it.
	 */
	public void onFragmentHidden() {
		hideProgress();
	}

	int getFlags() {
		return flags;
	}

	protected void startNetworkService(Intent intent) {
		// A null intent is ignored, and any exception from startService is caught and dropped, so
		// callers cannot tell whether the request went out.
		if (intent != null) {
			try {
				Log.w("test", "startNetworkService " + intent.getAction() + " " + intent.toString() + " " + String.valueOf(intent.getExtras()));
				App.instance.startService(intent);
			} catch (Exception e) {

			}
		}
	}

	protected void sendRequest(Intent intent) {
		startNetworkService(intent);
	}

	public abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

	/**
	 * Same switch as showNextFragment, plus a fallback to the first menu item when no next screen
	 * is set.
	 */
	void goBack() {
		if (this.nextFragment != null) {
			getAct().switchFragment(this.nextFragment);
		} else {
			getAct().selectFirstMenuItem();
		}
	}

	void hideProgress() {
		// Both progress helpers do nothing without an activity and catch any exception, e.g. a
		// NullPointerException when findViewById finds no progress view.
		try {
			Act act = getAct();
			if (act != null) {
				act.findViewById(R.id.fr_progress_frame).setVisibility(View.GONE);
				act.findViewById(R.id.fr_progress_icon).clearAnimation();
			}
		} catch (Exception e) {
		}
	}

	void showProgress() {
		try {
			Act act = getAct();
			if (act != null) {
				act.findViewById(R.id.fr_progress_frame).setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(act, R.anim.anim_progress_rotation);
				act.findViewById(R.id.fr_progress_icon).startAnimation(anim);
			}
		} catch (Exception e) {
		}
	}

	public void hideKeyboard(Activity act) {
		if (act != null) {
			((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	Resources getAppResources() {
		return App.instance.getResources();
	}

	String getString(int id) {
		return App.instance.getString(id);
	}

	String getResString(int id) {
		return getString(id);
	}

	View inflateWithButtons(LayoutInflater inflater, ViewGroup container, int layoutID) {
		// Inflated without attaching to the container; the menu and back buttons are optional, and
		// their fields stay null when the layout lacks them, which hideNavButtons checks.
		View view = inflater.inflate(layoutID, container, false);
		this.menuButton = view.findViewById(R.id.ivMenuButton);
		if (this.menuButton != null) {
			this.menuButton.setOnClickListener(new MenuToggleClickListener(this));
		}
		this.backButton = view.findViewById(R.id.ivBackButton);
		if (this.backButton != null) {
			this.backButton.setOnClickListener(new BackClickListener(this));
		}
		return view;
	}

	void hideNavButtons() {
		if (this.menuButton != null) {
			this.menuButton.setVisibility(View.GONE);
		}
		if (this.backButton != null) {
			this.backButton.setVisibility(View.GONE);
		}
	}

	public BaseFragment setNextFragment(BaseFragment fragment) {
		this.nextFragment = fragment;
		// Returns this so the call can be chained on a newly built screen.
		return this;
	}

	public abstract void handleEvent(BroadcastEvent broadcastEvent);
}
