/*
 * Lists the child categories of the category id passed in its arguments and reports a tapped child
 * to the hosting activity through CategoryListener. It first tries CategoryManager's in-memory
 * tree. If the category is not there, a background LoaderTask fetches and parses the category
 * feed, and the list adapter is then rebuilt from the parsed ids. The categories field holds the
 * ids currently shown; both the adapter and the click handler read it. The refresh menu item,
 * offered only for the top-level ids, clears the cached tree and reloads it from the network.
 */
package com.dalmetor.lgonline.categories;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.utils.Utils;

import java.util.List;

public class CategoryFragment extends SherlockFragment {

	private CategoryListener listener;
	private ListView listView;
	private List<Integer> categories;

	/**
	 * Stores the id under kCategoryId so it survives fragment recreation.
	 */
	public static CategoryFragment newInstance(int cid) {
		CategoryFragment p = new CategoryFragment();

		// Supply the category id as an argument.
		Bundle args = new Bundle();
		args.putInt("kCategoryId", cid);
		p.setArguments(args);
		return p;
	}

	/**
	 * Runs after a load: it shows the subcategory ids of the now-loaded category. If the category
	 * is still not in memory after a network load, it tries once more from cache, which starts
	 * another LoaderTask; after a cache load it says that the load failed.
	 */
	private void refreshAdapter(boolean fromCache) {
		if (getView() != null && getArguments() != null) {
			int categoryId = getArguments().getInt("kCategoryId");

			if (categoryId > 0) {
				Category category = CategoryManager.getInstance().getCategory(
						categoryId);
				if (category != null) {
					categories = category.getSubCategories();
					listView.setAdapter(new ListAdapter(getActivity()));
					toggleProgress(getString(R.string.please_wait), false);
				} else if (!fromCache) {
					loadCategories(true);
				} else {
					toggleProgress(null, false);
					Toast.makeText(getActivity(), getString(R.string.load_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void loadCategories(boolean fromCache) {

		// fromCache skips the network check, so a cache load can go ahead offline, while a forced
		// reload needs a connection.
		if (fromCache || Utils.isNetworkAvailable(getActivity(), true)) {
			if (getView() != null && getArguments() != null) {
				int categoryId = getArguments().getInt("kCategoryId");

				if (categoryId > 0) {
					Category category = CategoryManager.getInstance()
							.getCategory(categoryId);
					// A category already in memory is shown at once, with only those subcategories
					// that are also loaded. Otherwise, or on a forced reload, the feed is parsed
					// in the background.
					if (fromCache && category != null) {
						categories = CategoryManager.getInstance()
								.getCategories(category.getSubCategories());
						listView.setAdapter(new ListAdapter(getActivity()));
						toggleProgress(getString(R.string.please_wait), false);
					} else {
						new LoaderTask(fromCache).execute(getString(R.string.categories_url));
					}
				}
			} else {
				// Without a view or arguments the load still runs; onPostExecute then finds no
				// view and shows nothing.
				new LoaderTask(fromCache).execute(getString(R.string.categories_url));
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int categoryId = getArguments().getInt("kCategoryId");
		// Only HOME, NEWSLETTER, INNOVATION and PROMOTION offer refresh; lists of deeper
		// categories get no menu.
		if(CategoryManager.canRefresh(categoryId))
		{
			inflater.inflate(R.menu.menu, menu);
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			refresh();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void refresh() {

		if (getView() != null
				&& Utils.isNetworkAvailable(getActivity(), true)) {
			Toast.makeText(getActivity(), getString(R.string.refreshing),
					Toast.LENGTH_SHORT).show();
			loadCategories(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_products_list, container,
				false);
	}

	/**
	 * Shows either the progress layout or the list, never both; a null message leaves the current
	 * text unchanged.
	 */
	private void toggleProgress(String msg, boolean showLoader) {
		if (getView() != null) {
			View layout = getView().findViewById(R.id.progressLayout);
			layout.setVisibility(showLoader ? View.VISIBLE : View.INVISIBLE);
			if (msg != null) {
				TextView txt = (TextView) getView().findViewById(
						R.id.txtProgress);
				txt.setText(msg);
			}
			listView.setVisibility(showLoader ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter starts empty, because getCount returns zero while categories is null, and it
		// is replaced once the ids are known.
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setAdapter(new ListAdapter(getActivity()));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {

				// The tapped position indexes the ids in categories; listener comes from onAttach,
				// where a failed cast is only logged.
				Category cat = CategoryManager.getInstance().getCategory(
						categories.get(pos));
				listener.onSelected(cat);
			}
		});

		loadCategories(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (CategoryListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row's name is looked up in the manager; an id that is no longer in memory shows as an
	 * empty string.
	 */
	private class ListAdapter extends ArrayAdapter<String> {

		public ListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
		}

		@Override
		public int getCount() {
			return categories != null ? categories.size() : 0;
		}

		@Override
		public String getItem(int position) {

			Category cat = CategoryManager.getInstance().getCategory(
					categories.get(position));
			return cat != null ? cat.getName() : "";
		}
	}

	/**
	 * Loads the category tree on a background thread and hands the resulting ids back on the UI
	 * thread.
	 */
	private class LoaderTask extends
			AsyncTask<String, Void, List<Integer>> {

		private boolean fromCache;

		public LoaderTask(boolean fromCache) {
			this.fromCache = fromCache;
		}

		@Override
		protected List<Integer> doInBackground(String... params) {

			try {

				// Always parses from the HOME root, so one load fills the whole tree that later
				// lists read from memory.
				return CategoryManager.getInstance().loadCategory(
						getActivity(),
						getString(R.string.categories_url),
						CategoryManager.HOME, fromCache);

			} catch (Exception e) {
				// Any failure yields null, which onPostExecute stores before refreshAdapter
				// decides what to show.
				e.printStackTrace();
			}

			return null;
		}

		protected void onPreExecute() {
			toggleProgress(getString(R.string.please_wait), true);
		}

		@Override
		protected void onPostExecute(List<Integer> result) {
			categories = result;
			refreshAdapter(fromCache);
		}

	}
}
