/*
 * Lists taxi services with their name, comma-joined phone numbers and a call button. Each bind
 * attaches a CallClickListener holding the adapter and the row position. That listener routes
 * button clicks to the CallListener given at construction. Item ids are the services' own ids.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.json.TaxiServiceInfo;

import java.util.ArrayList;

import star.taxi.android.R;

public class TaxiServiceAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private ArrayList<TaxiServiceInfo> services;
    /**
     * Package-visible so that CallClickListener can reach it when a click happens.
     */
    CallListener callListener;

    @Override
    public Object getItem(int i) {
        return getService(i);
    }

    public TaxiServiceAdapter(Context context, CallListener listener, ArrayList<TaxiServiceInfo> services) {
        super(context, 0, services);
        this.inflater = LayoutInflater.from(context);
        this.services = services;
        this.callListener = listener;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    public TaxiServiceInfo getService(int i) {
        return services.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the service's own id rather than the position.
        return services.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        if (view == null) {
            v = inflater.inflate(R.layout.ad_taxi_list_item, viewGroup, false);
        } else {
            v = view;
        }

        // A new click listener is set on every bind, so a recycled row's button reports its
        // current position.
        TaxiServiceInfo info = services.get(i);

        ((TextView)v.findViewById(R.id.ad_taxi_list_item_service_name)).setText(info.getName());
        ((TextView)v.findViewById(R.id.ad_taxi_list_item_phone_number)).setText(joinPhones(info));

        ((ImageView)v.findViewById(R.id.ad_taxi_list_item_call)).setOnClickListener(new CallClickListener(this, i));
        return v;
    }

    /**
     * Joins with bare commas: ["111","222"] gives "111,222", and an empty list gives "".
     */
    private String joinPhones(TaxiServiceInfo info) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < info.getPhones().size(); i++) {
            sb.append(info.getPhones().get(i));
            if (i != info.getPhones().size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
