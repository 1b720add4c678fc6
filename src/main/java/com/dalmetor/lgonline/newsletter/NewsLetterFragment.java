/*
 * Shows a category's products as a newsletter list. The factory puts the category id into the
 * fragment arguments, and the inherited list fragment asks getAdapter for an adapter over its
 * categoryId and products. The inner adapter binds each product to a newsletter_item row with its
 * name, HTML-rendered short description and a remotely loaded image.
 */
package com.dalmetor.lgonline.newsletter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.products.Product;
import com.dalmetor.lgonline.products.base.BaseProductListAdapter;
import com.dalmetor.lgonline.products.base.BaseProductListFragment;
import com.dalmetor.lgonline.utils.AssetCache;

import java.util.List;

public class NewsLetterFragment extends BaseProductListFragment {


	/**
	 * Only the category id is stored, under the key kCategoryId, so it survives fragment
	 * re-creation.
	 */
	public static NewsLetterFragment newInstance(int categoryId) {
		NewsLetterFragment fragment = new NewsLetterFragment();
		Bundle b = new Bundle();
		b.putInt("kCategoryId", categoryId);
		fragment.setArguments(b);
		return fragment;
	}


	@Override
	protected BaseProductListAdapter getAdapter() {
		return new NewsLetterListAdapter(getActivity(), categoryId, products);
	}


	public class NewsLetterListAdapter extends BaseProductListAdapter {


		public NewsLetterListAdapter(Context context, int categoryId, List<Product> products) {
			super(context, categoryId, products);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Reuses a recycled row when the list passes one; such a row still holds the previous
			// product's content, so each field below is overwritten on every call.
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.newsletter_item, viewGroup, false);

			Product product = getItem(position);

			TextView nameView = (TextView) vi.findViewById(R.id.txtName);
			nameView.setText(product.getName());

			TextView descriptionView = (TextView) vi.findViewById(R.id.txtDescription);
			if(product.getDescriptionShort() != null)
				descriptionView.setText(Html.fromHtml(product.getDescriptionShort()));
			else
				descriptionView.setText("");

			ImageView imageView = (ImageView) vi.findViewById(R.id.imageView);
			String imageUrl = product.getImageUrl();
			// The icon drawable is decoded on every row bind and handed to AssetCache together
			// with the URL and the target view.
			AssetCache.download(imageUrl, imageView, getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));

			return vi;
		}
	}
}
