/*
 * Notified with the session state after an open or close request finishes.
 */
package com.galnolix.laundry;

public interface OnSessionChangeListener {
	public void onSessionChanged(boolean open);
}
