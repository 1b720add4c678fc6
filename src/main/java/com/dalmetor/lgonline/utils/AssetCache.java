/*
 * Images of the catalogue: each is fetched once into the cache folder and then shown from there.
 * A row's ImageView is tagged with the URL it asked for, so a recycled row shows only its own
 * product's image.
 */
package com.dalmetor.lgonline.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class AssetCache {

	private static File cacheDir;

	public static void updateCachePath(Context ctx) {
		cacheDir = new File(ctx.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the placeholder at once, then the image once it is in the cache.
	 */
	public static void download(final String url, final ImageView imageView,
			final Resources res, Bitmap placeholder) {
		imageView.setImageBitmap(placeholder);
		imageView.setTag(url);
		if (url == null) {
			return;
		}
		final File file = Utils.cacheFile(cacheDir, url);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					byte[] data = file.exists() ? Utils.read(new FileInputStream(file))
							: Utils.download(url, file);
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageDrawable(new BitmapDrawable(res, bitmap));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
