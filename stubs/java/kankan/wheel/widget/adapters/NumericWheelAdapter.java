/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, in the forms it
 * calls them.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * A wheel adapter of the numbers min to max.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context, numbers(min, max));
	}

	private static Integer[] numbers(int min, int max) {
		Integer[] numbers = new Integer[max - min + 1];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = min + i;
		}
		return numbers;
	}
}
