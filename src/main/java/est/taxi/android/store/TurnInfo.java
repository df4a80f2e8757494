package est.taxi.android.store;

import est.taxi.android.json.Currency;

public class TurnInfo {
	public String text;
	public int direction;

	/**
	 * The symbol code wins over the currency text. Direction is 0 only for exactly "LEFT",
	 * otherwise 1.
	 */
	public TurnInfo(Currency currency) {
		Integer symbolCode = currency.getUtfSymbolCode();
		if (symbolCode != null) {
			char chars[] = Character.toChars(symbolCode.intValue());
			text = "" + chars[0];
		} else
			text = currency.getCurrencyText();

		direction =
			currency.getOrder().equals("LEFT") ?
				0 :
				1;
	}
}
