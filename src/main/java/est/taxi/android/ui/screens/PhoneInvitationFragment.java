/*
 * Loads the phone's contacts in the background into a list the adapter shows, lets the user tick
 * contacts, and sends one invitation to all the ticked ones. createView inflates layoutId, wires
 * row clicks and the send button, starts ContactLoadTask with loadListener and shows progress. The
 * listener then fills contacts and hides the progress, and hiding the screen cancels the load.
 * Subclasses change layoutId, mode and loadListener in their constructors, which must happen
 * before createView runs.
 */
package est.taxi.android.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.ui.components.InvitationsContactsListAdapter;
import est.taxi.android.ui.components.InvitationsContactsListAdapter.AdapterMode;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.contacts.ContactListListener;
import est.taxi.android.utils.contacts.ContactLoadTask;

import java.util.ArrayList;

import star.taxi.android.R;

/**
 * Sends the referral invitation by SMS, through the platform's messaging app, to the contacts
 * ticked in the phone's contact list.
 */
public class PhoneInvitationFragment extends BaseFragment {
    ListView listView;
    InvitationsContactsListAdapter contactsAdapter;
    /**
     * The adapter and the load listener share this list. It starts empty, and the listener appends
     * to it.
     */
    ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
    /**
     * The referral text, sent as the message body.
     */
    final String message;
    private ContactLoadTask contactLoader;
    // The e-mail invitation screen is this screen with its own values here.
    int layoutId = R.layout.fr_phone_invitation;
    InvitationsContactsListAdapter.AdapterMode mode = InvitationsContactsListAdapter.AdapterMode.PHONE;
    /**
     * Created during field initialisation with this fragment, so it already exists when a subclass
     * constructor replaces it.
     */
    ContactListListener loadListener = new ContactListLoadedHandler(this);

    public PhoneInvitationFragment(String referralInfo) {
        super();
        this.message = referralInfo;
    }

    @Override
    public void handleEvent(BroadcastEvent event) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithButtons(inflater, container, layoutId);
        listView = (ListView) view.findViewById(R.id.fr_invitation_contacts_list);
        listView.setOnItemClickListener(new ContactClickListener(this));
        view.findViewById(R.id.fr_invitation_send_button).setOnClickListener(new InvitationSendClickListener(this));

        // The adapter wraps the shared contacts list, which the load listener fills.
        contactsAdapter = new InvitationsContactsListAdapter(getAct(), contacts, mode);
        listView.setAdapter(contactsAdapter);
        contactLoader = new ContactLoadTask(getAct(), loadListener);
        // The load runs asynchronously and contacts arrive later through loadListener, so the list
        // starts out empty.
        contactLoader.execute(new Void[0]);
        showProgress();
        return view;
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // contactLoader is null when createView never ran.
        if (contactLoader != null) {
            contactLoader.cancel(true);
        }
    }

    /**
     * The contacts ticked through ContactClickListener.
     */
    ArrayList<PhoneContact> getChosenContacts() {
        ArrayList<PhoneContact> chosen = new ArrayList<PhoneContact>();
        for (PhoneContact contact : contacts) {
            // A contact counts as chosen when isPrimary() is true. The result keeps the order of
            // the contacts list.
            if (contact.isPrimary()) {
                chosen.add(contact);
            }
        }
        return chosen;
    }

    /**
     * Hands the message and the numbers of the ticked contacts to the platform's messaging app;
     * with none ticked nothing happens.
     */
    void sendInvitation() {
        ArrayList<PhoneContact> chosen = getChosenContacts();
        if (chosen.size() == 0) {
            return;
        }
        String[] phones = new String[chosen.size()];
        for (int i = 0; i < phones.length; i++) {
            phones[i] = chosen.get(i).getPhone();
        }
        // Numbers are joined with ';', so 555-1 and 555-2 give "555-1;555-2". Encoding leaves ';'
        // and '+' as they are, so the separators and international prefixes survive in the smsto
        // URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(TextUtils.join(";", phones), ";+")));
        intent.putExtra("sms_body", message);
        getAct().startActivity(intent);
        // The count passed is the number of recipients.
        AnalyticsTracker.trackReferralLinkShared(getAct(), "SMS", (long) phones.length);
        // The screen closes right after the hand-off.
        goBack();
    }
}
