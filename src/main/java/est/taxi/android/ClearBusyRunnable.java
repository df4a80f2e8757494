/*
 * Clears the activity's exitPending flag when run, on whichever thread runs it.
 */
package est.taxi.android;

class ClearBusyRunnable implements Runnable {
	final Act activity;
	
	ClearBusyRunnable(Act act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.exitPending = false;
	}
}
