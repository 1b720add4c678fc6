/*
 * The products of one category; subclasses inflate their own rows with the inflater.
 */
package com.dalmetor.lgonline.products.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.dalmetor.lgonline.products.Product;

import java.util.List;

public abstract class BaseProductListAdapter extends ArrayAdapter<Product> {

	protected LayoutInflater inflater;
	protected int categoryId;

	public BaseProductListAdapter(Context context, int categoryId, List<Product> products) {
		super(context, 0, products);
		this.categoryId = categoryId;
		inflater = LayoutInflater.from(context);
	}
}
