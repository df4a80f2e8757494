package com.perm.kate.api;

/**
 * Stand-in for the VK sign-in service (no served jar). Sign-in completes at once: the sign-in URL
 * is already the redirect URL carrying a token, on this device's own address, so the caller's
 * WebView sees the redirect as soon as it starts loading.
 */
public class Auth {

    public static String redirect_url = "http://127.0.0.1/blank.html";

    public static String getUrl(String appId, String scope) {
        // The token is just appId.scope and the user is always 1; in the library, VK issues both.
        return redirect_url + "#access_token=" + appId + "." + scope + "&user_id=1";
    }

    /** Returns {access token, user id} from the redirect URL's fragment. */
    public static String[] parseRedirectUrl(String url) throws Exception {
        String token = null;
        String userId = null;
        for (String pair : url.substring(url.indexOf('#') + 1).split("&")) {
            if (pair.startsWith("access_token="))
                token = pair.substring(13);
            else if (pair.startsWith("user_id="))
                userId = pair.substring(8);
        }
        if (token == null || userId == null)
            throw new Exception("No access token in " + url);
        return new String[] { token, userId };
    }
}
