/*
 * Lets the user pick or type a phone number, which is saved as the order's comment. createView
 * wires the search field, contact list and buttons, starts loading contacts with the progress
 * frame shown, and fills the field from any comment already stored. The typed text filters the
 * list and shows the apply button only when it matches phonePattern; submitting checks the
 * international and local patterns before storing the number and going back.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.components.ContactsListAdapter;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.contacts.ContactListListener;
import est.taxi.android.utils.contacts.ContactLoadTask;

import java.util.ArrayList;
import java.util.regex.Matcher;

import star.taxi.android.R;

public class PhonesListFragment extends BaseFragment {
    ImageButton applyButton;
    Button dismissButton;
    EditText searchText;
    ImageView clearButton;
    ListView phoneList;
    ContactsListAdapter contactAdapter;
    /**
     * Shared with the adapter; PhonesContactsListener appends the loaded contacts here.
     */
    ArrayList<PhoneContact> contacts = new ArrayList<>();
    private ContactLoadTask contactLoader;
    private android.view.View.OnClickListener clickListener = new PhonesClickListener(this);
    private TextWatcher textWatcher = new PhonesTextWatcher(this);

    private android.widget.AdapterView.OnItemClickListener itemClickListener = new PhonesItemClickListener(this);
    private ContactListListener loadListener = new PhonesContactsListener(this);

    /**
     * This screen uses no broadcast events.
     */
    @Override
    public void handleEvent(BroadcastEvent event) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle) {
        View view = super.inflateWithButtons(inflater, container, R.layout.fr_notification_phone);
        this.searchText = (EditText)view.findViewById(R.id.fr_notification_phones_search_text);
        this.clearButton = (ImageView)view.findViewById(R.id.fr_notification_phones_clear);
        this.clearButton.setOnClickListener(this.clickListener);
        this.phoneList = (ListView)view.findViewById(R.id.fr_notification_phones_list);
        this.phoneList.setOnItemClickListener(this.itemClickListener);
        this.dismissButton = (Button)view.findViewById(R.id.fr_notification_phones_dismiss_number);
        this.dismissButton.setOnClickListener(this.clickListener);
        this.applyButton = (ImageButton)view.findViewById(R.id.fr_notification_phones_apply);
        this.applyButton.setOnClickListener(this.clickListener);
        this.loadContacts();
        PsgrTakeOrder prefs = this.getOrderService();
        String phone = prefs.getComment();
        // A stored comment is shown trimmed, the apply button is shown only if it matches
        // phonePattern, and dismiss is shown so it can be erased; with no stored comment, dismiss
        // is hidden and apply keeps its layout visibility.
        if(phone != null && phone.trim().length() > 0) {
            this.searchText.setText(phone.trim());
            Matcher matcher = ContactLoadTask.phonePattern.matcher(this.searchText.getText().toString().trim());
            if(matcher.matches()) {
                this.applyButton.setVisibility(View.VISIBLE);
            } else {
                this.applyButton.setVisibility(View.GONE);
            }

            this.dismissButton.setVisibility(View.VISIBLE);
        } else {
            this.dismissButton.setVisibility(View.GONE);
        }

        // The watcher is added after the stored text is set, so that setText does not run the
        // filter and pattern check a second time.
        this.searchText.addTextChangedListener(this.textWatcher);
        return view;
    }

    private void loadContacts() {
        // The adapter is set on the still empty list; the load task fills contacts later and
        // notifies it.
        this.contactAdapter = new ContactsListAdapter(this.getAct(), this.contacts);
        this.phoneList.setAdapter(this.contactAdapter);
        this.contactLoader = new ContactLoadTask(this.getAct(), this.loadListener);
        this.contactLoader.execute(new Void[0]);
        this.showProgress();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // A loader is stopped when the screen goes away; it is null only if createView never ran.
        if(this.contactLoader != null) {
            this.contactLoader.cancel(true);
        }

        this.hideProgress();
    }

    /**
     * Called with typed text from the apply button and with a contact's phone from the list. A
     * number matching neither the international nor the local pattern shows an error and leaves
     * the comment unchanged; a match stores the trimmed number and goes back.
     */
    void submitPhone(String phone) {
        boolean intMatch = ContactLoadTask.internationalPattern.matcher(phone.trim()).matches();
        boolean ltMatch = ContactLoadTask.localPattern.matcher(phone.trim()).matches();
        if(!intMatch && !ltMatch) {
            DialogUtil.showMessage(this.getAct(), this.getString(R.string.notification_phone_error_not_international));
        } else {
            PsgrTakeOrder prefs = this.getOrderService();
            prefs.setComment(phone.trim());
            this.goBack();
        }

    }

}
