/*
 * Holds a user's numeric id and access token, set once in the constructor and read through
 * getters; both fields serialize with the object.
 */
package est.taxi.android.models;

import java.io.Serializable;

public class VKAuthData implements Serializable {
    private String accessToken;
    private long userId;

    public VKAuthData(long userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getUserId() {
        return userId;
    }
}
