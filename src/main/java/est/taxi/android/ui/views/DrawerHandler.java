/*
 * Runs the drawer's doAnimation when a message with code 1000 arrives. The drawer is held weakly
 * so pending messages do not keep it alive, and such messages are ignored once it is gone.
 */
package est.taxi.android.ui.views;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DrawerHandler extends Handler {
	private WeakReference<MultiDirectionSlidingDrawer> drawerRef;
	
	public DrawerHandler(MultiDirectionSlidingDrawer drawer){
		drawerRef = new WeakReference<MultiDirectionSlidingDrawer>(drawer);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			if (drawerRef.get() != null) drawerRef.get().doAnimation();
			break;
		default:
			break;
		}
	}

}
