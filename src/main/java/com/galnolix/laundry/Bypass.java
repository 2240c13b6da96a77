package com.galnolix.laundry;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sets the hostname verification of HTTPS connections.
 * 
 */
public class Bypass {
	/**
	 * Sets the platform's default hostname verifier on the given
	 * connection.
	 */
	public static void httpsUrlConnectionBypass(HttpsURLConnection urlConnection) {
		urlConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
	}
}
