/*
 * Parses a JSON object into a TodayResult holding the mainyeremenyszoveg text and the kuponosztas
 * flag.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.TodayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayParser implements Parser {
    @Override
    public Result doParse(String strToParse) {
        TodayResult result = null;

        try {
            JSONObject jsonObject = new JSONObject(strToParse);
            String prizesText = jsonObject.getString("mainyeremenyszoveg");
            // getBoolean also accepts the strings "true" and "false"; anything else throws, and
            // the Result then wraps null.
            boolean coupon = jsonObject.getBoolean("kuponosztas");
            result = new TodayResult(prizesText, coupon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Result(result);
    }
}
