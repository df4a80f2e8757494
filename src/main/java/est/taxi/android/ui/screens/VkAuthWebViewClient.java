/*
 * Watches the VK login page in the share screen's web view, showing progress when a page starts
 * and hiding it when loading finishes. Each started URL is checked against the library's redirect
 * URL. A redirect without "error=" is parsed by the library: auth[1] becomes a long user id and
 * auth[0] the other VKAuthData value, and the result is reported as success. A redirect containing
 * "error=" is reported as failure with null data. Other URLs are only logged.
 */
package est.taxi.android.ui.screens;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.perm.kate.api.Auth;

import est.taxi.android.models.VKAuthData;

class VkAuthWebViewClient extends WebViewClient
{
    final VkShareFragment fragment;
    private VkAuthCallback callback;

    public VkAuthWebViewClient(VkShareFragment fragment, VkAuthCallback callback)
    {
        this.fragment = fragment;

        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        
        fragment.hideProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        
        fragment.showProgress();
        
        if (url != null)
        {
            try
            {
                // the redirect URL carries the access token, so only its base is logged
                Log.i("VkontakteShareScreen", "url="
                        + (url.startsWith(Auth.redirect_url) ? Auth.redirect_url : url));

                if (url.startsWith(Auth.redirect_url))
                {
                    if (!url.contains("error="))
                    {
                        // If auth[1] is not a number, parseLong throws, the exception is logged
                        // below and no callback runs, so the login page stays up.
                        String[] auth = Auth.parseRedirectUrl(url);
                        VKAuthData authData = new VKAuthData(Long
								.parseLong(auth[1]), auth[0]);

                        callback.onAuthResult(true, authData);
                    }
                    else
                    {
                        callback.onAuthResult(false, null);
                    }
                }
            } 
            catch(Exception ex)
            { 
                Log.w("VkontakteShareScreen", ex);
            }            
        }
    }

}
