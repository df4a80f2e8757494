package est.taxi.android.ui.screens;

import est.taxi.android.ui.views.ProgressListener;

class OffsetChangeListener implements ProgressListener {
    final FindAddressOnMapParentFragment order;

    OffsetChangeListener(FindAddressOnMapParentFragment fragment) {
        this.order = fragment;
    }

    @Override
    public void onProgress(float offset) {
        // Changes of 0.01 or less are ignored, so tiny drags do not rerun the animations.
        // slideOffset changes only when they run.
        synchronized(this) {
            if(Math.abs(this.order.slideOffset - offset) > 0.01F) {
                this.order.animateSearchArea(offset);
                this.order.animateBottomArea(offset);
                this.order.fadeTopViews(offset);
                this.order.slideOffset = offset;
            }
        }
    }

}
