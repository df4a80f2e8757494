/*
 * Click listener for the cost view that asks the app's current activity to show the stored cost
 * result for the stored screen. CostPlate creates one each time it binds a result that has
 * details.
 */
package est.taxi.android.ui.views;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.ui.screens.BaseFragment;

class CostPlateClickListener implements View.OnClickListener{	
	final CostPlate owner;
	final PsgrCalcCostResult result;
	final BaseFragment screen;

	CostPlateClickListener(CostPlate owner, PsgrCalcCostResult result, BaseFragment screen) {
		this.owner = owner;
		this.result = result;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		App.instance.getActivity().showCostResult(result, screen);
	}
}
