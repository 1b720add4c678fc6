/*
 * Hosts the app's single content area and navigation drawer, and swaps fragments into
 * content_frame when a drawer entry is picked or when the store, product, category or login
 * fragments call back. The six drawer entries come from the parallel title and icon arrays. Their
 * positions map to fragment instances that are created once per activity, but for the
 * registration form, which is made anew each time it opens. Each callback
 * replaces the current fragment and pushes the transaction on the back stack, so Back returns to
 * the previous screen; only the first newsletter screen at startup is not stacked. The drawer
 * toggle must be synced after state restore and told of configuration changes to keep the home
 * icon in step.
 */
package com.dalmetor.lgonline;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.parse.ParseAnalytics;
import com.dalmetor.lgonline.categories.Category;
import com.dalmetor.lgonline.categories.CategoryFragment;
import com.dalmetor.lgonline.categories.CategoryListener;
import com.dalmetor.lgonline.categories.CategoryManager;
import com.dalmetor.lgonline.newsletter.NewsLetterDetailFragment;
import com.dalmetor.lgonline.newsletter.NewsLetterFragment;
import com.dalmetor.lgonline.products.Product;
import com.dalmetor.lgonline.products.ProductDetailFragment;
import com.dalmetor.lgonline.products.ProductImageFragment;
import com.dalmetor.lgonline.products.ProductListFragment;
import com.dalmetor.lgonline.products.ProductListener;
import com.dalmetor.lgonline.products.base.BaseProductDetailFragment;
import com.dalmetor.lgonline.stores.MapsFragment;
import com.dalmetor.lgonline.stores.ProvincesFragment;
import com.dalmetor.lgonline.stores.StoreListener;
import com.dalmetor.lgonline.stores.StoresFragment;
import com.dalmetor.lgonline.stores.StoresManager;
import com.dalmetor.lgonline.user.DashboardFragment;
import com.dalmetor.lgonline.user.DatabaseHandler;
import com.dalmetor.lgonline.user.LoginListener;
import com.dalmetor.lgonline.user.RegisterFragment;

