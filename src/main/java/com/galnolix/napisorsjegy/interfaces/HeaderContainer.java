/*
 * Collects string headers, added singly or as map entries, and returns them as a map.
 */
package com.galnolix.napisorsjegy.interfaces;

import java.util.Map;

public interface HeaderContainer {
    public void addHeader(String key, String value);
    public void addHeader(Map.Entry<String,String> header);
    public Map<String, String> getHeaders();
}
