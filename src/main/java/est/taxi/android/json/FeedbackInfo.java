/*
 * Collects feedback fields and serializes them into one form-style query string in a fixed field
 * order.
 */
package est.taxi.android.json;

import java.io.Serializable;

/**
 * Feedback form values. The sender fills them already URI-encoded, so toQueryString joins them as
 * they are.
 */
public class FeedbackInfo implements Serializable {
    public String deviceId;
    public String name;
    public String email;
    public String appVersion;
    public String type;
    public String message;
    public String device;
    public String osVersion;
    public String profileId;
    public String profileName;
    public String phone;

    /**
     * "deviceId=...&name=...&..." with every field; a null field is sent empty.
     */
    public String toQueryString() {
        String[][] pairs = {{"deviceId", deviceId}, {"name", name}, {"email", email},
                {"appVersion", appVersion}, {"type", type}, {"message", message}, {"device", device},
                {"osVersion", osVersion}, {"profileId", profileId}, {"profileName", profileName},
                {"phone", phone}};
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            // The first pair goes in without a separator. Every key is non-empty, so from then on
            // the builder is never empty and each later pair gets '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // deviceId "a" and a null name give "deviceId=a&name=&email=...", so every key is
            // always present.
            sb.append(pair[0]).append('=').append(pair[1] == null ? "" : pair[1]);
        }
        return sb.toString();
    }
}
