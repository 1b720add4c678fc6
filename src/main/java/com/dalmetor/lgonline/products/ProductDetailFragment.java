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


	/**
	 * Only the product id is stored; the base fragment is expected to look the product up again
	 * from it.
	 */
	public static ProductDetailFragment newInstance(Product p) {
		ProductDetailFragment f = new ProductDetailFragment();
		Bundle b = new Bundle();
		b.putInt("kProductId", p.getProductId());
		f.setArguments(b);
		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base view is discarded; this layout replaces it.
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_promotion_detail, container, false);
		return v;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View vi = getView();

		// Assumes the base class has resolved product by now; a null product throws here.
		Product currentProduct = product;

		// On sale, price shows as the old price and wholesale price in red as the new one;
		// otherwise only price shows.
		if(currentProduct.isOnSale())
		{
			TextView tv = (TextView) vi.findViewById(R.id.txtPrice);
			// An empty price string hides the field; a null price throws, as there is no null
			// check here.
			if(currentProduct.getPrice().length() > 0)
			{
				tv.setText("Ancien Prix : " + currentProduct.getPrice() + "DZD");
				tv.setVisibility(View.VISIBLE);
			}
			else
				tv.setVisibility(View.GONE);

			tv = (TextView) vi.findViewById(R.id.txtWholeSalePrice);
			tv.setTextColor(Color.RED);
			if(currentProduct.getWprice().length() > 0)
			{
				tv.setText("Nouveau Prix : " + currentProduct.getWprice() + "DZD");
				tv.setVisibility(View.VISIBLE);
			}
			else
				tv.setVisibility(View.GONE);
		}
		else
		{
			TextView tv = (TextView) vi.findViewById(R.id.txtPrice);
			if(currentProduct.getPrice().length() > 0)
			{
				tv.setText("Prix : " + currentProduct.getPrice() + "DZD");
				tv.setVisibility(View.VISIBLE);
			}
			else
				tv.setVisibility(View.GONE);

			tv = (TextView) vi.findViewById(R.id.txtWholeSalePrice);
			tv.setVisibility(View.GONE);
		}

		ImageView iv = (ImageView) vi.findViewById(R.id.imgOnsale);
		iv.setVisibility(currentProduct.isOnSale() ? View.VISIBLE : View.GONE);

	}
}
