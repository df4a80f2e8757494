package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.perm.kate.api.Api;
import com.perm.kate.api.Auth;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.models.VKAuthData;

import star.taxi.android.R;

public class VkShareFragment extends BaseFragment
{
    /**
     * Null until loaded from preferences or set by VkAuthResultHandler; VkPostTask reads its token
     * and user id.
     */
    VKAuthData authData;
    Api api;
    View authArea;
    private WebView webView;
    ImageButton logOutButton;
    EditText postText;
    Button sendButton;
    /**
     * Holds only the latest task, so onFragmentHidden can cancel just that one.
     */
    private VkPostTask postTask;
    private View.OnClickListener clickListener;
    private VkAuthCallback authCallback;
    private TextView.OnEditorActionListener editorListener;
    private String initialText;

    public VkShareFragment(String initialText)
    {
        super();

        clickListener = new VkClickListener(this);
        authCallback = new VkAuthResultHandler(this);
        editorListener = new VkEditorListener(this);

        this.initialText = initialText;
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
        View mainView = inflateWithButtons(inflater, container,
                R.layout.fr_share_vk);
        
        authArea = mainView.findViewById(R.id.fr_vk_share_auth_area);
        webView = (WebView) mainView.findViewById(
                R.id.fr_vk_share_auth_web_view);
        logOutButton = (ImageButton) mainView.findViewById(
                R.id.fr_vk_share_log_out);
        logOutButton.setOnClickListener(clickListener);
        postText = (EditText) mainView.findViewById(
                R.id.fr_vk_share_text_to_post);
        postText.setOnEditorActionListener(editorListener);
        sendButton = (Button) mainView.findViewById(
                R.id.fr_vk_share_send_button);
        sendButton.setOnClickListener(clickListener);

        postText.setText(initialText);

        return mainView;
	}

    @Override
    public void onFragmentShown()
    {
        super.onFragmentShown();

        // Reloaded on every show, so auth data saved or cleared by the listeners takes effect
        // without recreating the view.
        authData = App.instance.preferences.getVkAuthData();

        if (authData == null)
        {
            authorizeVk();
        }
    }

    @Override
    public void onFragmentHidden()
    {
        super.onFragmentHidden();

        hideProgress();

        if (postTask != null)
        {
            postTask.cancel(true);
        }
    }

    @Override
    public void handleEvent(BroadcastEvent event) { }
    
    @SuppressWarnings("deprecation")
    private void authorizeVk()
    {
        authArea.setVisibility(View.VISIBLE);
        
        // The login page is loaded with JavaScript enabled and an emptied cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.setWebViewClient(new VkAuthWebViewClient(this, authCallback));
        webView.requestFocus(View.FOCUS_DOWN);
        // Gives the web view focus on touch so typing on the login page reaches it.
        webView.setOnTouchListener(new VkTouchFocusListener(this));

        // All cookies are removed before the login page loads, so the web view starts without a
        // stored VK session.
        CookieSyncManager.createInstance(getAct());
        CookieManager.getInstance().removeAllCookie();

        // The login URL asks for the wall permission, which the post task's wall post uses.
        String url = Auth.getUrl("YOUR_VK_APP_ID", "wall");
        webView.loadUrl(url);
    }

    /**
     * Each call replaces postTask with a new task; only the latest one can be cancelled by
     * onFragmentHidden.
     */
    final void sendPost()
    {
        postTask = new VkPostTask(this);
        postTask.execute();

        showProgress();
    }

}
