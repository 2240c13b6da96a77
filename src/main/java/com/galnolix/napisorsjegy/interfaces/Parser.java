package com.galnolix.napisorsjegy.interfaces;

import com.galnolix.napisorsjegy.common.Result;

/**
 * Parses a response string into a Result
 */
public interface Parser {

    /**
     * Implementations here catch JSONException and still return a Result.
     */
    public Result doParse(String strToParse);
}
