/*
 * Turns a JSON array of winner objects into a Result holding an ArrayList of Winner, built from
 * the nev, datum, nyeremeny and nyeremenykep fields.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.Winner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerParser implements Parser {

    @Override
    public Result doParse(String strToParse) {
        ArrayList<Winner> result = new ArrayList<>();
        try {
            JSONArray winnerJsonArray = new JSONArray(strToParse);

            for (int i = 0; i < winnerJsonArray.length(); i++) {
                JSONObject winnerJsonObj = winnerJsonArray.getJSONObject(i);

                String name = winnerJsonObj.getString("nev");
                String date = winnerJsonObj.getString("datum");
                String prize = winnerJsonObj.getString("nyeremeny");
                String prizeImg = winnerJsonObj.getString("nyeremenykep");
                // The constructor takes prize and image before date, unlike the read order.
                Winner winner = new Winner(name, prize, prizeImg, date);

                result.add(winner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // WinnerListFragment casts this content to an ArrayList of Winner and compares its size
        // with 10 to detect the last page; a parse failure returns the winners read so far,
        // possibly none.
        return new Result(result);
    }
}
