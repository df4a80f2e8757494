package est.taxi.android.network.http_requests;

import est.taxi.android.json.FeedbackInfo;

public class SendFeedbackRequest extends SiteApiRequest {
	private FeedbackInfo feedbackInfo;

	public SendFeedbackRequest(FeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}

	@Override
	protected String getBaseUrl() {
		return "http://m.cabservice.example";
	}

	@Override
	public String getQueryString() {
		return "?" + feedbackInfo.toQueryString();
	}

	@Override
	public String getPath() {
		return "/feedback/";
	}
}
