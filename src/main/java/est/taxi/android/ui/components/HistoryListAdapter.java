/*
 * Shows a list of past orders. Each row shows either the order's details or a loading or error
 * placeholder, chosen by a state number the order carries in its position field. Drawing a row in
 * state 1 starts the history download service for the next page and moves the row to state 2. A
 * RetryClickListener on error rows sets state 1 again and redraws, which repeats the request.
 * setOrders replaces the whole list and redraws.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.network.NetworkIntents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import star.taxi.android.R;

public class HistoryListAdapter extends BaseAdapter {

    ArrayList<HistorycalOrder> orders = new ArrayList<HistorycalOrder>();

    /**
     * The inflater is held weakly, so getView and the service start call get() and need the
     * inflater still alive while the list draws.
     */
    WeakReference<LayoutInflater> inflaterRef;

    public HistoryListAdapter (LayoutInflater layoutInflater){
        inflaterRef = new WeakReference<LayoutInflater>(layoutInflater);
    }

    public void setOrders(ArrayList<HistorycalOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused whatever state they last showed, so every branch below sets the
            // visibility of each area it relies on.
            convertView = inflaterRef.get().inflate(R.layout.ad_history_item, parent, false);
        }
        HistorycalOrder order = (HistorycalOrder) getItem(position);
        // 0 = loaded, 1 = load requested, 2 = waiting for response, 3 = error
        int loadingState = order.getPosition();

        if (loadingState != 0) {
            convertView.findViewById(R.id.llOrderInfo).setVisibility(View.GONE);
            if (loadingState == 1) {
                convertView.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.llError).setVisibility(View.GONE);

                try {
                    final Context context = inflaterRef.get().getContext();

                    String uid = App.instance.preferences.getDeviceId();
                    uid = uid.trim();
                    // The offset is the number of orders already cached, so the request asks for
                    // the ten records after those.
                    int offset = App.instance.appSettings.historyCache.totalCount;

                    context.startService(NetworkIntents.createGetHistoryIntent(context, uid, offset, 10));
                } catch (Exception e) {
                }
                // Moving to state 2 right away keeps later getView calls for this row from
                // starting the same request again.
                order.setPosition(2);
            } else if (loadingState == 2) {
                convertView.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.llError).setVisibility(View.GONE);
            } else if (loadingState == 3) {
                convertView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
                convertView.findViewById(R.id.llError).setVisibility(View.VISIBLE);
                // A new listener is set on each draw, replacing whatever a reused row carried
                // before.
                convertView.findViewById(R.id.tvErrorButton).setOnClickListener(new RetryClickListener(this, order));
            }
        } else {
            convertView.findViewById(R.id.llOrderInfo).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
            convertView.findViewById(R.id.llError).setVisibility(View.GONE);

            long startTime = order.getStartTime();
            long finishTime = order.getFinishTime();

            Time time = new Time();
            // Time.set takes epoch milliseconds, so start and finish times are read as
            // milliseconds.
            time.set(startTime);
            String date = time.format("%d");
            int month = time.month;
            // Time.month is zero-based, so the months array must list January at index 0. A start
            // on the 5th of March gives "05", index 2 and the year.
            String[] months = parent.getResources().getStringArray(R.array.months);
            TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            tvDate.setText(date + " " + months[month] + " " + time.year);

            TextView tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
            TextView tvTo = (TextView) convertView.findViewById(R.id.tvTo);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);

            tvFrom.setText(order.getFromAddress());
            tvTo.setText(order.getToAddress());

            Time finish = new Time();
            finish.set(finishTime);

            // Start and finish are shown as 24-hour hours and minutes, for example "09:15-09:40".
            String timeStr = time.format("%H:%M") + "-" + finish.format("%H:%M");
            tvTime.setText(timeStr);
        }
        return convertView;
    }
}
