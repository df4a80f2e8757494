/*
 * Lists referral entries with names resolved from contacts. setReferrals supplies the rows, and
 * setContacts supplies the phone contacts used to turn each entry's description into a name.
 * Count, items and views come from the referral list only.
 */
package est.taxi.android.ui.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.store.ReferralEntry;
import est.taxi.android.utils.AppHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

import star.taxi.android.R;

public class ReferralsListAdapter extends BaseAdapter {
    ArrayList<PhoneContact> contacts;
    /**
     * Starts empty so counting works before setReferrals is called.
     */
    ArrayList<ReferralEntry> referrals = new ArrayList<ReferralEntry>();
    /**
     * Held weakly, so the adapter does not keep the inflater alive; it must still be reachable
     * when getView inflates a new row.
     */
    WeakReference<LayoutInflater> inflaterRef;

    public ReferralsListAdapter(LayoutInflater inflater) {
        this.inflaterRef = new WeakReference<LayoutInflater>(inflater);
    }

    public void setReferrals(Collection<ReferralEntry> list) {
        // Copies into a new list, so later changes to the caller's collection do not show until
        // setReferrals runs again.
        ArrayList<ReferralEntry> copy = new ArrayList<ReferralEntry>();
        copy.addAll(list);
        this.referrals = copy;
        notifyDataSetChanged();
    }

    public void setContacts(ArrayList<PhoneContact> contacts) {
        this.contacts = contacts;
        // Invalidates the data set so that views bind again with the new contacts.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return referrals.size();
    }

    @Override
    public Object getItem(int i) {
        return referrals.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflaterRef.get().inflate(R.layout.ad_referrals_list_item, viewGroup, false);
        }

        ReferralEntry entry = (ReferralEntry) getItem(i);

        TextView tvText1 = (TextView) view.findViewById(R.id.tvText1);
        TextView tvText2 = (TextView) view.findViewById(R.id.tvText2);
        TextView tvText3 = (TextView) view.findViewById(R.id.tvText3);

        tvText1.setText(AppHelper.getContactName(contacts, entry.description));

        // The description line shows only when AppHelper finds a contact for it.
        if (!AppHelper.containsContact(contacts, entry.description)) {
            tvText2.setVisibility(View.GONE);
        } else {
            tvText2.setVisibility(View.VISIBLE);
            tvText2.setText(entry.description);
        }

        // The referral count below is turned into a string so that setText(int), which takes an
        // int as a resource id, is not called.
        tvText3.setText(AppHelper.formatDate(entry.accountCreateDt));

        ((TextView)view.findViewById(R.id.tvSubReferrals)).setText(entry.referralsNumber + "");

        return view;
    }
}
