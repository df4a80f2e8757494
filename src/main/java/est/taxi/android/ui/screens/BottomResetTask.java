/*
 * Runs 2100 ms into the receipt animation, 200 ms after the highlight, and puts the bottom
 * container back to its plain background.
 */
package est.taxi.android.ui.screens;

import star.taxi.android.R;

class BottomResetTask implements Runnable {
    final CostDetailsFragment owner;

    BottomResetTask(CostDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.bottomContainer != null) {
            owner.bottomContainer.setBackgroundResource(R.drawable.check_bottom_empty);
        }
    }
}
