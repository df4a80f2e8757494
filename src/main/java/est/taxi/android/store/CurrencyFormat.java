/*
 * Turns a Currency into the text to show and the side it goes on, 0 or 1, both fixed at
 * construction in public fields.
 */
package est.taxi.android.store;

import est.taxi.android.json.Currency;

public class CurrencyFormat {
	public String text;
	public int side;

	/**
	 * The symbol code wins over the currency text. Side is 0 only for exactly "LEFT",
	 * otherwise 1.
	 */
	public CurrencyFormat(Currency currency) {
		Integer symbolCode = currency.getUtfSymbolCode();
		if (symbolCode != null) {
			char chars[] = Character.toChars(symbolCode.intValue());
			text = "" + chars[0];
		} else
			text = currency.getCurrencyText();

		side =
			currency.getOrder().equals("LEFT") ?
				0 :
				1;
	}
}
