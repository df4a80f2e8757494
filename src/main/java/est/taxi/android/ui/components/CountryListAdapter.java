/*
 * Lists countries in the same row layout the city list uses, reading displayedCountries for count,
 * items and rows. Filtering goes through a lazily created CountryFilter that is reused on each
 * call. Each row shows the country name; a selected country is bold with the checkmark and the
 * subtitle view, and a country that is current but not selected shows the target icon.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.EstCountry;

import java.util.ArrayList;

import star.taxi.android.R;

public class CountryListAdapter extends ArrayAdapter {

    /**
     * Not assigned in this class.
     */
    ArrayList<EstCountry> allCountries;
    ArrayList<EstCountry> displayedCountries;

    private LayoutInflater inflater;
    private Filter filter;

    @Override
    public Object getItem(int i) {
        return getCountry(i);
    }

    @Override
    public int getCount() {
        // Counts the displayed list, not ArrayAdapter's own storage.
        return displayedCountries.size();
    }

    public CountryListAdapter(Context context, ArrayList<EstCountry> countries) {
        super(context, 0, countries);
        displayedCountries = countries;
        inflater = LayoutInflater.from(context);
    }

    public EstCountry getCountry(int i) {
        return displayedCountries.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the displayed list and change if that list changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CountryFilter(this);
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.ad_country_city_row, parent, false);
        }
        // Each style is reset before it is conditionally set, because a recycled row may still
        // show another country's bold text or icons.
        EstCountry country = getCountry(position);
        ((TextView) row.findViewById(R.id.ad_country_city_name)).setText(country.getCountryName());

        ((TextView) row.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT);
        ((TextView) row.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(View.GONE);

        ((ImageView) row.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.GONE);
        ((ImageView) row.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.GONE);

        if(country.isSelected()) {
            ((TextView) row.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) row.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(View.VISIBLE);
            ((ImageView) row.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.VISIBLE);
        } else {
            // The target icon appears only for unselected countries, so a row never shows both
            // icons.
            if(country.isCurrent()) {
                ((ImageView) row.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.VISIBLE);
            }
        }
        return row;
    }

}
