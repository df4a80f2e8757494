/*
 * Lets the keyboard's send action on the post text field publish the post, returning true so the
 * action counts as handled. Any other view or action returns false and gets the default handling.
 */
package est.taxi.android.ui.screens;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class VkEditorListener implements TextView.OnEditorActionListener {

    final VkShareFragment fragment;

    VkEditorListener(VkShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;

        if (view == fragment.postText && actionId == EditorInfo.IME_ACTION_SEND) {
            fragment.sendPost();
            result = true;
        }

        return result;
    }

}
