/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * shows each marker as a plain label, and as there is no map to move, the camera goes nowhere.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate();
	}
}
