/*
 * Always returns an empty string; WinnerListFragment passes it into its POST requests.
 */
package com.galnolix.napisorsjegy.json.builder;

import com.galnolix.napisorsjegy.interfaces.Builder;

public class WinnerBuilder implements Builder {

    @Override
    public String doBuild() {
        return "";
    }
}
