/*
 * Read-only view of a passenger's bonus and fee figures. onChanged copies eight numeric keys from
 * the JSON map into fields, each defaulting to 0 when absent, and the getters return them
 * unchanged except for the non-transfer bonus.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrBonusInfo extends SMapJSON {

	private double fixedFareBonus;
	private double normalFareBonus;
	private double fixedFareFee;
	private double normalFareFee;
	private long fareCount;
	private double nonCashBonus;
	private double nonTransferBonus;
	private double pointBonus;
	
	/**
	 * newInstance passes null here, and the value goes straight to load.
	 */
	public PsgrBonusInfo(String json) {
		load(json);
	}

	@Override
	public String getKey() {
		return "psgr-bonus-info";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrBonusInfo(null);
	}

	@Override
	protected void onChanged() {
		if (isEmpty()) {
			return;
		}
		fixedFareBonus = getDouble("f-f", 0.0);
		normalFareBonus = getDouble("n-f", 0.0);
		fixedFareFee = getDouble("f-ff", 0.0);
		normalFareFee = getDouble("n-ff", 0.0);
		fareCount = getLong("fc", 0l);
		nonCashBonus = getDouble("ncb", 0.0);
		nonTransferBonus = getDouble("ntb", 0.0);
		pointBonus = getDouble("pb", 0.0);
	}

	public double getFixedFareBonus() {
		return fixedFareBonus;
	}

	public double getNormalFareBonus() {
		return normalFareBonus;
	}

	public double getFixedFareFee() {
		return fixedFareFee;
	}

	public double getNormalFareFee() {
		return normalFareFee;
	}

	public long getFareCount() {
		return fareCount;
	}

	public double getNonCashBonus() {
		return nonCashBonus;
	}

	public double getPointBonus() {
		return pointBonus;
	}

	public int getNonTransferBonus() {
		// Narrowed by the int cast, which truncates toward zero: 12.9 becomes 12 and -3.7 becomes
		// -3.
		return (int) nonTransferBonus;
	}
	
}
