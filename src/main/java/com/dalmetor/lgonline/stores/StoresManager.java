/*
 * Builds an in-memory catalogue of stores from server XML. A list document yields links tagged
 * "store", and each link is fetched and parsed into one Store. Each Store is appended to a flat
 * list and also filed under a City keyed by its city text. The single shared instance keeps both
 * collections between calls, so loadForServer serves them again unless checkCache is false.
 */
package com.dalmetor.lgonline.stores;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dalmetor.lgonline.products.ProductsManager;
import com.dalmetor.lgonline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class StoresManager {
	private final static String LOG_TAG = "StoresManager";

	/**
	 * Holds one parsed store; a field stays null, or 0 for id, when the XML lacks its tag.
	 */
	public static class Store {
		private int id;
		private LatLng location;

		private String name;
		private String address;
		private String[] workingHours;

		private String postalCode;
		private String city;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getPostalCode() {
			return postalCode;
		}

		public void setPostalCode(String postalCode) {
			this.postalCode = postalCode;
		}

		public String[] getWorkingHours() {
			return workingHours;
		}

		public void setWorkingHours(String[] workingHours) {
			this.workingHours = workingHours;
		}

		public int getId() {
			return id;
		}

		/**
		 * Private, so only StoresManager can assign ids; addStore overwrites any parsed id with
		 * the store's list index.
		 */
		private void setId(int id) {
			this.id = id;
		}

		public void setLocation(LatLng location) {
			this.location = location;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public LatLng getLocation() {
			return location;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Groups the stores that share one city string; only the outer class fills it, through the
	 * private add and setId.
	 */
	public static class City {
		private int id;
		private String name;
		private List<Store> stores;

		@Override
		public String toString() {
			return name;
		}

		public int getId() {
			return id;
		}

		private void setId(int id) {
			this.id = id;
		}

		public City(String name) {
			this.name = name;
			stores = new ArrayList<Store>();
		}

		public String getName() {
			return name;
		}

		private void add(Store store) {
			stores.add(store);
		}

		public int total() {

			return stores.size();
		}

		/**
		 * Returns the city's own list rather than a copy, so changes made through it change the
		 * city.
		 */
		public List<Store> get() {
			return stores;
		}
	}

	private Map<String, City> cities = new HashMap<String, City>();
	private List<Store> stores = new ArrayList<Store>();

	/**
	 * Returns the existing City for this name or creates one whose id is the map size before
	 * insertion. For example, cities A then B get ids 0 and 1, and a second A returns the first
	 * object.
	 */
	private City addCity(String name) {
		City city = cities.get(name);
		if( city == null) {
			city = new City(name);// save city
			city.setId(cities.size());
			cities.put(name, city);
		}//else already in map
		
		return city;
	}
	/*
	 * Save store to list and cities
	 */
	private void addStore(Store store) {
		// save store
		store.setId(stores.size());
		// save store in city
		City city = addCity(store.getCity());
		// The id was taken from stores.size() before the append below, so getStore(store.getId())
		// returns this store.
		city.add(store);
		// save store in list
		stores.add(store);
	}

	public final City getCity(String name) {
		return cities.get(name);
	}

	/**
	 * pos is a store id from 0 to count-1; any other value throws IndexOutOfBoundsException.
	 */
	public final Store getStore(int pos) {
		return stores.get(pos);
	}

	/**
	 * Copies the map values into a new list; HashMap order is not insertion order.
	 */
	public final List<City> getCities() {
		return new ArrayList<City>(cities.values());
	}

	private static StoresManager thisManager;

	private StoresManager() {
	}

	public static synchronized StoresManager getInstance() {
		if (thisManager == null) {
			thisManager = new StoresManager();
		}
		return thisManager;
	}

	public final List<City> loadForServer(Context ctx, String storeServer,
			boolean checkCache) {
		// Without caching, both collections are emptied, which forces the download below.
		if (checkCache == false) {
			stores.clear();
			cities.clear();
		}
		// A non-empty list is served at once, while an empty one, such as after a failed load,
		// triggers a new fetch.
		if (stores.isEmpty()) {// not saved first save them
			// first get links
			XmlPullParser parser = Utils.loadXmlFromUrl(storeServer,
					checkCache, ctx, true);
			if (parser != null) {
				List<ProductsManager.ProductLink> links = Utils.parseLinks(parser, "store");
				// No parser or no links leaves the collections empty, so an empty list is
				// returned.
				if (links != null && !links.isEmpty())
					// parse stores
					parseStores(ctx, links, checkCache);
			}
		}
		// if server error or config error cities is empty
		return getCities();
	}

	private void parseStores(Context ctx, List<ProductsManager.ProductLink> links,
			boolean checkCache) {
		for (ProductsManager.ProductLink link : links) {
			Log.e(LOG_TAG, "Parsing "+link.productLink);
			// A link that fails to load or parse is skipped, and the other stores are still added.
			XmlPullParser parser = Utils.loadXmlFromUrl(link.productLink, checkCache, ctx, true);
			if( parser != null) {
			Store store = parseStore(parser);
			if( store!= null)
				addStore(store);
			}
		}

	}

	/**
	 * Walks the whole document: a "store" start tag creates the Store and later tags fill it. Any
	 * exception, including a field tag before "store", discards the result and returns null.
	 */
	private Store parseStore(XmlPullParser parser) {
		Store store = null;
	
		try {
			int event = parser.getEventType();
			// Latitude is held here until the longitude tag arrives, so latitude must come first
			// or 0 is used.
			double lat = 0;
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG:// found a tag
					String tagname = parser.getName();
					if (tagname.equalsIgnoreCase("store")) {
						store = new Store();
						
					} else if (tagname.equalsIgnoreCase("id")) {
						store.setId(Integer.parseInt(parser.nextText()));
					} else if (tagname.equalsIgnoreCase("name")) {
						store.setName(parser.nextText());
					} else if (tagname.equalsIgnoreCase("hours")) {
						String []hours = parser.nextText().split(";");
						store.setWorkingHours(hours);
					}else if (tagname.equalsIgnoreCase("address1")) {
						store.setAddress(parser.nextText());
					}else if (tagname.equalsIgnoreCase("city")) {
						store.setCity(parser.nextText());
					}else if (tagname.equalsIgnoreCase("postcode")) {
						store.setPostalCode(parser.nextText());
					}else if( store != null) {
					if (tagname.equalsIgnoreCase("latitude")) {
						lat = Double.parseDouble(parser.nextText());
					}

					else if (tagname.equalsIgnoreCase("longitude")) {
						double lon = Double.parseDouble(parser.nextText());
						// Location is set only when longitude is read, pairing it with the last
						// latitude seen.
						store.setLocation(new LatLng(lat, lon));
					}
					}
					break;
				
				}
				event = parser.next();
			}
		} catch (Exception e) {
			store = null;
			e.printStackTrace();
		}
		return store;
	}
}
