/*
 * Turns a JSON array of foundation objects into a Result holding an ArrayList of Foundation, built
 * from the nev, id, leiras, pozicio and szazalek fields.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.Foundation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundationParser implements Parser {

    @Override
    public Result doParse(String strToParse) {
        ArrayList<Foundation> result = new ArrayList<>();

        try {
            JSONArray foundationsJsonArray = new JSONArray(strToParse);

            for (int i = 0; i < foundationsJsonArray.length(); i++) {
                JSONObject foundationJsonObj = foundationsJsonArray.getJSONObject(i);

                String name = foundationJsonObj.getString("nev");
                String id = foundationJsonObj.getString("id");
                String desc = foundationJsonObj.getString("leiras");
                String pos = foundationJsonObj.getString("pozicio");
                // getInt also accepts a numeric string and truncates a decimal, so "42.7" gives
                // 42; other values throw.
                int percent = foundationJsonObj.getInt("szazalek");
                Foundation foundation = new Foundation(id, name, desc, pos, percent);

                result.add(foundation);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Elements parsed before any JSONException are kept, and a malformed array yields an empty
        // list.
        return new Result(result);
    }
}
