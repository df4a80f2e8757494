/*
 * Posted 200 ms into the receipt animation, it makes the details panel visible and rolls it in
 * over 2000 ms, with a PaperRollListener attached. An unset panel means nothing happens. A failure
 * to load or start the animation is dropped, which can leave the panel visible and still.
 */
package est.taxi.android.ui.screens;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import star.taxi.android.R;

class PaperRollTask implements Runnable {
    final CostDetailsFragment owner;

    PaperRollTask(CostDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d("LBS", "go Animation");
        if (owner.detailsPanel != null) {
            try {
                owner.detailsPanel.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(owner.getAct(), R.anim.roll2);
                anim.setDuration(2000);
                anim.setAnimationListener(new PaperRollListener(this));
                owner.detailsPanel.startAnimation(anim);
            } catch (Exception e) {
            }
        }
    }
}
