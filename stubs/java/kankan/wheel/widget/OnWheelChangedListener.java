/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, in the forms it
 * calls them.
 */
package kankan.wheel.widget;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
