/*
 * Lists the stores of one city, by name and address, and reports a tapped store to the host
 * through StoreListener.
 */
package com.dalmetor.lgonline.stores;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

public class StoresFragment extends SherlockListFragment {

	private StoreListener listener;

	/**
	 * Only the city's name is stored; the city is looked up again in StoresManager.
	 */
	public static StoresFragment newInstance(StoresManager.City city) {
		StoresFragment f = new StoresFragment();
		Bundle b = new Bundle();
		b.putString("kCityName", city.getName());
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StoresManager.City city = StoresManager.getInstance().getCity(
				getArguments().getString("kCityName"));
		setListAdapter(new ArrayAdapter<StoresManager.Store>(getActivity(),
				android.R.layout.simple_list_item_2, android.R.id.text1, city.get()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position)
						.getAddress());
				return row;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		listener.onSelected((StoresManager.Store) l.getItemAtPosition(position));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (StoreListener) activity;
	}
}
