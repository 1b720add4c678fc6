/*
 * Checks the stores section in two ways. One test goes through the screens: drawer, then cities,
 * then one city's stores, then a store on the map. The other calls StoresManager directly to test
 * its parsing, grouping by city, lookup by id and reload.
 */
package com.dalmetor.lgonline.stores;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmetor.lgonline.AppTestBase;
import com.dalmetor.lgonline.R;
import com.google.android.gms.maps.MapView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoresTest extends AppTestBase {

	@Test
	public void storesListCitiesThenACitysStoresThenAStoreOnTheMap() {
		startActivity();
		tap(drawer(), 2);
		waitUntil(() -> list() != null && list().getCount() > 0);
		List<String> cities = rows(list(), android.R.id.text1);
		// The order of the cities is not asserted, so Alger is found by name.
		assertEquals(2, cities.size());
		tap(list(), cities.indexOf("Alger"));

		ListView stores = ((ListFragment) content()).getListView();
		// text1 holds each store's name and text2 its address, as set in StoresFragment's row
		// view.
		assertEquals(asList("Magasin Didouche", "Magasin Bab Ezzouar"), rows(stores, android.R.id.text1));
		assertEquals("Centre commercial Bab Ezzouar", rows(stores, android.R.id.text2).get(1));
		tap(stores, 1);

		assertTrue(content() instanceof MapsFragment);
		// The map shows its marker as a text label of title, snippet and position, one per line.
		MapView map = (MapView) ((ViewGroup) content().getView()).getChildAt(0);
		assertEquals("Magasin Bab Ezzouar\nCentre commercial Bab Ezzouar\n36.7213,3.1827",
				((TextView) map.getChildAt(0)).getText().toString());
	}

	@Test
	public void storesAreParsedAndGroupedByCity() {
		Context ctx = RuntimeEnvironment.getApplication();
		String url = ctx.getString(R.string.stores_url);
		StoresManager manager = StoresManager.getInstance();
		// Two entries are returned here, matching the two cities looked up below.
		assertEquals(2, manager.loadForServer(ctx, url, true).size());

		StoresManager.City alger = manager.getCity("Alger");
		assertEquals(2, alger.total());
		StoresManager.Store store = alger.get().get(1);
		assertEquals("Magasin Bab Ezzouar", store.getName());
		assertEquals("16311", store.getPostalCode());
		assertArrayEquals(new String[] { "Sam-Jeu 9h-20h", "Ven 14h-20h" }, store.getWorkingHours());
		// A delta of zero requires the parsed coordinates to match exactly.
		assertEquals(36.7213, store.getLocation().latitude, 0);
		assertEquals(3.1827, store.getLocation().longitude, 0);
		// Lookup by id returns the same object that the city's list holds.
		assertSame(store, manager.getStore(store.getId()));
		assertEquals(1, manager.getCity("Oran").total());

		// A reload from the server replaces the stores rather than adding them again.
		manager.loadForServer(ctx, url, false);
		// Still two after the reload, where stores appended again would give four.
		assertEquals(2, manager.getCity("Alger").total());
	}
}
