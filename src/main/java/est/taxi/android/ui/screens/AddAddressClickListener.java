/*
 * Click handler that adds one stop to the order and inserts a matching, empty address row into the
 * fragment's list of destination rows. The row's child views are collected into an ItemViewHolder
 * and stored as the row's tag. After that, the fragment is asked to refresh its views.
 */
package est.taxi.android.ui.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.views.ItemViewHolder;

import star.taxi.android.R;

class AddAddressClickListener implements View.OnClickListener {
	
	final CreateOrderFragment parent;
	final PsgrTakeOrder order;

	
	AddAddressClickListener(CreateOrderFragment parent, final PsgrTakeOrder order) {
		this.parent = parent;
		this.order = order;
	}

	
	@Override
	public void onClick(View v) {
		// The stop is added to the order before the row exists, so the order and the rows grow
		// together.
		order.addStop();
		LayoutInflater inflater = LayoutInflater.from(parent.getAct());

		View row = inflater.inflate(R.layout.ad_to_address_row, null);
		ItemViewHolder holder = new ItemViewHolder();
		holder.icon = (ImageView) row.findViewById(R.id.ad_to_address_row_icon);
		holder.title = (TextView) row.findViewById(R.id.ad_to_address_row_main_text);
		holder.subtitle = (TextView) row.findViewById(R.id.ad_to_address_row_secondary_text);
		holder.plusMinusIcon = (ImageView) row.findViewById(R.id.ad_to_address_row_plus_minus_icon);
		holder.arrowTopPart = (ImageView) row.findViewById(R.id.ad_to_address_row_arrow_top_part);
		row.setTag(holder);

		// Inserting at childCount - 1 keeps the last child last. For example, with 3 children the
		// new row goes in at index 2 and the old last child moves to index 3.
		parent.toAddressesArea.addView(row, parent.toAddressesArea.getChildCount() - 1);

		parent.refreshViews();
	}
}
