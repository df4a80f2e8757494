/*
 * Runs after the house filter finishes and updates the not-found state from how many houses still
 * match.
 */
package est.taxi.android.ui.screens;

import android.widget.Filter;

class HousesFilterListener implements Filter.FilterListener {
	final HousesListFragment fragment;

	HousesFilterListener(HousesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFilterComplete(int count) {
		// With no houses loaded the state is left alone; otherwise zero matches shows the continue
		// button for a freely typed number, and any match hides it.
		if(this.fragment.houses.size() > 0) {
			if(this.fragment.houseAdapter.getCount() == 0) {
				this.fragment.setNotFoundState(true);
			} else {
				this.fragment.setNotFoundState(false);
			}
		}

	}
}
