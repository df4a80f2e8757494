/*
 * Hides the soft keyboard whenever the owner's address list changes scroll state, such as when a
 * drag starts; per-frame scroll callbacks do nothing.
 */
package est.taxi.android.ui.screens;

import android.widget.AbsListView;

import est.taxi.android.utils.AppHelper;

class ListScrollListener implements AbsListView.OnScrollListener {
	final FindAddressOnMapParentFragment owner;
	
	ListScrollListener(FindAddressOnMapParentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AppHelper.hideKeyboard(owner.getAct());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
