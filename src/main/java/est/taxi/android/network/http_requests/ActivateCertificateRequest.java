/*
 * Builds the certificate activation call to the local API and turns its JSON answer into broadcast
 * event 6. The request supplies a fixed path and a query string of phone number, certificate code
 * and office id. Handler parses the answer with Response and reads its "result" object through
 * EstResult to choose a success or an error event. Both outcomes share event 6, so a receiver
 * tells them apart by the "answer" extra on success and the error text on failure.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.responses.EstResult;
import org.json.JSONObject;

public class ActivateCertificateRequest extends LocalApiRequest {

	String phoneNumber;
	String certCode;
	long   officeId;

	public ActivateCertificateRequest(String phoneNumber, String certCode, long officeId) {
		this.officeId = officeId;
		// A raw '+' in a query string reads as a space, so it is encoded by hand. phoneNumber must
		// be non-null.
		this.phoneNumber = phoneNumber.replace("+", "%2b");
		this.certCode = certCode;
	}

	@Override
	public String getPath() {
		return "/est-taxi/activate_certificate/1.0/";
	}

	@Override
	public String getQueryString() {
		// With phone "+100", code "A1" and office 7, the string is
		// "?phone_number=%2b100&cert_code=A1&id_office=7". The office id is a long, so it is
		// appended as plain digits.
		return "?phone_number=" + phoneNumber + "&cert_code=" + certCode + "&id_office=" + officeId;
	}

    public static class Handler extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "ActivateCertificateHandler";


    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.w(TAG, "result=" + answer);
    		ActivateCertificateRequest.Response response = new ActivateCertificateRequest.Response(answer);
    		BroadcastEvent result = null;
    		if (response.getResult().isOk()) {
    			// On success the raw response text is attached as "answer" for the receiver to parse.
    			result = new BroadcastEvent(6).putExtra("answer", answer);
    		} else {
    			String errorText = response.getResult().getErrorText();
    			// A null or empty server message falls back to the localized server error, so a
    			// failure always carries text.
    			if (errorText == null || errorText.length() == 0) {
    				errorText = App.instance.getString(R.string.as_server_error);
    			}
    			result = new BroadcastEvent(6, errorText);
    		}
    		return result;
    	}
    }

    /**
     * Serves only as a view for reading the answer: load fills it from the JSON text, and
     * newInstance and getKey both return null.
     */
    public static class Response extends SMapJSON {

    	public Response(String json) {
    		super();
    		load(json);
    	}

    	public EstResult getResult() {
    		// A new EstResult is built on every call. A "result" entry of another type fails the cast.
    		return new EstResult((JSONObject) getObject("result"));
    	}

    	@Override
    	public JsonMap newInstance() {
    		return null;
    	}

    	@Override
    	public String getKey() {
    		return null;
    	}

    }
}
