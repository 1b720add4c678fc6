/*
 * A newsletter or innovation item: the base detail screen of its name, image and description.
 */
package com.dalmetor.lgonline.newsletter;

import android.os.Bundle;

import com.dalmetor.lgonline.products.Product;
import com.dalmetor.lgonline.products.base.BaseProductDetailFragment;

public class NewsLetterDetailFragment extends BaseProductDetailFragment {

	public static NewsLetterDetailFragment newInstance(Product p) {
		NewsLetterDetailFragment f = new NewsLetterDetailFragment();
		Bundle b = new Bundle();
		b.putInt("kProductId", p.getProductId());
		f.setArguments(b);
		return f;
	}
}
