/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * keeps what the app asks of the map, and shows each marker as a plain label.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}
}
