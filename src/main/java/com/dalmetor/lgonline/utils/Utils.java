/*
 * Helpers shared by the catalogue, the stores and the registration: the network check, the
 * shop feeds fetched over HTTP and kept in a disk cache, and the reading of the feeds' link lists
 * and language texts.
 */
package com.dalmetor.lgonline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;
import android.widget.Toast;

import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.products.ProductsManager.ProductLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Utils {

	private static final String XLINK = "http://www.w3.org/1999/xlink";

	/**
	 * True when the active network is connected; otherwise, when showMessage is set, a toast tells
	 * the user that there is no connection.
	 */
	public static boolean isNetworkAvailable(Context ctx, boolean showMessage) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available && showMessage) {
			Toast.makeText(ctx, R.string.no_network, Toast.LENGTH_LONG).show();
		}
		return available;
	}

	/**
	 * Returns a parser at the start of the document, or null when it can't be loaded. With
	 * fromCache a copy cached earlier is read first, so a feed fetched once loads offline;
	 * otherwise the document is fetched, and kept in the cache when saveToCache is set.
	 */
	public static XmlPullParser loadXmlFromUrl(String url, boolean fromCache,
			Context ctx, boolean saveToCache) {
		try {
			File cached = cacheFile(ctx.getCacheDir(), url);
			byte[] data = fromCache && cached.exists() ? read(new FileInputStream(cached))
					: download(url, saveToCache ? cached : null);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(data), null);
			return parser;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the links of the children named tag (their id and xlink:href attributes) up to the end
	 * of the current element.
	 */
	public static List<ProductLink> parseLinks(XmlPullParser parser, String tag) {
		List<ProductLink> links = new ArrayList<ProductLink>();
		try {
			int depth = parser.getDepth();
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
					&& (event != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
				if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase(tag)) {
					links.add(new ProductLink(parser.getAttributeValue(null, "id"),
							parser.getAttributeValue(XLINK, "href")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return links;
	}

	/**
	 * Reads the text of the language child of the current element, leaving the parser at the
	 * element's end; with trim the surrounding white space goes.
	 */
	public static String getLangString(XmlPullParser parser, boolean trim)
			throws XmlPullParserException, IOException {
		String text = null;
		int depth = parser.getDepth();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
				&& (event != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
			if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("language")) {
				text = parser.nextText();
			}
		}
		return trim && text != null ? text.trim() : text;
	}

	static File cacheFile(File dir, String url) {
		return new File(dir, url.replaceAll("[^A-Za-z0-9.]", "_"));
	}

	/**
	 * Fetches url and, when cacheTo is given, keeps a copy there.
	 */
	static byte[] download(String url, File cacheTo) throws IOException {
		byte[] data = read(new URL(url).openStream());
		if (cacheTo != null) {
			FileOutputStream out = new FileOutputStream(cacheTo);
			out.write(data);
			out.close();
		}
		return data;
	}

	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
