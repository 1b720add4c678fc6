/*
 * Shows a single product's detail page. The factory stores the product id in arguments, and the
 * inherited detail fragment is expected to supply product; once the activity exists, the price
 * lines and sale badge are set from it. A product on sale shows two labelled prices and the sale
 * image, while any other product shows one price and hides the second line.
 */
package com.dalmetor.lgonline.products;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.products.base.BaseProductDetailFragment;

public class ProductDetailFragment extends BaseProductDetailFragment {


	public static ProductDetailFragment newInstance(Product p) {
		ProductDetailFragment f = new ProductDetailFragment();
		Bundle b = new Bundle();
		// Only the id goes into arguments, not the Product object, so later code works from this
		// id.
		b.putInt("kProductId", p.getProductId());
		f.setArguments(b);
		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned by the base class is discarded; the fragment displays this layout
		// instead.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_promotion_detail, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View vi = getView();

		// Assumes the base class has resolved product by now; a null product throws here.
		// On sale, price shows as the old price and wholesale price in red as the new one;
		// otherwise only price shows.
		if(product.isOnSale())
		{
			TextView tv = (TextView) vi.findViewById(R.id.txtPrice);
			// An empty price string hides the line. For example, price "1200" and wholesale "999"
			// give "Ancien Prix : 1200DZD" and a red "Nouveau Prix : 999DZD".
			if(product.getPrice().length() > 0)
			{
				tv.setText("Ancien Prix : " + product.getPrice() + "DZD");
				tv.setVisibility(View.VISIBLE);
			}
			else
				tv.setVisibility(View.GONE);

			tv = (TextView) vi.findViewById(R.id.txtWholeSalePrice);
			tv.setTextColor(Color.RED);
			if(product.getWprice().length() > 0)
			{
				tv.setText("Nouveau Prix : " + product.getWprice() + "DZD");
				tv.setVisibility(View.VISIBLE);
			}
			else
				tv.setVisibility(View.GONE);
		}
		else
		{
			TextView tv = (TextView) vi.findViewById(R.id.txtPrice);
			if(product.getPrice().length() > 0)
			{
				tv.setText("Prix : " + product.getPrice() + "DZD");
				tv.setVisibility(View.VISIBLE);
			}
			else
				tv.setVisibility(View.GONE);

			tv = (TextView) vi.findViewById(R.id.txtWholeSalePrice);
			tv.setVisibility(View.GONE);
		}

		ImageView iv = (ImageView) vi.findViewById(R.id.imgOnsale);
		iv.setVisibility(product.isOnSale() ? View.VISIBLE : View.GONE);

	}
}
