/*
 * Checks three rules against the sample shop feed: CategoryManager's tree after forced loads and
 * after a reload that fails, when Utils.loadXmlFromUrl can still load a feed once the server is
 * stopped, and that the product detail hides its price views for a product without prices.
 */
package com.dalmetor.lgonline;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import com.dalmetor.lgonline.categories.CategoryManager;
import com.dalmetor.lgonline.products.ProductDetailFragment;
import com.dalmetor.lgonline.products.ProductsManager;
import com.dalmetor.lgonline.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CatalogueRulesTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final String url = ctx.getString(R.string.categories_url);

	@Test
	public void theTreeKeepsTheSectionsAtTopAndAForcedReloadDropsTheSubtree() {
		CategoryManager manager = CategoryManager.getInstance();
		// A forced load before any load, and forced reloads of HOME and of a section, keep each
		// section once at the top.
		assertEquals(asList(38, 39, 40, 2), manager.loadCategory(ctx, url, CategoryManager.HOME, false));
		assertEquals(asList(38, 39, 40, 2), manager.loadCategory(ctx, url, CategoryManager.HOME, false));
		assertEquals(asList(38, 39, 40, 2),
				manager.loadCategory(ctx, url, CategoryManager.NEWSLETTER, false));
		// Section 2 holds 3 and 4, and 3 holds 5 and 6, as the sample feed nests them.
		assertEquals(asList(3, 4), manager.getCategory(2).getSubCategories());
		assertEquals(asList(5, 6), manager.getCategory(3).getSubCategories());
		assertEquals("Téléviseurs", manager.getCategory(5).getName());
		assertEquals(2, ProductsManager.getInstance().getProducts(manager.getProducts(5)).size());
		// getCategories keeps only ids present in the tree, so 99 is dropped.
		assertEquals(asList(3), manager.getCategories(asList(3, 99)));

		shop.stop();
		manager.loadCategory(ctx, url, CategoryManager.HOME, false);
		// With the server stopped the forced reload fails, and the earlier subtree and the
		// newsletter category are gone rather than kept.
		assertNull(manager.getCategory(2));
		assertNull(manager.getCategory(5));
		assertNull(manager.getCategory(CategoryManager.NEWSLETTER));
	}

	@Test
	public void aFeedThatFailsGivesNullAndOnlyAKeptFeedLoadsOffline() {
		assertNull(Utils.loadXmlFromUrl(url + "99", true, ctx, true));
		// Feed 39 is fetched without keeping a copy, feed 40 with one.
		assertNotNull(Utils.loadXmlFromUrl(url + "39", false, ctx, false));
		assertNotNull(Utils.loadXmlFromUrl(url + "40", false, ctx, true));
		shop.stop();
		// No copy of 39 exists, so fromCache falls back to downloading, which fails.
		assertNull(Utils.loadXmlFromUrl(url + "39", true, ctx, true));
		// Without fromCache the kept copy of 40 is ignored and the download fails; the next call,
		// with fromCache, reads that copy.
		assertNull(Utils.loadXmlFromUrl(url + "40", false, ctx, true));
		assertNotNull(Utils.loadXmlFromUrl(url + "40", true, ctx, true));
	}

	@Test
	public void aProductDetailHidesEmptyPrices() {
		startActivity();
		// Makes the same call a list fragment makes on a tap, with product 301 and no list
		// involved.
		activity.onSelected(CategoryManager.PROMOTION, ProductsManager.getInstance().getProduct(301));
		waitUntil(() -> content() instanceof ProductDetailFragment);
		View view = content().getView();
		assertEquals(View.GONE, view.findViewById(R.id.txtPrice).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.txtWholeSalePrice).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.imgOnsale).getVisibility());
	}
}
