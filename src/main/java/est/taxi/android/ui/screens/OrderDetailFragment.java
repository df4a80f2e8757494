/*
 * Renders one past order as a receipt: date, addresses, time range, company, city, car, plate,
 * distance, duration, and an itemised cost list whose amounts sum to the total shown. createView
 * fills every view first and then starts the timed effects: the check.wav asset, the paper roll at
 * 200 ms, bottom-frame image changes at 1900 and 2100 ms, and the car info fade-in at 2200 ms. The
 * runnables read the package-visible view fields, so those fields must be assigned before the
 * effects are scheduled.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.PsgrCalcCostResult.Details;
import est.taxi.android.json.PsgrCalcCostResult.DetailsElement;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.CarPlateRenderer;
import est.taxi.android.utils.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import star.taxi.android.R;

public class OrderDetailFragment extends BaseFragment {

	LinearLayout paperLayout;
	FrameLayout bottomFrame;
	LinearLayout detailItemsLayout;
	LinearLayout carInfoLayout;
	HistorycalOrder order;

	/**
	 * Labels are read once, when the class initialises, so App.instance must exist by then.
	 * addDetailElement looks up only the codes prepay, distance, time and downtime, all of which
	 * are present here.
	 */
	static HashMap<String, String> costNames;
	static {
		costNames = new HashMap<String, String>();
		costNames.put("prepay", App.instance.getString(R.string.ho_prepay));
		costNames.put("distance", App.instance.getString(R.string.ho_by_distance));
		costNames.put("time", App.instance.getString(R.string.ho_by_time));
		costNames.put("driver-specified", App.instance.getString(R.string.ho_by_taximeter));
		costNames.put("downtime", App.instance.getString(R.string.ho_by_downtime));
	}

	public OrderDetailFragment(HistorycalOrder historycalOrder) {
		super();
		this.order = historycalOrder;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateWithButtons(inflater, container, R.layout.fr_history_order);

		// Both values go to Time.set(long), so they are handled as epoch milliseconds.
		long startTime = order.getStartTime();
		long finishTime = order.getFinishTime();

		Time start = new Time();
		start.set(startTime);
		// Time.month counts from 0, so it indexes the months array directly; %d gives a
		// zero-padded day such as 05.
		String day = start.format("%d");
		int month = start.month;
		String[] months = inflater.getContext().getResources().getStringArray(R.array.months);

		((TextView) view.findViewById(R.id.tvDate)).setText(day + " " + months[month] + " " + start.year);
		((TextView) view.findViewById(R.id.tvFrom)).setText(order.getFromAddress());
		((TextView) view.findViewById(R.id.tvTo)).setText(order.getToAddress());
		Time finish = new Time();
		finish.set(finishTime);
		// The range uses 24-hour start and finish times, for example 09:05-09:40.
		String time = start.format("%H:%M") + "-" + finish.format("%H:%M");
		((TextView) view.findViewById(R.id.tvTime)).setText(time);
		((TextView) view.findViewById(R.id.tvCompany)).setText(order.getOfficeName());
		((TextView) view.findViewById(R.id.tvCity)).setText(order.getCityName());
		((TextView) view.findViewById(R.id.tvItogo)).setText(order.getPaySum() + "");

		// for animation
		paperLayout = (LinearLayout) view.findViewById(R.id.llPaper);
		bottomFrame = (FrameLayout) view.findViewById(R.id.flBottom);

		String car = order.getCarTitle();
		((TextView) view.findViewById(R.id.tvCarModel)).setText(car);

		String color = order.getCarColor();
		((TextView) view.findViewById(R.id.tvCarColor)).setText(color);

		String regnum = order.getCarRegNum();
		ImageView ivRegnum = (ImageView) view.findViewById(R.id.ivCarNumber);
		// Without a registration number the plate image is hidden instead of rendered.
		if (regnum == null) {
			ivRegnum.setVisibility(View.GONE);
		} else {
			ivRegnum.setVisibility(View.VISIBLE);
			ivRegnum.setImageBitmap(CarPlateRenderer.renderSmallPlate(getAct(), regnum));
		}

		((TextView) view.findViewById(R.id.tvRideDist)).setText(order.getDistanceKm() + "");
		((TextView) view.findViewById(R.id.tvRideTime)).setText(order.getDurationMinutes() + "");

		// animate and show carInfo
		carInfoLayout = (LinearLayout) view.findViewById(R.id.llCarInfo);
		// The block stays hidden until ShowInfoRunnable fades it in, and that only happens when a
		// car title or a plate exists.
		carInfoLayout.setVisibility(View.GONE);
		if (car == null && regnum == null) {
			carInfoLayout.setVisibility(View.GONE);
		} else {
			showCarInfo();
		}

		// get Chnages Layout
		detailItemsLayout = (LinearLayout) view.findViewById(R.id.llDetailItems);

		Details costDetails = order.getCostDetails();

		// When neither closing block exists, no cost rows are added and tvItogo keeps the raw pay
		// sum set above.
		if (costDetails == null || !(costDetails.tripDetailsClose != null || costDetails.contractorTripDetailsClose != null)) {
			// hide all changes info ?
		} else {

			HashMap<String, DetailsElement> map = new HashMap<String, DetailsElement>();
			ArrayList<DetailsElement> tripDetails = null;
			ArrayList<DetailsElement> tripDetailsCloseByDriver = null;
			// When both blocks exist, the contractor block wins.
			if (costDetails.contractorTripDetailsClose != null) {
				tripDetails = costDetails.contractorTripDetailsClose.tripDetails;
				tripDetailsCloseByDriver = costDetails.contractorTripDetailsClose.additionalTripDetails;
			} else {
				tripDetails = costDetails.tripDetailsClose.tripDetails;
				tripDetailsCloseByDriver = costDetails.tripDetailsClose.additionalTripDetails;
			}
			// Elements are keyed by code, so a later element with the same code replaces an
			// earlier one.
			for (DetailsElement de : tripDetails) {
				map.put(de.getCode(), de);
			}

			// prepay sums the base charges, ds the extra items and discount the negated discounts;
			// tvItogo shows the three added together.
			double prepay = 0;
			double ds = 0;
			double discount = 0;

			// Unlike addDetailElement, a driver- or dispatcher-specified row is added even for a
			// null sum (with an empty cost) or a zero sum.
			if (map.containsKey("driver-specified")) {
				Double sum = map.get("driver-specified").getSum();
				String strSum = "";
				if (sum != null) {
					strSum = PriceFormatter.toTwoDecimalString(sum);
					prepay += sum;
				}
				addDetailRow(App.instance.getString(R.string.ho_driver_spec), strSum);
			}

			if (map.containsKey("dispatcher-specified")) {
				Double sum = map.get("dispatcher-specified").getSum();
				String strSum = "";
				if (sum != null) {
					strSum = PriceFormatter.toTwoDecimalString(sum);
					prepay += sum;
				}
				addDetailRow(App.instance.getString(R.string.ho_dispatcher_spec), strSum);
			}

			// A missing code, a null sum or a zero sum adds no row and contributes 0.
			prepay += addDetailElement(map.get("prepay"));
			prepay += addDetailElement(map.get("distance"));
			prepay += addDetailElement(map.get("time"));
			prepay += addDetailElement(map.get("downtime"));

			if (tripDetailsCloseByDriver != null && tripDetailsCloseByDriver.size() > 0) {
				for (DetailsElement de : tripDetailsCloseByDriver) {
					Double sum = de.getSum();
					if (sum != null && sum.doubleValue() != 0) {
						String name = de.getName();
						String cost = PriceFormatter.toTwoDecimalString(de.getSum());
						// Units above 1 are cut to an int for the suffix, so 2.0 gives "name x2"
						// and 2.7 also gives x2.
						if (de.getUnits() > 1) {
							name += " x" + (int) de.getUnits().doubleValue() + "";
						}
						addDetailRow(name, cost);
						ds += de.getSum();
					}
				}
			}

			// add discount
			DetailsElement discountElement = map.get("discount");
			// The row shows the amount with a leading "-", and the value is subtracted from the
			// total.
			if (discountElement != null && discountElement.getSum() != null) {
				addDetailRow(App.instance.getString(R.string.ho_discount), "-" + PriceFormatter.toTwoDecimalString(discountElement.getSum()));
				discount -= discountElement.getSum();
			}

			// add share
			if (costDetails.tripDetailsClose != null && costDetails.tripDetailsClose.discount > 0) {
				addDetailRow(App.instance.getString(R.string.ho_discount), "-" + PriceFormatter.toTwoDecimalString(Double.valueOf(costDetails.tripDetailsClose.discount)));
				discount -= costDetails.tripDetailsClose.discount;
			}

			// set itogo
			((TextView) view.findViewById(R.id.tvItogo)).setText(PriceFormatter.toTwoDecimalString(prepay + ds + discount));
		}

		// Runs after every view field is assigned, because the scheduled runnables read
		// paperLayout and bottomFrame.
		playStampAnimation();

		return view;
	}

	@Override
	public void handleEvent(BroadcastEvent event) {

	}

	/**
	 * The row label comes from costNames by the element's code. The return value is what the
	 * caller adds to the total, so it is 0 whenever no row is added.
	 */
	double addDetailElement(DetailsElement element) {
		if (element != null && element.getSum() != null && element.getSum().doubleValue() != 0) {
			addDetailRow(costNames.get(element.getCode()), PriceFormatter.toTwoDecimalString(element.getSum()));
			return element.getSum();
		}

		return 0;
	}

	void addDetailRow(String name, String cost) {
		// Inflating with the parent but attachToRoot false gives the row detailItemsLayout's
		// layout params, and addView then attaches it.
		ViewGroup viewLayout = (ViewGroup) getAct().getLayoutInflater().inflate(R.layout.block_cost_detail, detailItemsLayout, false);
		((TextView) viewLayout.findViewById(R.id.tvName)).setText(name);
		((TextView) viewLayout.findViewById(R.id.tvCost)).setText(cost);
		detailItemsLayout.addView(viewLayout);
	}

	void showCarInfo() {
		// 2200 ms comes after the last bottom-frame change at 2100 ms in playStampAnimation.
		new Handler().postDelayed(new ShowInfoRunnable(this), 2200);
	}

	void playStampAnimation() {
		// Frame sequence: empty_1 now, empty_2 at 1900 ms, then empty at 2100 ms. The paper stays
		// invisible until RollAnimationRunnable reveals it at 200 ms.
		bottomFrame.setBackgroundResource(R.drawable.check_bottom_empty_1);
		AppHelper.playAsset(this.getAct(), "check.wav");

		paperLayout.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new RollAnimationRunnable(this), 200);
		new Handler().postDelayed(new SetBottomFrameRunnable(this), 1900);
		new Handler().postDelayed(new ResetBottomFrameRunnable(this), 2100);
	}
}
