/*
 * Lets the user post prefilled text to a social network through the SocialAuth adapter. createView
 * binds the log-out and send buttons to TwitterClickListener and the text field to
 * TwitterEditorListener. It also creates the adapter with a TwitterAuthListener and starts
 * authorization at once, with progress shown. When authorization completes, the listener hides the
 * auth area; sendPost then publishes the field's text, and a TwitterPostListener reports the
 * outcome and leaves the screen.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

import est.taxi.android.models.BroadcastEvent;

import star.taxi.android.R;

public class TwitterShareFragment extends BaseFragment
{
    /**
     * Created in createView, so sendPost and the log-out click need the view to have been created
     * first.
     */
    SocialAuthAdapter socialAuth;
    View authArea;
    ImageButton logOutButton;
    EditText postText;
    Button sendButton;
    private String initialText;
    /**
     * Created in the constructor, so AuthErrorToast runs on the constructing thread's looper.
     */
    Handler handler;
    private View.OnClickListener clickListener;
    private TextView.OnEditorActionListener editorListener;
    // The Facebook and Odnoklassniki share screens are this screen with their own values here.
    Provider provider = Provider.TWITTER;
    int layoutId = R.layout.fr_share_twitter;
    /**
     * Passed to analytics when a post succeeds.
     */
    String networkName = "Twitter";

    public TwitterShareFragment(String initialText)
    {
        super();

        handler = new Handler();
        clickListener = new TwitterClickListener(this);
        editorListener = new TwitterEditorListener(this);

        this.initialText = initialText;
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
        View mainView = inflateWithButtons(inflater, container,
                layoutId);

        authArea = mainView.findViewById(R.id.fr_twitter_share_auth_area);

        logOutButton = (ImageButton) mainView.findViewById(
                R.id.fr_twitter_share_log_out);
        logOutButton.setOnClickListener(clickListener);

        postText = (EditText) mainView.findViewById(
                R.id.fr_twitter_share_text_to_post);
        postText.setOnEditorActionListener(editorListener);

        sendButton = (Button) mainView.findViewById(
                R.id.fr_twitter_share_send_button);
        sendButton.setOnClickListener(clickListener);

        postText.setText(initialText);

        // The adapter is created with the auth listener, so every authorization result goes to
        // TwitterAuthListener.
        socialAuth = new SocialAuthAdapter(new TwitterAuthListener(this));

        // Shown on every view creation and hidden again only when authorization completes.
        authArea.setVisibility(View.VISIBLE);
        authorizeTwitter();

        return mainView;
	}

    /**
     * Clears the progress indicator even while authorization or a post is still pending.
     */
    @Override
    public void onFragmentHidden()
    {
        super.onFragmentHidden();

        hideProgress();
    }

    @Override
    public void handleEvent(BroadcastEvent event) { }

    @SuppressWarnings("deprecation")
    private void authorizeTwitter()
    {
        socialAuth.authorize(getAct(), provider);

        showProgress();
    }

    /**
     * Sends the field text untrimmed. The post listener does not hide the progress shown here
     * itself; onFragmentHidden clears it.
     */
    final void sendPost()
    {
        String postString = postText.getText().toString();

        socialAuth.updateStatus(postString, new TwitterPostListener(this),
                false);

        showProgress();
    }

}
