package est.taxi.android.network.http_requests;

public class RReferralsList extends LocalApiRequest {
	String deviceUid;
	long officeId;

	public RReferralsList(String uid, long officeId) {
		this.deviceUid = uid;
		this.officeId = officeId;
	}

	@Override
	protected String getPath() {
		return "/est-taxi/get-referrals/1.0/?device_uid=" + deviceUid
				+ "&id_office=" + officeId;
	}
}
