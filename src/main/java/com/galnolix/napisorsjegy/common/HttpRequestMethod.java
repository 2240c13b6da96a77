/*
 * Integer constants for the two HTTP methods that DataServiceTask accepts.
 */
package com.galnolix.napisorsjegy.common;

public final class HttpRequestMethod {
    public static final int GET = 1;
    public static final int POST = 2;
}
