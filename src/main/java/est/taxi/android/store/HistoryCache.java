/*
 * Accumulates pages of past orders for a paged history list. addPage folds each page into a map
 * keyed by order id, and getOrders returns them newest first, with a trailing placeholder while
 * more pages may follow.
 */
package est.taxi.android.store;

import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.responses.HistoryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class HistoryCache {

	public int totalCount = 0;

	public boolean hasMore = true;

	public final LinkedHashMap<Long, HistorycalOrder> ordersById =
		new LinkedHashMap<Long, HistorycalOrder>();

	void reset() {
		ordersById.clear();
		totalCount = 0;
		hasMore = true;
	}

	public void addPage(HistoryResponse page) {
		ArrayList<HistorycalOrder> orders = page.getItems();
		// An empty or missing page ends paging by clearing hasMore and leaves the count unchanged.
		if (orders == null || orders.size() == 0) {
			hasMore = false;
			return;
		}

		synchronized(ordersById) {
			// Counts every item in the page, including those skipped below. For example, a page of
			// 40 with 3 status-100 orders adds 40 here but keeps only 3.
			totalCount += orders.size();
			for (HistorycalOrder order: orders) {
				Long id = order.getOrderId();
				if (id != null &&
					order.getOrderStatus() == 100)
					ordersById.put(id, order);
			}
		}

		hasMore = true;
	}

	public ArrayList<HistorycalOrder> getOrders() {
		synchronized(ordersById) {
			if (ordersById.size() == 0)
				return null;

			ArrayList<HistorycalOrder> orders = new ArrayList<HistorycalOrder>(ordersById.size());
			orders.addAll(ordersById.values());
			Collections.sort(orders, new OrderDateComparator(this));

			// The placeholder built with 1 is added only while hasMore is set, always after the
			// sort, so it stays last.
			if (hasMore)
				orders.add(new HistorycalOrder(1));

			return orders;
		}
	}
}
