/*
 * Shared click handler for the feedback screen. The message and error views switch the type to 11
 * or 12 through setType, the send button runs sendFeedback, and clicks on other views are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class FeedbackClickListener implements android.view.View.OnClickListener {
    final FeedbackFragment fragment;

    FeedbackClickListener(FeedbackFragment feedbackFragment) {
        fragment = feedbackFragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.messageTypeView)
            fragment.setType(11);
        else
            if (view == fragment.errorTypeView)
                fragment.setType(12);
            else
                if (view == fragment.sendButton)
                    fragment.sendFeedback();
    }
}
