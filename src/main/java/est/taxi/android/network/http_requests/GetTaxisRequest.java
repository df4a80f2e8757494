package est.taxi.android.network.http_requests;

public class GetTaxisRequest extends LocalApiRequest {
	private final String deviceUid;
	private final long cityId;
	private final long settlementId;
	private final String settlementName;

	public GetTaxisRequest(long cityId, long settlementId,
			String settlementName, String deviceUid) {
		super();
		this.cityId = cityId;
		this.settlementId = settlementId;
		this.settlementName = settlementName;
		this.deviceUid = deviceUid;
	}

	@Override
	public String getQueryString() {
		return "?DEVICE_UID=" + deviceUid + "&SETTLEMENT_ID=" + settlementId
				+ "&SETTLEMENT_NAME=" + settlementName.replace(" ", "%20")
				+ "&CITY_ID=" + cityId;
	}

	@Override
	public String getPath() {
		return "/est-taxi/get-taxis/1.0/";
	}
}
