/*
 * Follows the sliding panel's offset and moves the search area, the bottom area and the top views
 * with it.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.ui.views.ProgressListener;

class OffsetChangeListener implements ProgressListener {
    final FindAddressOnMapParentFragment fragment;

    OffsetChangeListener(FindAddressOnMapParentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(float offset) {
        synchronized(this) {
            // Changes of 0.01 or less are skipped, e.g. going from 0.50 to 0.505 does nothing;
            // slideOffset keeps the last offset that was animated, not the last one reported.
            if(Math.abs(this.fragment.slideOffset - offset) > 0.01F) {
                this.fragment.animateSearchArea(offset);
                this.fragment.animateBottomArea(offset);
                this.fragment.fadeTopViews(offset);
                this.fragment.slideOffset = offset;
            }
        }
    }

}
