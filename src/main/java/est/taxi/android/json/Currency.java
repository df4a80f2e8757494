/*
 * Gives typed read access to a JSON map stored under the "currency" key: the currency text, the
 * order and the UTF symbol code, each read from the map on every call with nothing cached.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;

public class Currency extends JsonMap {

    @Override
    public String getKey() {
        return "currency";
    }

    @Override
    public JsonMap newInstance() {
        return new Currency();
    }

    public String getCurrencyText(){
        return optString("currency-text");
    }

    public String getOrder(){
        return optString("order");
    }

    public Integer getUtfSymbolCode(){
        return optInteger("utf-symbol-code");
    }
}
