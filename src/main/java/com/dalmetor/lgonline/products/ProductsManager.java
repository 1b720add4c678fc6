/*
 * Keeps one process-wide store of parsed products keyed by product id. parseProducts walks a list
 * of links, skips ids already stored, fetches each remaining link's XML through Utils and hands
 * the parser to parseProduct, which builds a Product from the product element's fields. Callers
 * then read from the store with getProduct or the getProducts methods, which return new lists
 * ordered by descending id. Passing fromCache false first drops the listed ids so they are fetched
 * again.
 */
package com.dalmetor.lgonline.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dalmetor.lgonline.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ProductsManager {

	private static final String LOG_TAG = "ProductsManager";
	private static ProductsManager thisManager;

	private static class ProductSorter implements Comparator<Product> {
		@Override
		public int compare(Product lhs, Product rhs) {
			// Sorts by descending id: products 3, 7 and 5 sort as 7, 5, 3.
			return rhs.getProductId() - lhs.getProductId();
		}
	}
		
	
	private static List<Product> getSortedList(List<Product> products){
		Collections.sort(products, new ProductSorter());
		return products;
	}
	
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Product> products = new HashMap<Integer, Product>();


	public static class ProductLink{
		public String productLink;
		public int productId;
		public int getProductId() {
			return productId;
		}
		public void setProductId(int productId) {
			this.productId = productId;
		}
		/**
		 * A null id gives -1; a non-numeric id throws NumberFormatException from Integer.valueOf.
		 */
		public ProductLink(String id, String link){
			productLink = link;
			productId = id != null ? Integer.valueOf(id) : -1;
		}
	}


	public final List<Product> getProducts() {
		return getSortedList(new ArrayList<Product>(products.values()));
	}


	public final List<Product> getProducts(List<ProductLink> pls){
		List<Product> result = new ArrayList<Product>();
		// Links whose product is not loaded are skipped, so the result can be shorter than pls.
		for(ProductLink pl : pls){
			Product p = getProduct(pl.productId);
			if(p != null)
				result.add(p);
		}
		return getSortedList(result);
	}


	public Product getProduct(int productId) {
		return products.get(productId);
	}


	public static synchronized ProductsManager getInstance() {
		if (thisManager == null) {
			thisManager = new ProductsManager();
		}

		return thisManager;
	}


	public void parseProducts(Context context, List<ProductLink> productLinks, boolean fromCache) {
		if(!fromCache)
		{
			clearCache(productLinks);
		}

		for (ProductLink pl : productLinks) {
			Product p = getProduct(pl.productId);
			// A product already in the store is kept as is; with fromCache false its id was
			// removed just before, so it is reloaded.
			if (p != null) {
				Log.e(LOG_TAG, "Product " + pl.productId + " already loaded");
				continue;
			}

			Log.e(LOG_TAG, "Parsing " + pl.productLink);
			XmlPullParser parser = Utils.loadXmlFromUrl(pl.productLink, fromCache, context, true);
			if (parser != null) {
				Product product = parseProduct(parser);

				// The product is stored under the id parsed from the XML, not under the link's id.
				if (product != null)
					products.put(product.getProductId(), product);
				else
					Log.e(LOG_TAG, "Product creation failed for " + pl.productLink);
			}
		}
	}

	private void clearCache(List<ProductLink> productLinks)
	{
		for (ProductLink pl : productLinks) {
			products.remove(pl.productId);
		}
	}

	private static Product parseProduct(XmlPullParser parser) {
		Product product = null;
		int count = 0;
		// Parsing stops once all expected fields have been read
		final int totalCount = 9;
		boolean process = true;

		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Each recognised tag adds one to count, repeats included, so after nine such
				// fields the product is returned without reading further.
				if(count >= totalCount)
					return product;
				
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Fields are only recorded after a product tag has created the object; a later
					// product tag starts a fresh one and drops the earlier fields.
					if (name.equalsIgnoreCase("product")) {
						product = new Product();
					} else if (process && product != null) {
						if (name.equalsIgnoreCase("id")) {
							product.setProductId(Integer.parseInt(parser.nextText()));
							count++;
						} else if (name.equalsIgnoreCase("id_default_image")) {
							product.setImageUrl(parser.getAttributeValue(0));
							count++;
						} else if (name.equalsIgnoreCase("reference")) {
							product.setReference(parser.nextText());
							count++;
						} else if (name.equalsIgnoreCase("on_sale")) {
							// Any value above zero means on sale, so "1" is true and "0" is false.
							product.setOnSale(Integer.parseInt(parser.nextText()) > 0);
							count++;
						} else if (name.equalsIgnoreCase("wholesale_price")) {
							product.setWprice(parser.nextText());
							count++;
						} else if (name.equalsIgnoreCase("price")) {
							product.setPrice(parser.nextText());
							count++;
						} else if (name.equalsIgnoreCase("name")) {
							product.setName(Utils.getLangString(parser, true));
							count++;
						} else if (name.equalsIgnoreCase("description")) {
							product.setDescription(Utils.getLangString(parser, false));
							count++;
						} else if (name.equalsIgnoreCase("description_short")) {
							product.setDescriptionShort(Utils.getLangString(parser, true));
							count++;
						}
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			product = null;
		}

		return product;

	}
}
