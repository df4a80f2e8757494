/*
 * Click handler that removes the stop at a fixed position from both the order and the fragment's
 * address rows, then refreshes the fragment's views.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.socket_requests.PsgrTakeOrder;

class RemoveRowClickListener implements View.OnClickListener {
	
	final CreateOrderFragment parent;
	final PsgrTakeOrder order;
	final int position;

	
	RemoveRowClickListener(CreateOrderFragment parent, final PsgrTakeOrder order, final int position) {
		this.parent = parent;
		this.order = order;
		this.position = position;
	}

	
	@Override
	public void onClick(View v) {
		// position has to index both the order's stops and toAddressesArea's children. Removing
		// from both keeps them aligned.
		order.removeStop(position);
		parent.toAddressesArea.removeViewAt(position);
		parent.refreshViews();
	}
}
