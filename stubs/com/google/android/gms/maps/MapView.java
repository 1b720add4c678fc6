/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * shows each marker as a plain label, and as there is no map to move, the camera goes nowhere.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {
	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public GoogleMap getMap() {
		return map;
	}
}
