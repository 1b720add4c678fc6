/*
 * Lists the products of the category id passed under kCategoryId, in the adapter the subclass
 * gives, and reports a tapped product to the host through ProductListener. A category already in
 * CategoryManager's tree is shown at once; otherwise a background task loads it. The refresh item,
 * offered for the categories CategoryManager.canRefresh names, reloads it from the network.
 */
package com.dalmetor.lgonline.products.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.categories.CategoryManager;
import com.dalmetor.lgonline.products.Product;
import com.dalmetor.lgonline.products.ProductListener;
import com.dalmetor.lgonline.products.ProductsManager;
import com.dalmetor.lgonline.products.ProductsManager.ProductLink;
import com.dalmetor.lgonline.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProductListFragment extends SherlockFragment {

	protected int categoryId;
	protected List<Product> products = new ArrayList<Product>();
	private ProductListener listener;
	private ListView listView;

	/**
	 * Called each time showProducts has replaced products, so a subclass builds its adapter from
	 * that list; the click listener indexes the same list by row position.
	 */
	protected abstract BaseProductListAdapter getAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryId = getArguments().getInt("kCategoryId");
		// Without this the fragment's onCreateOptionsMenu would not be called, and no refresh item
		// would appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_products_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Reads the products field as it is at tap time, which showProducts replaces
				// before it sets the adapter.
				listener.onSelected(categoryId, products.get(pos));
			}
		});
		// A category already in the tree is listed at once; otherwise a LoaderTask calls
		// loadCategory with fromCache set, and lists the category afterwards.
		if (CategoryManager.getInstance().getCategory(categoryId) != null) {
			showProducts();
		} else {
			new LoaderTask(true).execute();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (ProductListener) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (CategoryManager.canRefresh(categoryId)) {
			inflater.inflate(R.menu.menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh runs only while the view exists and a network is connected; with no network
		// isNetworkAvailable itself shows a toast.
		if (item.getItemId() == R.id.menu_refresh && getView() != null
				&& Utils.isNetworkAvailable(getActivity(), true)) {
			Toast.makeText(getActivity(), R.string.refreshing, Toast.LENGTH_SHORT).show();
			new LoaderTask(false).execute();
		}
		return super.onOptionsItemSelected(item);
	}

	private void showProducts() {
		List<ProductLink> links = CategoryManager.getInstance().getProducts(categoryId);
		// A null links list gives an empty product list, so the adapter is always built on a list.
		products = links != null ? ProductsManager.getInstance().getProducts(links)
				: new ArrayList<Product>();
		listView.setAdapter(getAdapter());
	}

	private void showProgress(boolean show) {
		View layout = getView().findViewById(R.id.progressLayout);
		layout.setVisibility(show ? View.VISIBLE : View.GONE);
		((TextView) layout.findViewById(R.id.txtProgress)).setText(R.string.please_wait);
	}

	private class LoaderTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Passed straight to loadCategory: true for the first load, false from the refresh item.
		 */
		private boolean fromCache;

		public LoaderTask(boolean fromCache) {
			this.fromCache = fromCache;
		}

		@Override
		protected void onPreExecute() {
			showProgress(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				CategoryManager.getInstance().loadCategory(getActivity(),
						getString(R.string.categories_url), categoryId, fromCache);
			} catch (Exception e) {
				// Any failure is printed and swallowed, so onPostExecute still runs, hides the
				// progress and lists whatever the tree then holds, possibly nothing.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The view is gone if the fragment was left while loading; then nothing is touched.
			if (getView() != null) {
				showProgress(false);
				showProducts();
			}
		}
	}
}
