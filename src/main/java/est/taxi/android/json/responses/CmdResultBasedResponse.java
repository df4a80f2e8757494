/*
 * Wraps a response whose "cmd-result" object is parsed into a CmdResult whenever onChanged runs.
 */
package est.taxi.android.json.responses;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class CmdResultBasedResponse extends SMapJSON {

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    private CmdResult cmdResult;

    @Override
    protected void onChanged() {
        // A new CmdResult is made on every change, so a reference kept from an earlier
        // getCmdResult still holds the old result.
        cmdResult = new CmdResult();
        cmdResult.setJson((JSONObject) getObject("cmd-result"));
    }

    public CmdResult getCmdResult() {return cmdResult;}
}
