/*
 * Shows the passenger's current orders with the route, a status icon, car details and, for orders
 * far enough ahead, a preorder time. The list passed in is both the ArrayAdapter's backing list
 * and the one read by getCount, getItem and getView. Each row's views are looked up once and kept
 * in an OrderRowHolder tag. The preorder check compares each order's time with the server time in
 * the app's session settings, so those settings must be present when rows are drawn.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.CarPlateRenderer;

import java.util.ArrayList;

import star.taxi.android.R;

public class OrderListAdapter extends ArrayAdapter {

    private ArrayList<PsgrOrder> orders;

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    public OrderListAdapter(Context context, ArrayList<PsgrOrder> orders) {
        super(context, 0, orders);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    public PsgrOrder getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.ad_order_row, parent, false);
            OrderRowHolder holder = new OrderRowHolder();
            holder.addressFromView = (TextView) convertView.findViewById(R.id.ad_order_row_address_from);
            holder.addressToView = (TextView) convertView.findViewById(R.id.ad_order_row_address_to);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.ad_order_row_status_icon);
            holder.carNumberImage = (ImageView) convertView.findViewById(R.id.ad_order_row_car_number_image);
            holder.subText = (TextView) convertView.findViewById(R.id.ad_order_row_sub_text);
            holder.preorderArea = convertView.findViewById(R.id.ad_order_row_preorder_area);
            holder.preorderTime = (TextView) convertView.findViewById(R.id.ad_order_row_preorder_time);
            convertView.setTag(holder);
        }
        PsgrOrder order = getOrder(position);
        OrderRowHolder holder = (OrderRowHolder) convertView.getTag();
        holder.addressFromView.setText(order.getFirstAddress().getType());
        // A null or empty address list shows the unknown-direction text instead of the
        // destination.
        if (order.getAddresses() != null && order.getAddresses().size() > 0) {
            holder.addressToView.setText(order.getAddressesText());
        } else {
            holder.addressToView.setText(getContext().getResources().getString(R.string.order_status_unknown_direction));
        }
        holder.statusIcon.setImageResource(order.getStatusIconRes());

        // A car number that is null or only spaces counts as no car: the plate is hidden and the
        // status text is shown. Otherwise a small plate bitmap is drawn and the car's name and
        // color are shown.
        if (order.getCarNumber() != null && order.getCarNumber().trim().length() > 0) {
            holder.carNumberImage.setVisibility(View.VISIBLE);
            holder.carNumberImage.setImageBitmap(CarPlateRenderer.renderSmallPlate(getContext(), order.getCarNumber()));
            holder.subText.setText(order.getCarName() + " " +order.getCarColor());
        } else {
            holder.carNumberImage.setVisibility(View.GONE);
            holder.subText.setText(order.getStatusTextRes());
        }

        PsgrSessionParam params = App.instance.appSettings.getSessionParam();
        // The delta is the order time minus the server time, so an order in the past gives a
        // negative delta and never shows as a preorder.
        long delta = order.getTotalTime() - params.getServerTime();
        // orders more than 20 minutes ahead are shown as preorders
        if (delta > 20 * 60 * 1000) {
            // Twenty minutes is 1,200,000 ms, so an order 25 minutes ahead gives a delta of
            // 1,500,000 and shows the area, while one exactly 20 minutes ahead does not.
            holder.preorderArea.setVisibility(View.VISIBLE);
            holder.preorderTime.setText(order.formatTotalTime(params.getTimeZoneOffset()));
        } else {
            // Both branches set visibility and text, because a reused row may have shown another
            // order's preorder time.
            holder.preorderArea.setVisibility(View.GONE);
            holder.preorderTime.setText("");
        }

        return convertView;
    }
}
