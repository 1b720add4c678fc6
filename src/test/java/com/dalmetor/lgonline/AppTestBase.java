/*
 * Gives each Robolectric test a ShopServer on port 8089, the port DashboardFragment's REGISTER_URL
 * names, serving stubs/shop/shop.xml, and resets the static manager singletons through reflection
 * so no state carries over between tests. Tests then drive the app on the main looper: waitUntil
 * idles it while polling a condition, content, list and text read the fragment in content_frame
 * and its views, and tap clicks a row and runs what the click posted.
 */
package com.dalmetor.lgonline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmetor.lgonline.categories.CategoryManager;
import com.dalmetor.lgonline.products.ProductsManager;
import com.dalmetor.lgonline.stores.StoresManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shop.ShopServer;

/**
 * Each test gets the shop stand-in on the port the app's addresses name, with its sample data,
 * and the app's process-wide managers as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected ShopServer shop;
	protected MainActivity activity;

	@Before
	public void startShop() throws Exception {
		shop = new ShopServer(8089, "stubs/shop/shop.xml");
		newManagers();
	}

	/** The process-wide managers as a new process has them. */
	protected static void newManagers() throws Exception {
		setManager(CategoryManager.class, new CategoryManager());
		// The managers live in static fields, so without this reset a tree or list loaded in one
		// test would be seen by the next.
		setManager(ProductsManager.class, null);
		setManager(StoresManager.class, null);
	}

	@After
	public void stopShop() {
		shop.stop();
	}

	protected static void setManager(Class<?> type, Object manager) throws Exception {
		// Each manager class must declare a static field named thisManager; the null target passed
		// to set works only because that field is static.
		Field field = type.getDeclaredField("thisManager");
		field.setAccessible(true);
		field.set(null, manager);
	}

	/** Starts MainActivity and waits for its first screen, the newsletter list. */
	protected MainActivity startActivity() {
		activity = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> list().getCount() > 0);
		return activity;
	}

	protected void waitUntil(BooleanSupplier condition) {
		// Waits at most 40 s; each pass idles the main looper so results posted by background
		// tasks run, then sleeps 20 ms to let those tasks progress.
		long end = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle runs whatever was posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected String text(int id) {
		return ((TextView) content().getView().findViewById(id)).getText().toString();
	}

	protected ListView list() {
		View view = content() != null ? content().getView() : null;
		return view == null ? null : (ListView) view.findViewById(R.id.listView);
	}

	protected ListView drawer() {
		return (ListView) activity.findViewById(R.id.left_drawer);
	}

	/** The text of view textId in each row of the list. */
	protected static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no convertView, so the texts come from the adapter's
			// data, not from what is on screen.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	protected void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
