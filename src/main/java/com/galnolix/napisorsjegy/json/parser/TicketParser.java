/*
 * Parses a ticket status JSON object into a TicketResult built from the kaparhat, nyert, duplazhat
 * and alapitvany numbers.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.TicketResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketParser implements Parser {
    @Override
    public Result doParse(String strToParse) {
        TicketResult result = null;

        try {
            JSONObject jsonObject = new JSONObject(strToParse);

            long canScratch = jsonObject.getLong("kaparhat");
            long didWin = jsonObject.getLong("nyert");
            long canDouble = jsonObject.getLong("duplazhat");
            long canVote = jsonObject.getLong("alapitvany");
            // -1 stays unless nyert equals 1; only then is nyeremenytipus read, so that field may
            // be absent otherwise.
            long prizeType = -1L;

            if (didWin == 1)
                prizeType = jsonObject.getLong("nyeremenytipus");

            // The constructor order differs from the read order: prizeType comes before canVote.
            result = new TicketResult(canScratch, didWin, canDouble,
                    prizeType, canVote);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing required field leaves the Result wrapping null.
        return new Result(result);
    }
}
