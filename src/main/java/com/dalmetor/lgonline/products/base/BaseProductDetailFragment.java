/*
 * Shows the product whose id is passed under kProductId: its name, image and HTML description.
 * Tapping the image reports the product to the host through ProductListener.
 */
package com.dalmetor.lgonline.products.base;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.products.Product;
import com.dalmetor.lgonline.products.ProductListener;
import com.dalmetor.lgonline.products.ProductsManager;
import com.dalmetor.lgonline.utils.AssetCache;

public class BaseProductDetailFragment extends SherlockFragment {

	protected Product product;
	private ProductListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looks the product up again by the id in the arguments rather than keeping the object, so
		// the arguments must carry kProductId, as NewsLetterDetailFragment.newInstance sets it.
		product = ProductsManager.getInstance().getProduct(getArguments().getInt("kProductId"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView returns the inflated layout here.
		View v = getView();
		((TextView) v.findViewById(R.id.txtName)).setText(product.getName());
		// Without a description the layout's own text stays in place.
		if (product.getDescription() != null) {
			((TextView) v.findViewById(R.id.txtDescription)).setText(Html.fromHtml(product
					.getDescription()));
		}
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		// The placeholder is the app icon, shown until the cached or downloaded image arrives; a
		// null URL keeps the icon.
		AssetCache.download(product.getImageUrl(), imageView, getResources(),
				BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// listener is set in onAttach, which runs before the view exists, so it is present
				// whenever the image can be tapped.
				listener.onSelectedProductImage(product);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ProductListener; otherwise this cast throws
		// ClassCastException when the fragment is attached.
		listener = (ProductListener) activity;
	}
}
