/*
 * Lists a category's products as promotion_item rows. The factory stores the category id, and the
 * inherited list fragment gets its adapter from getAdapter. The inner adapter fills each row with
 * a name, a plain-text short description, one price line, an image and a sale badge. Which price
 * shows, and whether the badge shows, both come from a single promotion test per row.
 */
package com.dalmetor.lgonline.products;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.categories.CategoryManager;
import com.dalmetor.lgonline.products.base.BaseProductListAdapter;
import com.dalmetor.lgonline.products.base.BaseProductListFragment;
import com.dalmetor.lgonline.utils.AssetCache;

import java.util.List;

public class ProductListFragment extends BaseProductListFragment {


	public static ProductListFragment newInstance(int categoryId){
		ProductListFragment fragment = new ProductListFragment();
		Bundle b = new Bundle();
		b.putInt("kCategoryId", categoryId);
		fragment.setArguments(b);
		return fragment;
	}


	@Override
	protected BaseProductListAdapter getAdapter() {
		return new ProductListAdapter(getActivity(), categoryId, products);
	}


	public class ProductListAdapter extends BaseProductListAdapter {


		public ProductListAdapter(Context context, int categoryId, List<Product> products) {
			super(context, categoryId, products);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Recycled rows are reused, so every field is set on every call, including empty text
			// for missing values.
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.promotion_item, viewGroup, false);

			Product product = getItem(position);

			TextView nameView = (TextView) vi.findViewById(R.id.txtName);
			nameView.setText(product.getName());

			TextView textView = (TextView) vi.findViewById(R.id.txtDescription);
			if(product.getDescriptionShort() != null)
				textView.setText(product.getDescriptionShort());
			else
				textView.setText("");

			// The promotion category makes every item count as a promotion, on sale or not.
			boolean isPromotion = categoryId == CategoryManager.PROMOTION || product.isOnSale();

			// Promotions show the wholesale price and other products the regular one. For example,
			// in the promotion category a product not on sale with wholesale "850" reads "Prix :
			// 850DZD" with the badge visible.
			String price = isPromotion ? product.getWprice() : product.getPrice();

			textView = (TextView) vi.findViewById(R.id.txtPrice);
			// A null or empty price blanks the line rather than printing "Prix : DZD".
			if(price != null && price.length() > 0)
				textView.setText("Prix : " + price + "DZD");
			else
				textView.setText("");

			ImageView imageView = (ImageView) vi.findViewById(R.id.imageView);
			String imageUrl = product.getImageUrl();
			AssetCache.download(imageUrl, imageView, getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon));

			ImageView onSaleView = (ImageView) vi.findViewById(R.id.imgOnsale);
			onSaleView.setVisibility(isPromotion ? View.VISIBLE : View.GONE);

			return vi;
		}
	}

}