public class MainActivity extends SherlockFragmentActivity implements
		StoreListener, ProductListener, CategoryListener, LoginListener {
	/**
	 * Drawer entry titles; index order must match kImages and the cases in selectItem (0
	 * newsletter, 1 categories, 2 stores, 3 promotions, 4 innovations, 5 registration).
	 */
	private static final int[] kTitle = new int[] { R.string.newsletter,
			R.string.category, R.string.stores, R.string.promotion,
			R.string.innovation, R.string.register };

	/**
	 * Icons for the drawer entries, indexed in parallel with kTitle.
	 */
	private static final int[] kImages = new int[] { R.drawable.actualities,
			R.drawable.categories, R.drawable.storelocation,
			R.drawable.promotions, R.drawable.innovations, R.drawable.register };

	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;

	/**
	 * Fragments reused across drawer selections, so picking an entry again replaces the content
	 * with the same instance.
	 */
	private Fragment dashBoardFragment = new DashboardFragment();
	private Fragment statesFragment = new ProvincesFragment();
	/**
	 * Category browsing starts at the HOME category id; the promotion, innovation and newsletter
	 * entries are keyed by their own CategoryManager ids.
	 */
	private Fragment categoryFragment = CategoryFragment
			.newInstance(CategoryManager.HOME);
	private Fragment promotionFragment = ProductListFragment
			.newInstance(CategoryManager.PROMOTION);
	private Fragment innovationFragment = NewsLetterFragment
			.newInstance(CategoryManager.INNOVATION);
	private Fragment newsLetterFragment = NewsLetterFragment
			.newInstance(CategoryManager.NEWSLETTER);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		// Track app opened.
		ParseAnalytics.trackAppOpened(getIntent());

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// Shadow drawn over the content while the drawer is open
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		mDrawerList.setAdapter(new MenuListAdapter(this));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Binds the drawer to the action bar home icon; the overrides only delegate to the
		// superclass.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, 0, 0) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Only on a fresh start: after recreation the fragment manager restores the previous
		// content, which adding the newsletter again would replace. It is not added to the back
		// stack, so Back from this first screen leaves the activity.
		if (savedInstanceState == null) {

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame, newsLetterFragment);
			ft.commit();

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The refresh item is left to super, which passes it on to the fragments; any other item,
		// including the home icon, toggles the drawer open or closed.
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			break;

		default:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/* Shows the fragment for the item chosen in the navigation drawer */
	private void selectItem(int position) {
		// Positions follow kTitle. An unknown position commits an empty transaction, but the row
		// is still marked checked and the drawer still closes.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		switch (position) {
		case 0:
			ft.replace(R.id.content_frame, newsLetterFragment);
			ft.addToBackStack(null);
			break;

		case 1:
			ft.replace(R.id.content_frame, categoryFragment);
			ft.addToBackStack(null);
			break;
			
		case 2:
			ft.replace(R.id.content_frame, statesFragment);
			ft.addToBackStack(null);
			break;
			
		case 3:
			ft.replace(R.id.content_frame, promotionFragment);
			ft.addToBackStack(null);
			break;
			
		case 4:
			ft.replace(R.id.content_frame, innovationFragment);
			ft.addToBackStack(null);
			break;

		case 5:
			// The profile once the local table holds a user, else the registration form.
			ft.replace(R.id.content_frame, new DatabaseHandler(this).getRowCount() > 0
					? dashBoardFragment : new RegisterFragment());
			ft.addToBackStack(null);
			break;

		default:
			break;
		}
		ft.commit();

		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSelected(StoresManager.City city) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content_frame, StoresFragment.newInstance(city))
				.addToBackStack(null).commit();

	}

	@Override
	public void onSelected(StoresManager.Store store) {
		// A store opens on a map only when Google Play services are available; otherwise
		// checkGooglePlayServices shows the error dialog and nothing is pushed.
		if (checkGooglePlayServices()) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame, MapsFragment.newInstance(store))
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onSelected(int category, Product p) {
		BaseProductDetailFragment fragment = null;
		// Newsletter and innovation items use the newsletter detail screen; every other category
		// shows the product detail screen.
		if (category == CategoryManager.NEWSLETTER
				|| CategoryManager.INNOVATION == category) {
			fragment = NewsLetterDetailFragment.newInstance(p);
		} else {
			fragment = ProductDetailFragment.newInstance(p);
		}

		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).addToBackStack(null)
					.commit();
		}
	}

	@Override
	public void onSelectedProductImage(Product p) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Only the product's image URL is passed on, not the product itself.
		ft.replace(R.id.content_frame, ProductImageFragment.newInstance(p.getImageUrl()))
				.addToBackStack(null).commit();
	}

	@Override
	public void onSelected(Category category) {

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		// Leaf categories list their products; categories with children open another category list
		// for the next level down.
		if (category.getSubCategories().isEmpty()) {
			ft.replace(R.id.content_frame, ProductListFragment.newInstance(category.getId()))
					.addToBackStack(null).commit();
		} else {
			ft.replace(R.id.content_frame, CategoryFragment.newInstance(category.getId()))
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onLoggedIn() {
		// Hides the soft keyboard before the dashboard replaces the current screen, and rebuilds the
		// drawer rows so that the last one reads the profile title.
		hideSoftKeyboard(null, null);
		((BaseAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content_frame, dashBoardFragment)
				.addToBackStack(null).commit();
	}
	
	public void hideSoftKeyboard(Activity activity, View view) {
	    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	            getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Builds the drawer rows from kTitle and kImages, inflating a new row on every call rather
	 * than reusing convertView.
	 */
	private final class MenuListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MenuListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return kTitle.length;
		}

		@Override
		public Object getItem(int position) {
			return kTitle[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = inflater.inflate(R.layout.drawer_list_item, parent,
					false);
			ImageView imgView = (ImageView) itemView.findViewById(R.id.icon);
			imgView.setImageResource(kImages[position]);

			int titleId = kTitle[position];

			// The last entry (position 5 of 6) shows the profile title instead of its own once the
			// local database table holds any row; a click on it still goes to case 5 in
			// selectItem.
			if (position == (getCount() - 1)) {
				DatabaseHandler handler = new DatabaseHandler(MainActivity.this);
				if (handler.getRowCount() > 0) {
					titleId = R.string.profile;
				}
			}

			TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
			txtTitle.setText(getString(titleId));
			return itemView;
		}
	}

	/**
	 * Returns true only when the services check reports SUCCESS; otherwise it shows the platform
	 * error dialog with request code 1001 and returns false.
	 */
	private boolean checkGooglePlayServices() {
		int check = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (check == ConnectionResult.SUCCESS) {
			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(check, this, 1001).show();
			return false;
		}
	}

}
