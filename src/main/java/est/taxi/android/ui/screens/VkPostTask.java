/*
 * Posts the share text to the user's VK wall in the background with the stored access token and
 * user id. Back on the UI thread it hides progress, then either leaves the screen with a sent
 * message or shows a network error. Success means the new post id is positive; any exception
 * leaves the result false.
 */
package est.taxi.android.ui.screens;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Api;

import est.taxi.android.utils.AnalyticsTracker;

import star.taxi.android.R;

class VkPostTask extends AsyncTask<Void, Void, Boolean> {

    final VkShareFragment fragment;

    VkPostTask(VkShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean result = false;

        try {
            AnalyticsTracker.trackReferralLinkShared(fragment.getAct(), "VK", null);

            // Trimmed before posting, unlike the untrimmed text in the Twitter share screen.
            String messageStr = fragment.postText.getText().toString().trim();

            fragment.api = new Api(fragment.authData.getAccessToken(),
                    "YOUR_VK_APP_ID");
            
            long postID = fragment.api.createWallPost(fragment.authData.getUserId(), messageStr,
                    null, null, false, false, false, null, null, null, null, null);
            result = postID > 0;
        } catch (Exception exception) {}

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    /**
     * Reached only through onPostExecute, which AsyncTask skips for a cancelled task, so a
     * cancelled post shows neither toast.
     */
    protected void handleResult(Boolean result) {
        super.onPostExecute(result);

        fragment.hideProgress();

        if (result != null && result) {
            fragment.goBack();

            Toast.makeText(fragment.getAct(), fragment.getString(R.string.referral_network_message_sent),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getAct(), fragment.getString(R.string.network_error_default),
                    Toast.LENGTH_LONG).show();
        }
    }

}
