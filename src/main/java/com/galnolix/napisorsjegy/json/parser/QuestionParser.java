/*
 * Parses one JSON object into a QuestionResult holding a question text, two answers and the number
 * of the correct answer.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.QuestionResult;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionParser implements Parser {

    @Override
    public Result doParse(String strToParse) {
        QuestionResult result = null;

        try {
            JSONObject jsonObject = new JSONObject(strToParse);
            String question = jsonObject.getString("kerdes");
            String answer1 = jsonObject.getString("v1");
            String answer2 = jsonObject.getString("v2");
            // getLong tolerates numeric strings; the cast to int keeps only the low 32 bits of a
            // larger value.
            int noOfCorrectAnswer = (int) jsonObject.getLong("helyes");
            result = new QuestionResult(question, answer1, answer2,
                    noOfCorrectAnswer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On any JSONException, the Result wraps null instead of a QuestionResult.
        return new Result(result);
    }
}
