/*
 * Callback the host implements to receive a category tapped in a list.
 */
package com.dalmetor.lgonline.categories;

public interface CategoryListener {
	void onSelected(Category category);
}
