/*
 * Lets the passenger enter a certificate code, sends it to the network service, and switches the
 * screen to a result view when the reply arrives. createView starts in the code-entry state with
 * the activate button disabled. submitCode strips spaces and, only for a 12-character code, shows
 * progress and starts the activation intent. handleEvent handles event type 6 by hiding progress
 * and then either building the result text from the reply's cert_info JSON or showing a message
 * dialog. It handles type 29 by clearing the stored profile and settings and restarting the app.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.PriceFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import star.taxi.android.R;

public class ActivateCertificateFragment extends BaseFragment {

    @Override
    public void handleEvent(BroadcastEvent event) {
        // Events of any other type are ignored, and this override does not call a superclass
        // handler.
        if (event.type == 6) {
            hideProgress();
            if (AppHelper.hasFlag(event)) {
                askCodeLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.VISIBLE);
                // On success the same button is reused, so both its text and its click listener
                // are replaced. ActionClickListener takes over from the code-submit listener set
                // in createView.
                activateButton.setText(App.instance.getString(R.string.main_ok));
                activateButton.setOnClickListener(new ActionClickListener(this));
                // These defaults survive if a field is missing or the JSON fails to parse. For
                // example, with no id_office, officeID stays 0, the plain message branch is taken,
                // and the amount is formatted from 0.
                PassengerProfile prof = App.instance.preferences.getDeviceProfile();
                String officeName = null;
                String cityName = null;
                long officeID = 0;
                long cityID = 0;
                double value = 0D;
                JSONObject certInfo = null;
                try {
                    JSONObject json = new JSONObject(event.extras.getString("answer"));
                    certInfo = json.getJSONObject("cert_info");
                    officeName = certInfo.getString("office_name");
                    cityName = certInfo.getString("city_name");
                    officeID = certInfo.getLong("id_office");
                    cityID = certInfo.getLong("id_city");
                    value = certInfo.getDouble("amount");
                } catch (JSONException e) {

                }

                // The amount is formatted for the country code of the app locale before it goes
                // into either message.
                String moneyStr = PriceFormatter.formatAmount(App.instance.appSettings.getLocale().getCountryCode(), value);
                // The certificate belongs to another office or city: offer to switch
                if (officeID != 0 && (officeID != prof.getTaxiId() || cityID != prof.getCityId())) {
                    // Example: a profile with taxi 5 and city 1, and a certificate with id_office
                    // 7, gets this message with the office name, the city name and the amount. A
                    // certificate with id_office 5 and id_city 1 gets the simple message instead.
                    resultText.setText(String.format(App.instance.getString(R.string.as_goodmess_2), officeName, cityName, moneyStr));
                    activateButton.setText(App.instance.getString(R.string.as_later));
                    switchButton.setText(App.instance.getString(R.string.as_switch));
                    switchButton.setVisibility(View.VISIBLE);
                    // The switch listener is given the certificate's city and office ids. The
                    // first button, now labelled later, keeps the ActionClickListener.
                    switchButton.setOnClickListener(new SwitchOfficeClickListener(this, cityID, officeID));
                } else {
                    resultText.setText(String.format(App.instance.getString(R.string.as_goodmess_1), moneyStr));
                }


            } else {
                // On failure the code-entry layout and the submit listener stay in place, so the
                // user can correct the code and try again.
                DialogUtil.showMessage(getAct(), event.message);
            }

        } else if (event.type == 29) {
            // The profile and the settings are cleared before the restart. If either step throws,
            // the exception goes to analytics, and hideProgress is not reached.
            try{
                App.instance.preferences.clearDeviceProfile();
                App.instance.appSettings.resetAll();
                hideProgress();
                AppUtils.restartApplication(getAct());
            } catch (Exception error) {
                AnalyticsTracker.trackHandledException(getAct(), error);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = super.inflateWithButtons(inflater, container, R.layout.fr_activate_sertificate);
        activateButton = (Button)res.findViewById(R.id.bButton1);
        activateButton.setOnClickListener(new ActivateCodeClickListener(this));
        switchButton = (Button)res.findViewById(R.id.bButton2);
        // The second button appears only after a successful activation whose office or city
        // differs from the profile.
        switchButton.setVisibility(View.GONE);
        activateButton.setText(App.instance.getString(R.string.as_activate));

        codeInput = (EditText)res.findViewById(R.id.etCode);
        codeInput.setOnEditorActionListener(new EditorDoneListener(this));
        codeInput.addTextChangedListener(new PhoneNumberFormatWatcher(this));
        askCodeLayout = (FrameLayout)res.findViewById(R.id.flAskCode);
        okLayout = (FrameLayout)res.findViewById(R.id.flOK);
        // Initial state: the entry layout is visible and the result layout is hidden. handleEvent
        // swaps these on success.
        askCodeLayout.setVisibility(View.VISIBLE);
        okLayout.setVisibility(View.GONE);
        activateButton.setEnabled(false);
        resultText = (TextView)res.findViewById(R.id.tvResultText);
        return res;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Code input layout
    ///////////////////////////////////////////////////////////////////////////

    EditText codeInput;
    FrameLayout askCodeLayout;
    FrameLayout okLayout;
    TextView resultText;

    Button activateButton;
    Button switchButton;

    void submitCode() {
        // Spaces are removed before the length check. "1234 5678 9012" becomes 12 characters and
        // is sent; any other length returns with no message and no progress.
        String codeTxt = codeInput.getText().toString().replaceAll(" ", "");
        if (codeTxt.length() == 12) {
            showProgress();
            // The request carries the session phone number and the taxi id of the current device
            // profile, not the certificate's office.
            PsgrSessionParam sessionParams = App.instance.appSettings.getSessionParam();
            long taxiId = App.instance.preferences.getDeviceProfile().getTaxiId();
            App.instance.startService(NetworkIntents.createActivateCertificateIntent(
                    getAct(), sessionParams.getPhoneNumber(), codeTxt, taxiId));
        }
    }
}
