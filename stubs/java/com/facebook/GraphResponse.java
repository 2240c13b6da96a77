/* Stand-in for the Facebook SDK's graph response: only the type, written from the app's callers. */
package com.facebook;

/**
 * Empty here; the SDK's GraphResponse also carries the returned JSON and any error.
 */
public class GraphResponse {
}
