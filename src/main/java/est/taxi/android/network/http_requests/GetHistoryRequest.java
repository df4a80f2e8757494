package est.taxi.android.network.http_requests;

public class GetHistoryRequest extends LocalApiRequest {

	String deviceUid;
	int    offset;
	int    limit;

	public GetHistoryRequest(String deviceUID, int offset, int limit) {
		this.deviceUid = deviceUID;
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	public String getPath() {
		return "/mobile/passangers/get-user-history/1.0/";
	}

	@Override
	public String getQueryString() {
		// offset and limit page through history. For example, limit=20&offset=40 asks for the
		// third page of 20.
		return "?deviceUid=" + deviceUid + "&limit=" + limit + "&" + "offset=" + offset;
	}

}
