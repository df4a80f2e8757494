/*
 * Shows a top-level about screen. It inflates the about layout with the shared buttons, prints the
 * app version after a localized label, and sends a tap on the rate row to the store listing of
 * this package.
 */
package est.taxi.android.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.ui.views.HeaderTextView;

import star.taxi.android.R;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private View rateView;

    @Override
    public void onClick(View v) {
        // Only the rate row is registered with this listener, so this identity check is the whole
        // dispatch. The market URI is built from the running package name, so each build opens its
        // own listing.
        if (v == rateView) {
			getAct().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getAct().getPackageName())));
        }
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.inflateWithButtons(inflater, container, R.layout.fr_about);

        rateView = view.findViewById(R.id.fr_about_rate_on_gp);
        rateView.setOnClickListener(this);

        HeaderTextView tv = (HeaderTextView) view.findViewById(R.id.fr_about_version);
        tv.setText(getString(R.string.about_version) + " " + App.getVersionString(false));

        return view;
	}

	@Override
	int getFlags() {
		return FLAG_TOP_LEVEL;
	}

    @Override
    public void handleEvent(BroadcastEvent event) {
    }
}
