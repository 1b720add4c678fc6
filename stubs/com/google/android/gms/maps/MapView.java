/*
 * Stand-in for the map of Google Play services, whose renderer Robolectric's device lacks: it
 * keeps what the app asks of the map, and shows each marker as a plain label.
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
