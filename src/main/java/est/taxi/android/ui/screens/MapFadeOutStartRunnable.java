/*
 * Posted by MapFragment.setupMap to start the foreground fade-out 400 ms after setup.
 */
package est.taxi.android.ui.screens;

class MapFadeOutStartRunnable implements Runnable {
    
    final MapFragment fragment;

    MapFadeOutStartRunnable(MapFragment fragment)
    {
    	this.fragment = fragment;
    }

	@Override
	public void run() {
		fragment.fadeOutForeground();
	}
	
}
