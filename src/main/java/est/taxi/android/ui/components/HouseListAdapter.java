/*
 * Lists house entries and provides a HouseFilter that narrows them as text is typed. All row reads
 * go through the houses field, which the filter reassigns, while the ArrayAdapter base keeps the
 * list it was built with. getCount, getItem and getView are overridden so that the view sees the
 * filtered list. Each row caches its text view in a HouseRowHolder tag.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import est.taxi.android.json.PsgrAddrHouse;

import java.util.ArrayList;

import star.taxi.android.R;

/**
 * houses is the list shown and is replaced by each filter result. allHouses holds the full
 * copy taken on the first filter run.
 */
public class HouseListAdapter extends ArrayAdapter {

    ArrayList<PsgrAddrHouse> houses;
    ArrayList<PsgrAddrHouse> allHouses;

    @Override
    public Object getItem(int i) {
        return getHouse(i);
    }

    private Filter filter;

    public HouseListAdapter(Context context, ArrayList<PsgrAddrHouse> houses){
        super(context, 0, houses);
        this.houses = houses;
    }

    @Override
    public int getCount() {
        return houses.size();
    }

    public PsgrAddrHouse getHouse(int position){
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so the same house can get a different id
        // after each search.
        return position;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and then reused, so its saved full list lasts across
        // searches.
        if (filter == null) {
            filter = new HouseFilter(HouseListAdapter.this);
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.ad_house_row, parent, false);
            // The holder is attached only when a row is first inflated; reused rows already carry
            // it in their tag.
            HouseRowHolder holder = new HouseRowHolder();
            holder.houseText = (TextView) convertView.findViewById(R.id.ad_house_row_text);
            convertView.setTag(holder);
        }
        PsgrAddrHouse house = getHouse(position);
        HouseRowHolder holder = (HouseRowHolder) convertView.getTag();
        holder.houseText.setText(house.getHouse());
        return convertView;
    }
}
