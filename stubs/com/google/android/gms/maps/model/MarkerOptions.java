/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * shows each marker as a plain label, and as there is no map to move, the camera goes nowhere.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
	public LatLng position;
	public String title;
	public String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
