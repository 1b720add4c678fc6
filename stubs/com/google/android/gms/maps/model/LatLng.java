/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * shows each marker as a plain label, and as there is no map to move, the camera goes nowhere.
 */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
