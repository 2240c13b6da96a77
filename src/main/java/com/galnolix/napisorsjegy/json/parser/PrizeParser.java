/*
 * Reads a JSON object whose android array lists prizes and whose mainyeremenyszoveg text carries
 * the daily prize. Returns a Result with an ArrayList of Prize built from name, img and url.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.Prize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeParser implements Parser {

    @Override
    public Result doParse(String strToParse) {
        ArrayList<Prize> result = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(strToParse);
            // A missing android array throws before any prize is read, which gives an empty list.
            JSONArray prizesJsonArray = jsonObject.getJSONArray("android");

            for (int i = 0; i < prizesJsonArray.length(); i++) {
                JSONObject prizeJsonObj = prizesJsonArray.getJSONObject(i);

                String name = prizeJsonObj.getString("name");
                String img = prizeJsonObj.getString("img");
                String url = prizeJsonObj.getString("url");
                Prize prize = new Prize(name, img, url);

                result.add(prize);
            }

            // The prefix arrives with a replacement character in place of the accented letter
            String dailyPrize = jsonObject.getString("mainyeremenyszoveg").replace("Mai nyerem\uFFFDnyek: ", "");

            // The daily prize text is stored only on the first prize and is dropped when there are
            // none; if mainyeremenyszoveg is missing, the exception skips this step and the prizes
            // are kept without it.
            if (!result.isEmpty()) {
                result.get(0).setDailyPrize(
                        dailyPrize);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Result(result);
    }
}
