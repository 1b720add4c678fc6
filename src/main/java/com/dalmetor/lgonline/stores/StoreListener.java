/*
 * Callback the host implements to receive a city or a store tapped in a list.
 */
package com.dalmetor.lgonline.stores;

public interface StoreListener {
	void onSelected(StoresManager.City city);

	void onSelected(StoresManager.Store store);
}
