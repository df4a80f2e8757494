/*
 * Binds a list of CountryItem values to a spinner. The closed view and every drop-down row both go
 * through fillRowView, which inflates a row or reuses the one passed in, then sets its flag image
 * and name from the item at that position.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.CountryItem;

import java.util.ArrayList;

import star.taxi.android.R;

/**
 * Each row shows a CountryItem's flag and name.
 * Both spinner states use the same row layout.
 */
public class CountrySpinnerAdapter extends ArrayAdapter<CountryItem> {

    /**
     * fillRowView reads items by position from this list. The superclass gets the same list and
     * sizes the spinner from it.
     */
    private ArrayList<CountryItem> countries;

    public CountrySpinnerAdapter(Context context, ArrayList<CountryItem> countries) {
        // The layout id given to the superclass is the one fillRowView inflates.
        super(context, R.layout.ad_registration_country_row, countries);
        this.countries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fillRowView(position, convertView, parent);
    }

    /**
     * Drop-down rows use the same layout and binding as the closed view.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return fillRowView(position, convertView, parent);
    }

    private View fillRowView(int position, View row, ViewGroup viewGroup) {
        // Inflate only when no recycled row is passed. A recycled row has both views rebound
        // below.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.ad_registration_country_row, viewGroup, false);
        }
        // position comes from the spinner and runs from 0 to getCount() - 1.
        CountryItem item = countries.get(position);
        ImageView imgFlag = (ImageView) row.findViewById(R.id.ad_registration_country_row_flag);
        // getFlagRes must be a valid drawable resource id.
        imgFlag.setImageResource(item.getFlagRes());
        TextView txtName = (TextView) row.findViewById(R.id.ad_registration_country_row_country_name);
        txtName.setText(item.getName());
        return row;
    }

}
