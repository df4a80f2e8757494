/*
 * Holds an order history reply. Nothing is cached: each getter parses the map again.
 */
package est.taxi.android.json.responses;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.HistorycalOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryResponse extends SMapJSON{

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    public HistoryResponse(String history) {
        super();
        load(history);
    }

    public EstResult getResult(){
        // Builds a new EstResult on every call.
        return new EstResult((JSONObject) getObject("result"));
    }

    /**
     * Returns null, not an empty list, when items is missing or empty. Malformed elements are
     * dropped without logging; for example, three items with one bad gives a list of two.
     */
    public ArrayList<HistorycalOrder> getItems(){
        JSONArray array = getArray("items");
        if(array != null && array.length() != 0){
            ArrayList<HistorycalOrder> result = new ArrayList<HistorycalOrder>(array.length());
            for(int i = 0; i < array.length(); i++){
                try{
                    result.add(new HistorycalOrder(array.getJSONObject(i)));
                }catch (JSONException e){

                }
            }
            return result;
        }

        return null;
    }
}
