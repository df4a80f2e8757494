/*
 * Holds the current coordinates and currency format in memory. The coordinates read 0.0 until
 * setCoordinates runs, and they are always replaced as a pair.
 */
package est.taxi.android.store;

import est.taxi.android.json.Currency;

public class AppState {
	double latitude;
	double longitude;

	/**
	 * Null until setCurrency runs; each call builds a fresh CurrencyFormat from the currency.
	 */
	private CurrencyFormat currency;

	public void setCurrency(Currency currency) {
		this.currency = new CurrencyFormat(currency);
	}

	public CurrencyFormat getCurrency() {
		return currency;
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
