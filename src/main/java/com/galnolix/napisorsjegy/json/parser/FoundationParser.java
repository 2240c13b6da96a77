package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.Foundation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a JSON array of objects with nev, id, leiras and pozicio strings, plus a numeric
 * szazalek.
 */
public class FoundationParser implements Parser {

    @Override
    public Result doParse(String strToParse) {
        ArrayList<Foundation> result = new ArrayList<>();

        try {
            JSONArray winnerJsonArray = new JSONArray(strToParse);

            for (int i = 0; i < winnerJsonArray.length(); i++) {
                JSONObject winnerJsonObj = winnerJsonArray.getJSONObject(i);

                String name = winnerJsonObj.getString("nev");
                String id = winnerJsonObj.getString("id");
                String desc = winnerJsonObj.getString("leiras");
                String pos = winnerJsonObj.getString("pozicio");
                // getInt also accepts a numeric string and truncates decimals.
                int percent = winnerJsonObj.getInt("szazalek");
                Foundation winner = new Foundation(id, name, desc, pos, percent);

                result.add(winner);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Result(result);
    }
}
