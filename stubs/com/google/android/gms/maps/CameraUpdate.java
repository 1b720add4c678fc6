/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * keeps what the app asks of the map, and shows each marker as a plain label.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
