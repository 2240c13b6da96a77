/*
 * Wraps the raw response string unchanged in a Result, with no JSON parsing.
 */
package com.galnolix.napisorsjegy.json.parser;

import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.Parser;

public class UserRegistrationParser implements Parser {
    @Override
    public Result doParse(String strToParse) {

        return new Result(strToParse);
    }
}
