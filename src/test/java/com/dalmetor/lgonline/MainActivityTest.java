/*
 * Drives MainActivity under Robolectric through the drawer's screens, checking the rows and detail
 * screens built from the shop's feeds, and then the refresh and offline paths. Each test calls
 * startActivity first. The drawer row indexes used here follow the order asserted in the first
 * test: 1 is categories, 3 promotions, 4 innovations. openDrawerRow and settleDrawer cover the two
 * things a tap or click does not finish by itself: a list that fills later, and a drawer that
 * moves only as frames are drawn.
 */
package com.dalmetor.lgonline;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.dalmetor.lgonline.categories.CategoryFragment;
import com.dalmetor.lgonline.newsletter.NewsLetterDetailFragment;
import com.dalmetor.lgonline.newsletter.NewsLetterFragment;
import com.dalmetor.lgonline.products.ProductDetailFragment;
import com.dalmetor.lgonline.products.ProductImageFragment;
import com.dalmetor.lgonline.products.ProductListFragment;
import com.dalmetor.lgonline.products.ProductsManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	/**
	 * Checks only the view's own visibility flag on the current content screen, not whether its
	 * parents are visible.
	 */
	private boolean shown(int id) {
		return content().getView().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * The new screen's list fills after the tap, so this waits for at least one row; the null
	 * check covers the moment before the new screen has a list at all.
	 */
	private void openDrawerRow(int row) {
		tap(drawer(), row);
		waitUntil(() -> list() != null && list().getCount() > 0);
	}

	@Test
	public void startShowsTheNewsletterAndTheHomeIconTogglesTheDrawer() {
		startActivity();
		// This order fixes the row indexes that openDrawerRow and tap(drawer(), …) use in every
		// test.
		assertEquals(asList("Newsletter", "Catégories", "Magasins", "Promotions", "Innovations",
				"Inscription"), rows(drawer(), R.id.title));
		assertTrue(content() instanceof NewsLetterFragment);
		assertEquals(asList("Soldes d'hiver", "Ouverture d'un magasin à Oran"),
				rows(list(), R.id.txtName));
		assertEquals("Le 20 décembre, rue Larbi Ben M'hidi", rows(list(), R.id.txtDescription).get(1));

		// Each click on the home icon is followed by settleDrawer, because isDrawerOpen reflects
		// the drawer's position only after its slide has been drawn.
		DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		settleDrawer();
		assertTrue(layout.isDrawerOpen(drawer()));
		shadowOf(activity).clickMenuItem(android.R.id.home);
		settleDrawer();
		assertFalse(layout.isDrawerOpen(drawer()));
	}

	/** The drawer slides on as frames are drawn: this draws the window frame by frame. */
	private void settleDrawer() {
		// The bitmap is sized to the window so that draw can lay out the whole screen. Twenty
		// steps of 50 ms advance the main looper by one second in total, drawing once per step.
		View window = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			window.draw(canvas);
		}
	}

	@Test
	public void newsletterAndInnovationItemsOpenTheirDetail() {
		startActivity();
		tap(list(), 0);
		assertTrue(content() instanceof NewsLetterDetailFragment);
		assertEquals("Soldes d'hiver", text(R.id.txtName));
		// The description is compared after trim because the screen's text carries surrounding
		// white space.
		assertEquals("Les soldes d'hiver commencent en janvier.", text(R.id.txtDescription).trim());

		// Innovations open the same detail fragment type as newsletter items.
		openDrawerRow(4);
		assertEquals(asList("Écran enroulable"), rows(list(), R.id.txtName));
		tap(list(), 0);
		assertTrue(content() instanceof NewsLetterDetailFragment);
		assertEquals("Écran enroulable", text(R.id.txtName));
	}

	@Test
	public void promotionsShowPricesAndTheOnSaleMark() {
		startActivity();
		openDrawerRow(3);
		assertTrue(content() instanceof ProductListFragment);
		assertEquals(asList("Climatiseur 12000 BTU", "Micro-ondes 25 L"), rows(list(), R.id.txtName));
		// Every item of the promotions shows its new price and the mark, on sale or not.
		assertEquals(asList("Prix : 64990DZD", "Prix : 19990DZD"), rows(list(), R.id.txtPrice));
		// The row is built directly from the adapter, so the mark can be checked on a view that
		// has not been laid out on screen.
		View row = list().getAdapter().getView(0, null, list());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgOnsale).getVisibility());

		tap(list(), 1);
		assertTrue(content() instanceof ProductDetailFragment);
		assertEquals("Micro-ondes 25 L", text(R.id.txtName));
		// On the detail screen of an item on sale, txtPrice holds the old price and
		// txtWholeSalePrice the new one.
		assertEquals("Ancien Prix : 24990DZD", text(R.id.txtPrice));
		assertEquals("Nouveau Prix : 19990DZD", text(R.id.txtWholeSalePrice));
		assertTrue(shown(R.id.imgOnsale));
	}

	@Test
	public void categoriesLeadLevelByLevelToAProductAndItsImage() {
		startActivity();
		openDrawerRow(1);
		assertTrue(content() instanceof CategoryFragment);
		assertEquals(asList("Image et son", "Électroménager"), rows(list(), android.R.id.text1));
		tap(list(), 0);
		// Tapping a category replaces the rows with its children, which arrive later.
		waitUntil(() -> list().getCount() > 0);
		assertEquals(asList("Téléviseurs", "Audio"), rows(list(), android.R.id.text1));
		tap(list(), 0);
		// Waits for the fragment type as well as the rows, since the category list may still be on
		// screen with rows of its own.
		waitUntil(() -> content() instanceof ProductListFragment && list().getCount() > 0);
		assertEquals(asList("Téléviseur LED 43 pouces", "Téléviseur OLED 55 pouces"),
				rows(list(), R.id.txtName));
		// Out of the promotions, an item on sale shows its new price, any other its price.
		assertEquals(asList("Prix : 59990DZD", "Prix : 169990DZD"), rows(list(), R.id.txtPrice));

		// This television is not on sale, so its detail screen shows a single price, with no
		// second price and no mark.
		tap(list(), 0);
		assertEquals("Prix : 59990DZD", text(R.id.txtPrice));
		assertFalse(shown(R.id.txtWholeSalePrice));
		assertFalse(shown(R.id.imgOnsale));

		content().getView().findViewById(R.id.imageView).performClick();
		// Idling the main looper runs the pending fragment change before content() is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content() instanceof ProductImageFragment);
		// The ImageView is looked up once, after the change, so the wait watches the same view
		// into which AssetCache's task puts the bitmap.
		ImageView image = (ImageView) content().getView().findViewById(R.id.imageView);
		// The shop's image, 96 pixels wide, replaces the placeholder icon.
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
	}

	@Test
	public void refreshReloadsTheListFromTheNetwork() {
		startActivity();
		// A name changed only in memory goes away only if the list is rebuilt from fetched data.
		// The wait then looks for the feed's name.
		ProductsManager.getInstance().getProduct(302).setName("stale");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		waitUntil(() -> rows(list(), R.id.txtName).contains("Soldes d'hiver"));
		// The toast confirms that the refresh was started and not refused for lack of a network.
		assertEquals("Actualisation…", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFeedFetchedOnceLoadsOfflineAndARefreshSaysThereIsNoNetwork() throws Exception {
		// The first start fetches the newsletter feed while the shop is running, which gives a
		// later start a copy to read.
		startActivity();
		// A new process, without the shop or a network.
		shop.stop();
		newManagers();
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes Utils.isNetworkAvailable return false.
		shadowOf(cm).setActiveNetworkInfo(null);

		// A second activity on the same application must find its two newsletter rows without any
		// server.
		activity = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> list().getCount() == 2);
		assertEquals(asList("Soldes d'hiver", "Ouverture d'un magasin à Oran"),
				rows(list(), R.id.txtName));

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// With no network, refresh shows the no-network message instead of fetching.
		assertEquals("Aucune connexion réseau", ShadowToast.getTextOfLatestToast());

		// The catalogue was never fetched: its screen says so and stops loading.
		tap(drawer(), 1);
		waitUntil(() -> "Chargement impossible".equals(ShadowToast.getTextOfLatestToast()));
		// The progress panel must be hidden once loading fails, not left spinning.
		assertFalse(content().getView().findViewById(R.id.progressLayout).isShown());
	}
}
