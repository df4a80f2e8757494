/*
 * Performs blocking HTTP GET and POST calls through one DefaultHttpClient per instance and returns
 * the response body as text, or an empty string when nothing usable came back. Both methods set a
 * 40-second connect and read timeout and read bodies through readStream. On any exception they
 * pass the failing address to LocalApiRequest.rotateAddresses, then log.
 */
package est.taxi.android.network;

import android.util.Log;

import est.taxi.android.network.http_requests.LocalApiRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequester {

    private static final String TAG = "est_EstHTTPClient";
    private HttpClient mHttpClient;

    public HttpRequester() {
        mHttpClient = new DefaultHttpClient();
    }

    public String get(String address) {
        String result = "";
        HttpGet httpGet = new HttpGet(address);
        BasicHttpParams httpParams = new BasicHttpParams();
		// 40 * 1000 = 40,000 ms, used both as the connection timeout and as the socket read
		// timeout.
		final int CONNECTION_TIMEOUT = 40 * 1000;
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT);
		httpGet.setParams(httpParams);
        // Making HTTP Request
        try {
            HttpResponse httpResponse = mHttpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                // Only a 200 answer is read; any other status has its content consumed so the
                // connection is released, and the result stays empty.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    InputStream stream = httpEntity.getContent();
                    result = readStream(stream);
                    stream.close();
                    Log.w(TAG, "req " + address + " answer " + result);
                } else {
                    httpEntity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Any failure, including a timeout, leaves an empty result and hands the address to
            // LocalApiRequest.rotateAddresses.
            result = "";
        	LocalApiRequest.rotateAddresses(address);
            Log.w(TAG, e);
        }               

        return result;
    }

    public String post(String address, HttpEntity body) {
        String result = "";
        HttpPost httpPost = new HttpPost(address);
        BasicHttpParams httpParams = new BasicHttpParams();
		final int CONNECTION_TIMEOUT = 40 * 1000;
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT);        
		httpPost.setParams(httpParams);
        try {
    		try {            			
    			// The body is read once just to log it decoded. Form and string entities are
    			// repeatable, so it can still be sent below, and any error here is ignored so
    			// logging never stops the request.
    			String content = URLDecoder.decode(EntityUtils.toString(body), "UTF-8");
    			Log.d(TAG, "POST request body - " + content);
    		} catch (Exception ee) {}
            httpPost.setEntity(body);
            HttpResponse httpResponse = mHttpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                // Unlike get, the body is read whatever the status code, so an error page comes
                // back as the result.
                InputStream stream = httpEntity.getContent();
                result = readStream(stream);
            }
        } catch (Exception e) {
        	LocalApiRequest.rotateAddresses(address);
            Log.w(TAG, e);
        }
        return result;
    }

    private static String readStream(InputStream is) {
        // Each line gets a trailing newline, so a body of lines a and b returns a, newline, b,
        // newline. On a read error the text read so far is returned, and the stream is closed in
        // every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        return sb.toString();
    }
}
