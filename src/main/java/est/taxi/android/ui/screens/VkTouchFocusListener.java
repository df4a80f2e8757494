/*
 * Gives a touched view focus on press or release if it lacks it. It returns false so the touch
 * still goes on to the view's own handling.
 */
package est.taxi.android.ui.screens;

import android.view.MotionEvent;
import android.view.View;

class VkTouchFocusListener implements View.OnTouchListener {

    final VkShareFragment fragment;

    VkTouchFocusListener(VkShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
            break;
        }

        return false;
    }

}
