/*
 * Lists cities in one shared row layout and supports filtering by name prefix. getCount, getItem
 * and getView all read displayedCities, which starts as the constructor's list and is later
 * replaced by CityNameFilter's results. allCities stays null until the first filter pass, which
 * copies the full list into it so that later searches always run over every city. Each row shows
 * name and region and marks the selected city with bold text, a checkmark and a colour, and the
 * current city with a target icon.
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

import est.taxi.android.json.EstCity;

import java.util.ArrayList;

import star.taxi.android.R;

public class CityListAdapter extends ArrayAdapter {

    /**
     * Unfiltered snapshot; it is set only by CityNameFilter on its first run.
     */
    ArrayList<EstCity> allCities;
    /**
     * The list the view shows; at first it is the same list object given to ArrayAdapter.
     */
    ArrayList<EstCity> displayedCities;

    private LayoutInflater inflater;
    private Filter filter;

    @Override
    public Object getItem(int i) {
        return getCity(i);
    }

    @Override
    public int getCount() {
        // Counts the filtered list rather than ArrayAdapter's own storage, so filtering shrinks
        // the visible rows.
        return displayedCities.size();
    }

    public CityListAdapter(Context context, ArrayList<EstCity> cities) {
        super(context, 0, cities);
        displayedCities = cities;
        inflater = LayoutInflater.from(context);
    }

    public EstCity getCity(int i) {
        return displayedCities.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same city can get a different id
        // after filtering.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // One filter is created lazily and reused, so the allCities snapshot is shared across
            // searches.
            filter = new CityNameFilter(this);
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.ad_country_city_row, parent, false);
        }
        // Every style is reset below before it is conditionally set, because a recycled
        // convertView may still carry the bold text, icons or colours of another city.
        EstCity city = getCity(position);
        ((TextView) row.findViewById(R.id.ad_country_city_name)).setText(city.getCityName());
        ((TextView) row.findViewById(R.id.ad_country_city_current_choice_text)).setText(city.getRegionName());

        ((TextView) row.findViewById(R.id.ad_country_city_current_choice_text)).setTypeface(Typeface.DEFAULT);
        // getRegionName must not return null. An empty region name hides its view.
        row.findViewById(R.id.ad_country_city_current_choice_text).setVisibility(city.getRegionName().length() > 0 ? View.VISIBLE : View.GONE);

        ((TextView) row.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT);

        ((ImageView) row.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.GONE);
        ((ImageView) row.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.GONE);

        ((TextView) row.findViewById(R.id.ad_country_city_name)).setTextColor(getContext().getResources().getColor(R.color.color_white));
        ((TextView) row.findViewById(R.id.ad_country_city_current_choice_text)).setTextColor(getContext().getResources().getColor(R.color.text_view_subtitile));
        // Selected and current are checked independently, so a city that is both shows the
        // checkmark and the target icon.
        if (city.isSelected()) {
            ((TextView) row.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT_BOLD);
            ((ImageView) row.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.VISIBLE);
        }
        if(city.isCurrent()) {
            ((ImageView) row.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.VISIBLE);
        }
        // The selected colour overrides the default white and subtitle colours set just above.
        if(city.isSelected()) {
            ((TextView) row.findViewById(R.id.ad_country_city_name)).setTextColor(getContext().getResources().getColor(R.color.text_est_city));
            ((TextView) row.findViewById(R.id.ad_country_city_current_choice_text)).setTextColor(getContext().getResources().getColor(R.color.text_est_city));
            ((TextView) row.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT_BOLD);
        }
        return row;
    }
}
