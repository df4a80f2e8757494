package est.taxi.android.store;

import est.taxi.android.json.Currency;

public class GeoPoint2 {
	double latitude;
	double longitude;

	/**
	 * Null until setTurn runs; each call to setTurn builds a fresh TurnInfo from the currency.
	 */
	private TurnInfo turn;

	public void setTurn(Currency currency) {
		this.turn = new TurnInfo(currency);
	}

	public TurnInfo getTurn() {
		return turn;
	}

	public void setCoordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
