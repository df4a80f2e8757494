/*
 * Feedback form where the user picks a message or error-report type, enters email, name and text,
 * and sends it. sendFeedback checks the input and saves email and name in preferences, which
 * createView uses to prefill the fields next time. It then builds a FeedbackInfo with URL-encoded
 * user, device, app and profile details and starts the network request with progress shown.
 * handleEvent receives the reply, hides progress and toasts the outcome.
 */
package est.taxi.android.ui.screens;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.json.FeedbackInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AppPreferences;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.InputValidator;

import star.taxi.android.R;

public class FeedbackFragment extends BaseFragment {
    private EditText emailInput;
    private EditText nameInput;
    Button sendButton;
    TextView errorTypeView;
    TextView messageTypeView;
    private EditText messageInput;
    private AppPreferences prefs;
    /**
     * Selected type: 11 for a message (the default) or 12 for an error report. Only 12 changes
     * what is sent.
     */
    private int type;
    private android.view.View.OnClickListener typeListener;

    public FeedbackFragment() {
        type = 11;
        typeListener = new FeedbackClickListener(this);
    }

    @Override
    public void handleEvent(BroadcastEvent e) {
        // Event type 17 is the send result. Only success closes the screen.
        if (e.type == 17) {
            hideProgress();
            if (e.success) {
                Toast.makeText(getAct(), getString(R.string.feedback_message_sent), Toast.LENGTH_SHORT).show();
                Log.d("FeedbackFragment", "Broadcast received - feedback sended!");
                goBack();
            } else {
                Toast.makeText(getAct(), getString(R.string.feedback_message_not_sent), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = super.inflateWithButtons(layoutinflater, viewgroup, R.layout.fr_feedback);
        emailInput = (EditText) view.findViewById(R.id.fr_feedback_email);
        nameInput = (EditText) view.findViewById(R.id.fr_feedback_name);
        messageTypeView = (TextView) view.findViewById(R.id.fr_feedback_type_message);
        messageTypeView.setOnClickListener(typeListener);
        // Preselected to match the default type 11 set in the constructor.
        messageTypeView.setSelected(true);
        errorTypeView = (TextView) view.findViewById(R.id.fr_feedback_type_error);
        errorTypeView.setOnClickListener(typeListener);
        messageInput = (EditText) view.findViewById(R.id.fr_feedback_message);
        sendButton = (Button) view.findViewById(R.id.fr_feedback_send);
        // The send button shares the same listener, which tells the views apart by reference.
        sendButton.setOnClickListener(typeListener);
        prefs = App.instance.preferences;
        // Filled from preferences only when empty, so text already in the field is kept.
        if (emailInput.getText().toString().trim().length() == 0) {
            emailInput.setText(prefs.getFeedbackEmail());
        }
        if (nameInput.getText().toString().trim().length() == 0) {
            nameInput.setText(prefs.getFeedbackName());
        }
        return view;
    }

    /**
     * Does nothing if the type is unchanged. Otherwise both views are deselected first, so exactly
     * one is selected for 11 or 12 and none for any other value, which is still stored.
     */
    final void setType(int i) {
        if (type != i) {
            type = i;
            errorTypeView.setSelected(false);
            messageTypeView.setSelected(false);
            switch (i) {
                case 11:
                    messageTypeView.setSelected(true);
                    break;

                case 12:
                    errorTypeView.setSelected(true);
                    break;
            }
        }
    }

    final void sendFeedback() {
        // Blank email or message is reported first. The name may stay empty.
        if (InputValidator.isBlank(emailInput.getText().toString()) || InputValidator.isBlank(messageInput.getText().toString())) {
            DialogUtil.showMessage(getAct(), getString(R.string.feedback_error_empty));
        } else if (!InputValidator.isValidEmail(emailInput.getText().toString())) {
            DialogUtil.showMessage(getAct(), getString(R.string.feedback_error_format));
        } else {
            // Saved before sending, so they are kept even if the send fails. They are stored
            // untrimmed, while the sent values are trimmed.
            prefs.setFeedbackEmail(emailInput.getText().toString());
            prefs.setFeedbackName(nameInput.getText().toString());
            FeedbackInfo info = new FeedbackInfo();
            // Every field goes through Uri.encode, so the request carries percent-encoded text.
            info.deviceId = Uri.encode(App.instance.preferences.getDeviceId());
            info.name = Uri.encode((new StringBuilder()).append(nameInput.getText().toString().trim()).toString());
            info.email = Uri.encode((new StringBuilder()).append(emailInput.getText().toString().trim()).toString());
            info.appVersion = Uri.encode(App.getVersionString(false));
            // Only type 12 sends BUGREPORT. Type 11 and any other value send FEEDBACK.
            info.type = type == 12 ? "BUGREPORT" : "FEEDBACK";
            info.message = Uri.encode((new StringBuilder()).append(messageInput.getText().toString().trim()).toString());
            // Brand and model joined by one space, e.g. brand "acme" and model "X1" give "acme X1"
            // before encoding.
            info.device = Uri.encode((new StringBuilder()).append(Build.BRAND).append(" ").append(Build.MODEL).toString());
            info.osVersion = Uri.encode(Build.VERSION.RELEASE);
            info.profileId = Uri.encode(String.valueOf(App.instance.preferences.getDeviceProfile().getTaxiId()));
            info.profileName = Uri.encode(App.instance.preferences.getDeviceProfile().getTaxiName());
            info.phone = Uri.encode(App.instance.appSettings.getSessionParam().getPhoneNumber());
            startNetworkService(NetworkIntents.createSendFeedbackIntent(getAct(), info));
            // Progress stays visible until handleEvent hides it on the reply.
            showProgress();
        }
    }

    @Override
    int getFlags() {
        return FLAG_TOP_LEVEL;
    }
}
