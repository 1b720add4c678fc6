/*
 * Shows one store on the map: a marker at its location with its name and address, and the camera
 * on it.
 */
package com.dalmetor.lgonline.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsFragment extends SherlockFragment {

	private static final float ZOOM = 15;

	/**
	 * Only the store's id, its position in StoresManager, is stored.
	 */
	public static MapsFragment newInstance(StoresManager.Store store) {
		MapsFragment f = new MapsFragment();
		Bundle b = new Bundle();
		b.putInt("kStoreId", store.getId());
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		StoresManager.Store store = StoresManager.getInstance().getStore(
				getArguments().getInt("kStoreId"));
		MapView mapView = new MapView(getActivity());
		GoogleMap map = mapView.getMap();
		map.addMarker(new MarkerOptions().position(store.getLocation())
				.title(store.getName()).snippet(store.getAddress()));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(store.getLocation(), ZOOM));
		return mapView;
	}
}
