package est.taxi.android.network.http_requests;

public class ActivateSertificateRequest extends LocalApiRequest {

	String phoneNumber;
	String certCode;
	long   officeId;

	public ActivateSertificateRequest(String phoneNumber, String certCode, long officeId) {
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
		return "?phone_number=" + phoneNumber + "&cert_code=" + certCode + "&id_office=" + officeId;
	}

}
