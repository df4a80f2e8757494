/*
 * Handles clicks for a level-one bonus page by comparing the clicked view with that page's button
 * field.
 */
package est.taxi.android.ui.components;

import android.view.View;

class BonusLevelOneClickListener implements View.OnClickListener {
    final BonusLevelOnePage page;

    BonusLevelOneClickListener(BonusLevelOnePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (v == page.button) {

        }
    }
}
