/*
 * Holds one tracked event, with coordinates and creation time kept as the strings that are sent
 * and stored. The three-argument constructor leaves createdAt null, and the database replaces that
 * with the save time.
 */
package com.galnolix.laundry;

public class Event {
	public String event;
	public String latitude;
	public String longitude;
	public String createdAt;

	public Event(String event, String latitude, String longitude) {
		this.event = event;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Event(String event, String latitude, String longitude,
			String createdAt) {
		this.event = event;
		this.latitude = latitude;
		this.longitude = longitude;
		this.createdAt = createdAt;
	}

	@Override
	public String toString() {
		return "{ event: " + event + ", latitude: " + latitude + ", longitude: "
				+ longitude + ", createdAt: " + createdAt + " }";
	}
}
