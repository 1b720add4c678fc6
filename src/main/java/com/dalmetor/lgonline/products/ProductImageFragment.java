/*
 * Shows one product image. newInstance stores the URL in arguments and onCreateView inflates the
 * product_image layout. Once the view exists, onActivityCreated reads the URL back and has
 * AssetCache load it into the layout's imageView, with the decoded icon passed alongside.
 */
package com.dalmetor.lgonline.products;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.utils.AssetCache;

public class ProductImageFragment extends SherlockFragment {

	private static final String kImageUrl = "kImageUrl";
	private String imageUrl;

	public static ProductImageFragment newInstance(String imageUrl) {
		ProductImageFragment f = new ProductImageFragment();

		Bundle b = new Bundle();
		b.putString(kImageUrl, imageUrl);

		f.setArguments(b);

		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.product_image, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without arguments, as when the fragment is created without newInstance, nothing is
		// loaded and the image view stays as the layout defines it.
		if (getArguments() != null) {
			imageUrl = getArguments().getString(kImageUrl);

			ImageView iv = (ImageView) getView().findViewById(R.id.imageView);
			AssetCache.download(imageUrl, iv, getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		}
	}


	@Override
	public void onAttach(Activity activity) {
		// Only the base attach behaviour runs; no activity reference is kept.
		super.onAttach(activity);

	}
}
