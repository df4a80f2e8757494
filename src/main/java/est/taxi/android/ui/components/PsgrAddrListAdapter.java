/*
 * Lists passenger addresses as rows with an optional icon, a main line and a secondary line. Rows
 * are inflated once and keep their views in an AddressRowHolder tag. Each bind sets or hides all
 * three parts from the address at that position. Item ids are positions.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.PsgrAddr;

import java.util.ArrayList;

import star.taxi.android.R;

public class PsgrAddrListAdapter extends ArrayAdapter {
    
    private LayoutInflater inflater;
    /**
     * The same list given to the superclass; count and items read it directly.
     */
    private ArrayList<PsgrAddr> addresses;

    @Override
    public Object getItem(int i) {
     return getAddress(i);
    }

    public PsgrAddrListAdapter(Context context, ArrayList<PsgrAddr> addresses) {
        super(context, 0, addresses);
        this.addresses = addresses;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    public PsgrAddr getAddress(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {      
        if (view == null) {
            view = inflater.inflate(R.layout.ad_search_address, viewGroup, false);
            AddressRowHolder holder = new AddressRowHolder();
            holder.mainText = ((TextView) view.findViewById(R.id.ad_search_address_icon_main_text));
            holder.icon = ((ImageView) view.findViewById(R.id.ad_search_address_icon));
            holder.secondaryText = ((TextView) view.findViewById(R.id.ad_search_address_icon_secondary_text));
            view.setTag(holder);
        }
        
        final PsgrAddr address = getAddress(i);
        
        AddressRowHolder holder = (AddressRowHolder)view.getTag();

        int iconId = 0;

        // A result of 0 hides the icon; any other value is used as a drawable resource id.
        iconId = address.getIcon(false);

        if (iconId == 0) {
            holder.icon.setVisibility(View.GONE);
            // The bitmap is cleared too, so a recycled row drops the previous address's icon.
            holder.icon.setImageBitmap(null);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(iconId);
        }

        // The display name and subtitle must be non-null. An empty one hides and empties its line,
        // so recycled rows do not keep old text.
        if (!address.getDisplayName().equals("")) {
            holder.mainText.setVisibility(View.VISIBLE);
            holder.mainText.setText(address.getDisplayName());
        } else {
            holder.mainText.setVisibility(View.GONE);
            holder.mainText.setText("");
        }

        if (!address.getSubtitle().equals("")) {
            holder.secondaryText.setVisibility(View.VISIBLE);
            holder.secondaryText.setText(address.getSubtitle());
        } else {
            holder.secondaryText.setVisibility(View.GONE);
            holder.secondaryText.setText("");
        }
        return view;
    }
}
