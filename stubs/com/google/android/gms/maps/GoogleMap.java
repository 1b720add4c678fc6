/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * shows each marker as a plain label, and as there is no map to move, the camera goes nowhere.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	private final MapView view;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void addMarker(MarkerOptions options) {
		TextView label = new TextView(view.getContext());
		label.setText(options.title + "\n" + options.snippet + "\n" + options.position);
		view.addView(label);
	}

	public void moveCamera(CameraUpdate update) {
	}
}
