/*
 * Keeps a process-wide, in-memory tree of catalog categories built from an XML feed. Every parsed
 * category is stored by id, and the ids of top-level categories are kept in order in a separate
 * list. loadCategory fetches one category's document, and parseCategory reads its fields and
 * product links. Any subcategory links then recurse back through parseCategories, which attaches
 * each child to its parent. The newsletter, innovation and promotion categories always go to the
 * top-level list, even when found as children. A forced reload removes a category and all its
 * descendants before fetching again.
 */
package com.dalmetor.lgonline.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dalmetor.lgonline.products.ProductsManager;
import com.dalmetor.lgonline.products.ProductsManager.ProductLink;
import com.dalmetor.lgonline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CategoryManager {

	/**
	 * Feed ids with fixed roles: HOME is the catalog root, and the other three are sections with
	 * their own screens.
	 */
	public static final int HOME = 2;
	public static final int NEWSLETTER = 39;
	public static final int INNOVATION = 40;
	public static final int PROMOTION = 38;
	
	private static final String LOG_TAG = "CategoryManager";
	/**
	 * Eagerly created shared instance; the map and list it holds are not synchronized.
	 */
	private static CategoryManager thisManager = new CategoryManager();

	/**
	 * Maps each id to its parsed category, across all levels of the tree.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Category> allCategories;
	/**
	 * Ids of top-level categories in parse order, including the newsletter, innovation and
	 * promotion sections.
	 */
	private List<Integer> rootCategories;

	public static boolean canRefresh(int categoryId)
	{
		return categoryId == HOME || categoryId == NEWSLETTER || categoryId == INNOVATION || categoryId == PROMOTION;
	}
	
	public static synchronized CategoryManager getInstance() {
		return thisManager;
	}

	public CategoryManager() {
		allCategories = new HashMap<Integer, Category>();
		rootCategories = new ArrayList<Integer>();
	}

	public Category getCategory(int id) {
		return allCategories.get(id);
	}

	public List<Integer> getCategories() {
		return rootCategories;
	}

	/**
	 * Returns null when the category is not loaded.
	 */
	public List<ProductLink> getProducts(int categoryId) {
		Category c = getCategory(categoryId);
		return c != null ? c.getProductLinks() : null;
	}

	/**
	 * Depth-first: each category's children are removed before the category itself, found through
	 * the ids it lists as subcategories. A category that is not loaded has nothing to remove.
	 */
	private void removeCategory(Category cat) {

		if (cat == null)
			return;
		for (Integer c : cat.getSubCategories()) {
			removeCategory(getCategory(c));
		}

		allCategories.remove(cat.getId());
	}

	public void clearCache(int categoryId) {

		// Only a HOME reset clears the top-level list, and with it every loaded category, the
		// sections included, so that they are fetched and listed again; for any other id, the
		// entries there are kept.
		if (categoryId == HOME) {
			rootCategories.clear();
			allCategories.clear();
		}
		removeCategory(getCategory(categoryId));
	}

	public final List<Integer> loadCategory(Context ctx, String url, int categoryId,
			boolean fromCache) {

		// A forced reload drops the subtree first, so the lookup below misses and the feed is
		// fetched again.
		if (!fromCache) {
			clearCache(categoryId);
		}

		if (allCategories.get(categoryId) == null) {

			// The id is appended directly to the base URL, e.g. base "x/categories/" with id 2
			// gives "x/categories/2"; a null url becomes the text "null".
			String categoryLink = url + categoryId;
			Log.d(LOG_TAG, "Category url " + categoryLink);

			List<ProductLink> categoryLinks = new ArrayList<ProductLink>();
			// Wraps the root as a one-element link list, so the same loop handles the root and the
			// subcategory links.
			categoryLinks.add(new ProductLink("" + categoryId, categoryLink));
			parseCategories(ctx, categoryLinks, fromCache, null);
		}

		// Returns the live top-level list, not a copy.
		return getCategories();
	}

	private int parseCategories(Context ctx,
			List<ProductLink> categoryLinks,
			boolean fromCache, Category rootCategory) {

		for (ProductLink p : categoryLinks) {
			// Already-parsed ids are skipped, which also keeps a repeated link from being attached
			// twice.
			Category category = getCategory(p.getProductId());

			if (category != null) {
				Log.e(LOG_TAG, "Category " + p.productId + " already loaded");
				continue;
			}

			Log.e(LOG_TAG, "Parsing " + p.productLink);
			XmlPullParser parser = Utils.loadXmlFromUrl(p.productLink,
					fromCache, ctx, true);

			// A document that fails to load skips only that link; its siblings still load.
			if (parser == null)
				continue;

			category = parseCategory(ctx, parser, fromCache);
			// Only categories with a positive id are stored.
			if (category != null && category.getId() > 0) {
				boolean isValidSubCategory = true;
				if(category.getId() == INNOVATION)
				{
					isValidSubCategory = false;
					Log.e(LOG_TAG, "Innvation Category is " + category.getId());
				}
				else if(category.getId() == PROMOTION)
				{
					isValidSubCategory = false;
					Log.e(LOG_TAG, "PROMOTION Category is " + category.getId());
				}
				else if(category.getId() == NEWSLETTER)
				{
					isValidSubCategory = false;
					Log.e(LOG_TAG, "NEWSLETTER Category is " + category.getId());
				}
				allCategories.put(category.getId(), category);
				// For example, loading HOME (2) with no parent puts 2 in the top-level list, while
				// its children 3 and 4 are attached to 2. A child with id 38 still goes to the
				// top-level list, because the three special sections are never attached to a
				// parent. A reloaded section keeps its one place there.
				if (!isValidSubCategory || rootCategory == null) {
					if (!rootCategories.contains(category.getId()))
						rootCategories.add(category.getId());
				} else {
					rootCategory.addSubCategory(category);
				}
			}
		}

		// Returns the total top-level count, not the number parsed by this call.
		return rootCategories.size();
	}

	/*
	 * <category> <id>2</id> <active>1</active> <name> <language
	 * id="1"><![CDATA[...]]></language> </name> <description> <language
	 * id="1"><![CDATA[Home category]]></language> </description>
	 * <link_rewrite> <language id="1"><![CDATA[...]]></language>
	 * </link_rewrite> <meta_title> <language
	 * id="1"><![CDATA[Category title]]></language> </meta_title> <meta_keywords>
	 * <language id="1"><![CDATA[Category keywords]]></language>
	 * </meta_keywords> <meta_description> <language
	 * id="1"><![CDATA[Category description]]></language> </meta_description>
	 * <date_add>...</date_add>
	 * <date_upd>...</date_upd> <position>0</position>
	 * <is_root_category>0</is_root_category> <id_shop_default>1</id_shop_default>
	 * <subcategories node_type="categories"> <category id="3" />
	 * <category id="4" />
	 * </subcategories> <id_default_image size="large_default"
	 * id="2"/> </category>
	 */
	private Category parseCategory(Context ctx, XmlPullParser parser,
			boolean fromCache) {

		Category c = null;
		boolean process = true;
		List<ProductLink> subcategories = null;
		try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.END_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("categories")) {
						process = true;
					}
					break;

				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Each category start tag creates a fresh Category, so the fields read after
					// it belong to the last one opened.
					if (process && name.equalsIgnoreCase("category")) {
						c = new Category();
					} else if (name.equalsIgnoreCase("categories")) {
						// Links under a categories element are gathered by Utils.parseLinks and
						// parsed only after this document finishes.
						subcategories = Utils.parseLinks(parser, "category");
					} else if (process && c != null) {

						if (name.equalsIgnoreCase("id")) {
							c.setId(Integer.parseInt(parser.nextText()));
						} else if (name.equalsIgnoreCase("id_default_image")) {
							// The image reference is taken from the first attribute of
							// id_default_image.
							c.setImageUrl(parser.getAttributeValue(0));
						} else if (name.equalsIgnoreCase("name")) {
							c.setName(Utils.getLangString(parser, true));
						} else if (name.equalsIgnoreCase("description")) {
							c.setDescription(Utils.getLangString(parser, false));
						} else if (name.equalsIgnoreCase("products")) {
							// Product links are stored on the category and also passed to
							// ProductsManager, which parses them right away, during this
							// category's parse.
							List<ProductLink> pls = Utils.parseLinks(parser,
									"product");
							c.setProductLinks(pls);
							ProductsManager.getInstance().parseProducts(ctx,
									pls, fromCache);
						}
					}

					break;

				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}

		// Children are parsed after the parent's document completes, with the parent passed in so
		// they are attached to it; this recursion descends the whole tree.
		if (c != null && subcategories != null && !subcategories.isEmpty()) {
			Log.e(LOG_TAG, "\tParsing SubCategories for category " + c.getId());
			parseCategories(ctx, subcategories, fromCache, c);
			Log.e(LOG_TAG, "\tParsing SubCategories Complete for " + c.getId());
		}

		return c;
	}

	/**
	 * Keeps, in order, only the given ids that are still loaded; unknown ids are dropped.
	 */
	public List<Integer> getCategories(List<Integer> subCategories) {

		List<Integer> result = new ArrayList<Integer>();

		for (Integer c : subCategories) {
			Category cat = getCategory(c);
			if (cat != null) {
				result.add(cat.getId());
			}
		}

		return result;
	}
}
