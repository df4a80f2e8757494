/*
 * Static helpers that wrap request data in UTF-8 HTTP entities: form-encoded name/value pairs, or
 * a raw string, usable as the body for HttpRequester.post.
 */
package est.taxi.android.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;

public class HttpEntities {

    public static HttpEntity urlEncodedEntity(List<NameValuePair> parameters) {
        UrlEncodedFormEntity result = null;
        try {
            result = new UrlEncodedFormEntity(parameters, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("est_EstHTTPClient", e);
        }
        // On an encoding failure the exception is only logged and null is returned, and
        // stringEntity behaves the same way, so callers must accept a null entity.
        return result;
    }

    public static HttpEntity stringEntity(String string) {
        StringEntity result = null;
        try {
            result = new StringEntity(string, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            Log.w("est_EstHTTPClient", e);
        }
        return result;
    }
}
