/*
 * Implements Builder by always returning an empty string.
 */
package com.galnolix.napisorsjegy.json.builder;

import com.galnolix.napisorsjegy.interfaces.Builder;

public class PrizeBuilder implements Builder {

    @Override
    public String doBuild() {
        return "";
    }
}
