/*
 * Builds side-menu rows from a list of entries and picks a layout from each entry's action number.
 * Action 3 gives an orders counter, 9 a referral counter, 4 bonus points on six flip digits, and
 * any other value a plain row. Every layout must contain the shared icon and title views, which
 * are filled after the switch together with the selected background. Rows are inflated fresh on
 * every call and never reused. selectByType selects the entries with one action, clears all others
 * and redraws.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.models.BaseEntry;
import est.taxi.android.models.OrdersEntry;
import est.taxi.android.models.PointsEntry;
import est.taxi.android.models.ReferralNetworkEntry;

import java.util.ArrayList;

import star.taxi.android.R;

public class MenuListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * This is the same list handed to the ArrayAdapter base; getCount, getItem and getView read it
     * directly.
     */
    private ArrayList<BaseEntry> items;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public MenuListAdapter(Context context, ArrayList<BaseEntry> entries) {
        super(context, 0, entries);
        inflater = LayoutInflater.from(context);
        this.items = entries;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public BaseEntry getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entry's action doubles as the row id, so two entries with the same action share one
        // id.
        int action = -1;
        try {
            action = items.get(position).getAction();
        } catch (NullPointerException err) {
            // A null entry is rethrown as a NullPointerException whose message names the position
            // and which keeps the original stack trace, so the failing row can be identified.
            NullPointerException err2 = new NullPointerException(err.getMessage() + ". Position: "+Integer.toString(position));
            err2.setStackTrace(err.getStackTrace());
            throw err2;
        }
        return action;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseEntry item = items.get(position);
        View v = null;

        int action = -1;
        // Same position-tagging rethrow as in getItemId; a null entry fails on this call.
        try {
            action = item.getAction();
        } catch (NullPointerException err) {
            NullPointerException err2 = new NullPointerException(err.getMessage() + ". Position: "+Integer.toString(position));
            err2.setStackTrace(err.getStackTrace());
            throw err2;
        }
        switch (action) {
            case 3: {
                // orders entry with a counter
                v = inflater.inflate(R.layout.ad_orders_menu_item, parent, false);

                // Type 3 entries must be OrdersEntry. A value of zero or below hides the counter.
                OrdersEntry orders = (OrdersEntry) item;
                if (orders.getCount() > 0) {
                    v.findViewById(R.id.ad_orders_menu_item_counter).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.ad_orders_menu_item_counter)).setText(orders.getCount() + "");
                } else {
                    v.findViewById(R.id.ad_orders_menu_item_counter).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.ad_orders_menu_item_counter)).setText("0");
                }
                break;
            }
            case 9: {
                // referral entry with a counter
                v = inflater.inflate(R.layout.ad_referral_menu_item, parent, false);
                TextView textView = (TextView) v.findViewById(R.id.ad_referral_menu_item_counter);
                // Type 9 entries must be ReferralNetworkEntry. The value is shown as is, even 0.
                ReferralNetworkEntry referrals = (ReferralNetworkEntry) item;

                textView.setText("" + referrals.getCount());
                break;
            }
            case 4: {
                // bonus entry shown as flip digits
                v = inflater.inflate(R.layout.ad_bonus_menu_item, parent, false);
                FlipView[] flipViews;
                // Array order matters: index 0 receives the lowest digit, because setDigits fills
                // from index 0 upward.
                flipViews = new FlipView[]{
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit0),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit1),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit2),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit3),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit4),
                        (FlipView) v.findViewById(R.id.ad_bonus_menu_item_digit5)
                };
                // A country code equal to "BY", ignoring case, shows digits 4 and 5. Otherwise they keep
                // the layout's visibility.
                if (((PointsEntry) item).getCountryCode() != null && ((PointsEntry) item).getCountryCode().equalsIgnoreCase("BY")) {
                    flipViews[4].setVisibility(View.VISIBLE);
                    flipViews[5].setVisibility(View.VISIBLE);
                }
                // The points are narrowed to int before being split across the six views.
                setDigits(flipViews, (int) ((PointsEntry) item).getPoints());
                break;
            }
            default:
                v = inflater.inflate(R.layout.ad_menu_item, parent, false);
                break;
        }

        // Selection sets both the row background and the icon's selected state, so a state-based
        // icon drawable can change with it.
        if (item.isSelected()) {
            v.setBackgroundResource(R.drawable.color_menu_translucent);
            ((ImageView)v.findViewById(R.id.ad_menu_item_icon)).setSelected(true);
        } else {
            v.setBackgroundResource(R.drawable.color_transparent);
            ((ImageView)v.findViewById(R.id.ad_menu_item_icon)).setSelected(false);
        }
        ((ImageView) v.findViewById(R.id.ad_menu_item_icon)).setImageResource(item.getIconRes());
        ((TextView) v.findViewById(R.id.ad_menu_item_title)).setText(item.getTitle());


        return v;
    }


    /**
     * Entries whose action equals the type become selected and all others are cleared, so a type
     * that no entry has leaves nothing selected.
     */
    public void selectByType(int type) {
        for (BaseEntry entry: items) {
            if(entry.getAction() == type) {
                entry.setSelected(true);
            } else {
                entry.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    private void setDigits(FlipView[] flipViews, int value) {
        // fills the six digits starting from the lowest one
        for (int i = 0; i < 6; i++) {
            flipViews[i].resetAnimations();
            // Each view receives the remaining value, which is then divided by 10; for example,
            // 1234 passes 1234, 123, 12, 1, 0 and 0 to the six views.
            flipViews[i].setDigit(value);
            value = value/10;
        }
    }
}
