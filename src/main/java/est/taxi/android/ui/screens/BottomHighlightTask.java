/*
 * Runs 1900 ms into the receipt animation and switches the bottom container to its second
 * background, if that container exists.
 */
package est.taxi.android.ui.screens;

import star.taxi.android.R;

class BottomHighlightTask implements Runnable {
    final CostDetailsFragment owner;

    BottomHighlightTask(CostDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.bottomContainer != null) {
            owner.bottomContainer.setBackgroundResource(R.drawable.check_bottom_empty_2);
        }
    }
}
