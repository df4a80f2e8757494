/*
 * Toggles the drawer on click, closing it when it is expanded and opening it otherwise, and does
 * nothing while its locked flag is set.
 */
package est.taxi.android.ui.views;

import android.view.View;

class DrawerClickListener implements View.OnClickListener {
	
	final MultiDirectionSlidingDrawer drawer;

    DrawerClickListener(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	public void onClick(View v) {
        if (!this.drawer.locked) {
            if (this.drawer.expanded) {
                this.drawer.close();
            } else {
                this.drawer.open();
            }            
        }
    }
}
