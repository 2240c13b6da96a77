/*
 * Turns a JSON array of coupon objects into a Result holding an ArrayList of Coupon, reading the
 * kupon, kod, kampany, leiras and url fields of each element.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser implements Parser {
    @Override
    public Result doParse(String strToParse) {

        ArrayList<Coupon> result = new ArrayList<>();
        try {
            JSONArray couponsJsonArray = new JSONArray(strToParse);

            // A missing field or a non-object element throws JSONException and ends the loop;
            // coupons parsed before it stay in the list.
            for (int i = 0; i < couponsJsonArray.length(); i++) {
                JSONObject couponJsonObj = couponsJsonArray.getJSONObject(i);

                String coupon = couponJsonObj.getString("kupon");
                String code = couponJsonObj.getString("kod");
                String campaign = couponJsonObj.getString("kampany");
                String description = couponJsonObj.getString("leiras");
                String url = couponJsonObj.getString("url");

                Coupon c = new Coupon(coupon, code, campaign, description, url);
                result.add(c);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns a Result, holding an empty list when the input is not a JSON array.
        return new Result(result);
    }
}
