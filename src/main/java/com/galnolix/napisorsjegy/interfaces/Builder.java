/*
 * Declares doBuild, which returns a string built from the implementer's own data.
 */
package com.galnolix.napisorsjegy.interfaces;

public interface Builder {
    public String doBuild();
}
