/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * keeps what the app asks of the map, and shows each marker as a plain label.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	private final MapView view;
	private CameraUpdate camera;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public void addMarker(MarkerOptions options) {
		TextView label = new TextView(view.getContext());
		label.setText(options.title + "\n" + options.snippet + "\n" + options.position);
		view.addView(label);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}
}
