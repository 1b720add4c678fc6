/*
 * The profile screen of the user stored locally, and the registration call to the shop's server.
 */
package com.dalmetor.lgonline.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalmetor.lgonline.R;
import com.dalmetor.lgonline.utils.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DashboardFragment extends SherlockFragment {

	/**
	 * The shop's registration address (the stand-in in stubs/shop on this machine).
	 */
	static final String REGISTER_URL = "http://localhost:8089/api/register";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dashboard, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		User user = new DatabaseHandler(getActivity()).getUserDetails();
		if (user != null) {
			setText(R.id.txtName, user.getName());
			setText(R.id.txtMobileNo, user.getMobileNo());
			setText(R.id.txtEmail, user.getEmail());
			setText(R.id.txtWilaya, user.getWilaya());
			setText(R.id.txtPoints, getString(R.string.points, user.getPoints()));
		}
	}

	private void setText(int id, String text) {
		((TextView) getView().findViewById(id)).setText(text);
	}

	/**
	 * Posts the user to the server and returns its JSON reply; an empty object when the server
	 * can't be reached.
	 */
	public static JSONObject registerUser(User user) {
		try {
			String body = "name=" + URLEncoder.encode(user.getName(), "UTF-8") + "&mobile="
					+ URLEncoder.encode(user.getMobileNo(), "UTF-8") + "&email="
					+ URLEncoder.encode(user.getEmail(), "UTF-8") + "&wilaya="
					+ URLEncoder.encode(user.getWilaya(), "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(REGISTER_URL)
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return new JSONObject(new String(Utils.read(connection.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
