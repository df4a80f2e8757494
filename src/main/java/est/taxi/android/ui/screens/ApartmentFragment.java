/*
 * Edits the flat details of the pickup address. createView copies the type, flat number, entrance
 * and comment from the order service's from-address into the form. Taps on the form and on the
 * overlay rows all go to one ApartmentClickListener, which writes the form back on OK. The type is
 * kept as a code in apartmentType (11, 12 or 13) and shown as text, and a three-row picker overlay
 * inside dialogContainer changes it. showNextFragment closes an open overlay before the base class
 * gets the call.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import est.taxi.android.json.PsgrAddr;
import est.taxi.android.models.BroadcastEvent;

import star.taxi.android.R;

public class ApartmentFragment extends BaseFragment {

    private TextView streetName;
    /**
     * This field and the other package-visible views are compared by reference in
     * ApartmentClickListener to tell which view was tapped.
     */
    View addressTitleArea;
    LinearLayout apartmentArea;
    private TextView apartmentTypeText;
    EditText aptNumberInput;
    EditText entranceInput;
    EditText commentInput;
    Button okButton;

    FrameLayout dialogContainer;
    LinearLayout dialogBackground;
    LinearLayout aptRow;
    private RadioButton aptRadio;
    LinearLayout houseRow;
    private RadioButton houseRadio;
    LinearLayout officeRow;
    private RadioButton officeRadio;
    private int pendingType = -1;

    // 11 - apartment, 12 - house, 13 - office
    int apartmentType = 11;
    /**
     * One listener instance holds this fragment and serves every tappable view on the screen.
     */
    private View.OnClickListener clickListener = new ApartmentClickListener(this);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.inflateWithButtons(inflater, container, R.layout.fr_set_apartment);

        streetName = (TextView) view.findViewById(R.id.fr_set_apartment_street_name);
        addressTitleArea = view.findViewById(R.id.fr_set_apartment_address_title_area);
        addressTitleArea.setOnClickListener(clickListener);
        apartmentArea = (LinearLayout) view.findViewById(R.id.fr_set_apartment_apartment_area);
        apartmentArea.setOnClickListener(clickListener);
        apartmentTypeText = (TextView) view.findViewById(R.id.fr_set_apartment_apartment_type);
        aptNumberInput = (EditText) view.findViewById(R.id.fr_set_apartment_apt_number);
        entranceInput = (EditText) view.findViewById(R.id.fr_set_apartment_entrance_number);
        commentInput = (EditText) view.findViewById(R.id.fr_set_apartment_comment);
        okButton = (Button) view.findViewById(R.id.fr_set_apartment_ok);
        okButton.setOnClickListener(clickListener);

        PsgrAddr pa = getOrderService().getFromAddress();
        if (pa != null) {
            streetName.setText(getOrderService().getFromAddress().getDisplayName());
            // Any stored flat type outside 11 to 13, such as 0, is shown and kept as 11, so OK
            // later writes 11 back into the address.
            switch (pa.getFlatType()) {
                case 11:
                    apartmentType = 11;
                    apartmentTypeText.setText(R.string.set_apartment_apartment);
                    break;
                case 12:
                    apartmentType = 12;
                    apartmentTypeText.setText(R.string.set_apartment_house_short);
                    break;
                case 13:
                    apartmentType = 13;
                    apartmentTypeText.setText(R.string.set_apartment_office);
                    break;
                default:
                    apartmentType = 11;
                    apartmentTypeText.setText(R.string.set_apartment_apartment);
                    break;
            }
            aptNumberInput.setText(pa.getFlat());
            entranceInput.setText(pa.getPorch());
            commentInput.setText(pa.getInfo());
        } else {
            // Without a from-address the form starts blank and apartmentType keeps its current
            // value. OK then writes nothing, because ApartmentClickListener skips a null address.
            streetName.setText("");
            aptNumberInput.setText("");
            entranceInput.setText("");
            commentInput.setText("");
        }

        dialogContainer = (FrameLayout) view.findViewById(R.id.fr_dialog_container);
        dialogBackground = (LinearLayout) view.findViewById(R.id.fr_dialog_apt_background);
        dialogBackground.setOnClickListener(clickListener);
        aptRow = (LinearLayout) view.findViewById(R.id.fr_dialog_apt_apt_area);
        aptRow.setOnClickListener(clickListener);
        aptRadio = (RadioButton) view.findViewById(R.id.fr_dialog_apt_apt_radio);
        houseRow = (LinearLayout) view.findViewById(R.id.fr_dialog_apt_house_area);
        houseRow.setOnClickListener(clickListener);
        houseRadio = (RadioButton) view.findViewById(R.id.fr_dialog_apt_house_radio);
        officeRow = (LinearLayout) view.findViewById(R.id.fr_dialog_apt_office_area);
        officeRow.setOnClickListener(clickListener);
        officeRadio = (RadioButton) view.findViewById(R.id.fr_dialog_apt_office_radio);

        // Sets the radios from the type just loaded, before the overlay is first shown.
        updateRadios();

        return view;
    }

    @Override
    public void handleEvent(BroadcastEvent event) {
    }

    /**
     * Maps a type code to the stored code and its label, with the same fallback to 11 as
     * createView. It does not touch the radio buttons; showDialog resyncs them the next time the
     * overlay opens.
     */
    public void setApartmentType(int type) {
        switch (type) {
            case 11:
                apartmentType = 11;
                apartmentTypeText.setText(R.string.set_apartment_apartment);
                break;
            case 12:
                apartmentType = 12;
                apartmentTypeText.setText(R.string.set_apartment_house_short);
                break;
            case 13:
                apartmentType = 13;
                apartmentTypeText.setText(R.string.set_apartment_office);
                break;
            default:
                apartmentType = 11;
                apartmentTypeText.setText(R.string.set_apartment_apartment);
                break;
        }
    }

    private void updateRadios() {
        aptRadio.setChecked(apartmentType == 11);
        houseRadio.setChecked(apartmentType == 12);
        officeRadio.setChecked(apartmentType == 13);
    }

    /**
     * The radios are reset from apartmentType on every opening, so the checked row matches the
     * current label rather than an earlier pick.
     */
    void showDialog() {
        updateRadios();
        dialogContainer.setVisibility(View.VISIBLE);
    }

    void hideDialog() {
        dialogContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean showNextFragment() {
		boolean res = false;
        // An open type picker is closed and the call reports true, so the base class is reached
        // only while the picker is hidden.
        if (dialogContainer.getVisibility() == View.VISIBLE) {
			res = true;
            hideDialog();
        } else {
            res = super.showNextFragment();
        }
		return res;
    }
}
