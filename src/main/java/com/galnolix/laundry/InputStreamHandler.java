/*
 * Turns a response body stream into a typed result for one request.
 */
package com.galnolix.laundry;

import java.io.InputStream;

public interface InputStreamHandler<T> {
	public T handleInputStream(InputStream inputStream);
}
