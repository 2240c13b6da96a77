/*
 * Receives a request's handled result once that request has finished.
 */
package com.galnolix.laundry;

public interface Receiver<T> {
	public void onReceive(T result);
}
