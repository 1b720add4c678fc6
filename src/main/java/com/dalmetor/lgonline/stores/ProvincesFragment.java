/*
 * Lists the cities that have stores, loaded in the background from the stores feed, and reports a
 * tapped city to the host through StoreListener.
 */
package com.dalmetor.lgonline.stores;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalmetor.lgonline.R;

import java.util.List;

public class ProvincesFragment extends SherlockFragment {

	private StoreListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the product list layout for its listView and progressLayout.
		return inflater.inflate(R.layout.fragment_products_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The load starts here, after the view exists, because onPreExecute writes to that view.
		new LoaderTask().execute(getString(R.string.stores_url));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement StoreListener, or this cast throws ClassCastException on attach.
		listener = (StoreListener) activity;
	}

	private class LoaderTask extends AsyncTask<String, Void, List<StoresManager.City>> {

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the background load starts.
			getView().findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.txtProgress)).setText(R.string.please_wait);
		}

		@Override
		protected List<StoresManager.City> doInBackground(String... params) {
			// Runs off the main thread; the list it returns is what the adapter and the click
			// listener share.
			return StoresManager.getInstance().loadForServer(getActivity(), params[0], true);
		}

		@Override
		protected void onPostExecute(final List<StoresManager.City> cities) {
			// The fragment may have lost its view while the feed loaded; then the result is
			// dropped.
			if (getView() == null) {
				return;
			}
			getView().findViewById(R.id.progressLayout).setVisibility(View.GONE);
			ListView listView = (ListView) getView().findViewById(R.id.listView);
			// ArrayAdapter fills each simple_list_item_1 row with the City's toString.
			listView.setAdapter(new ArrayAdapter<StoresManager.City>(getActivity(),
					android.R.layout.simple_list_item_1, cities));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// cities is final, so the listener indexes the very list the adapter shows,
					// and row pos is that city.
					listener.onSelected(cities.get(pos));
				}
			});
		}
	}
}
