/*
 * Lists passenger profiles by taxi name, reusing the ad_country_city_row layout with its extra
 * parts hidden. Each bind sets the name in the default typeface and hides the current-choice text,
 * the checkmark icon and the target icon. Item ids are positions.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.PassengerProfile;

import java.util.ArrayList;

import star.taxi.android.R;

public class PassengerProfileAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * The same list passed to the superclass; count and items read it directly.
     */
    private ArrayList<PassengerProfile> profiles;

    @Override
    public Object getItem(int i) {
        return getProfile(i);
    }

    public PassengerProfileAdapter(Context context, ArrayList<PassengerProfile> profiles) {
        super(context, 0, profiles);
        this.profiles = profiles;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    public PassengerProfile getProfile(int i) {
        return profiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        // A new row is inflated only when no recycled view is offered.
        if (view == null) {
            v = inflater.inflate(R.layout.ad_country_city_row, viewGroup, false);
        } else {
            v = view;
        }

        // The typeface and visibilities are set on every bind, so recycled rows all get the same
        // plain look.
        final PassengerProfile profile = getProfile(i);

        ((TextView)v.findViewById(R.id.ad_country_city_name)).setText(profile.getTaxiName());
        ((TextView)v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT);
        ((TextView)v.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(View.GONE);

        ((ImageView)v.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.GONE);
        ((ImageView)v.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.GONE);

        return v;
    }
}
