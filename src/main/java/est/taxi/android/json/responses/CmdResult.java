/*
 * Holds the result of one server command, read from the "cmd-result" map. onChanged caches the
 * name, state, ok flag, result text, database error details, general error text and the _CID_
 * value.
 */
package est.taxi.android.json.responses;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class CmdResult extends SMapJSON {
    @Override
    public String getKey() {
        return "cmd-result";
    }

    @Override
    public JsonMap newInstance() {
        return new CmdResult();
    }

    private String cmdName;
    private int state;
    private int ok;
    private String result;
    private long errOraCode;
    private String errOraQuery;
    private String errOraText;
    private String err;
    private long cid;


    @Override
    protected void onChanged() {
        super.onChanged();
        // While the map is empty, every field keeps its Java default: null for strings and 0 for
        // numbers.
        if(!isEmpty()){
            cmdName = optString("cmd-name");
            // When keys are missing the defaults are: state 2, ok 0, and -1 for both the error
            // code and cid.
            state = getInt("state", 2);
            ok = getInt("ok", 0);
            result = optString("result");
            errOraCode = getLong("err-ora-code", -1);
            errOraQuery = optString("err-ora-query");
            errOraText = optString("err-ora-text");
            err = optString("err");
            cid = getLong("_CID_", -1);
        }
    }

    public String getCmdName() {return cmdName;}
    public int getOk() {return ok;}
    public String getErr() {return err;}
    public long getCid() {return cid;}
}
