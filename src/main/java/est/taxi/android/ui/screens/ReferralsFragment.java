/*
 * Builds the referral list from two independent sources: the referral info stored in
 * App.instance.appSettings and the phone's contacts. On creation, the adapter gets the still-empty
 * contacts list and the stored referrals. A network request for the list then starts under a
 * progress indicator, and a contact load runs in the background. Hiding the screen cancels the
 * contact load.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import est.taxi.android.App;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.ReferralsListAdapter;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.contacts.ContactLoadTask;

import java.util.ArrayList;

import star.taxi.android.R;

/**
 * The passenger's referral network: the people who joined through the passenger's invitations,
 * named from the phone's contacts where their numbers match.
 */
public class ReferralsFragment extends BaseFragment {
    ListView listView;
    ReferralsListAdapter referralsAdapter;
    ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
    private ContactLoadTask contactLoader;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithButtons(inflater, container, R.layout.fr_referrals);
        listView = (ListView) view.findViewById(R.id.fr_referrals_list);
        referralsAdapter = new ReferralsListAdapter(inflater);
        // contacts is still empty here. ReferralContactsListener fills this same list object
        // later.
        referralsAdapter.setContacts(contacts);
        listView.setAdapter(referralsAdapter);

        // Stored referrals show at once; the list is asked for again and redrawn on event 34.
        showReferrals();
        showProgress();
        startNetworkService(NetworkIntents.createReferralsListIntent());
        contactLoader = new ContactLoadTask(getAct(), new ReferralContactsListener(this));
        contactLoader.execute(new Void[0]);
        return view;
    }

    @Override
    public void handleEvent(BroadcastEvent event) {
        if (event.type == 34) {
            hideProgress();
            // Any event 34 removes the progress. The list is redrawn only when the event carries
            // the flag that AppHelper.hasFlag checks.
            if (AppHelper.hasFlag(event)) {
                showReferrals();
            }
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (contactLoader != null) {
            contactLoader.cancel(true);
        }
    }

    void showReferrals() {
        // Passes the values of levelsByName, in whatever order that map yields them.
        referralsAdapter.setReferrals(App.instance.appSettings.getReferralInfo().levelsByName.values());
    }
}
