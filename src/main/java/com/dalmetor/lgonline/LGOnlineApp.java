/*
 * Process-wide startup: points the asset cache at this context, initializes Parse, routes push
 * notifications to MainActivity and registers this device's installation in the background.
 */
package com.dalmetor.lgonline;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.dalmetor.lgonline.utils.AssetCache;

public class LGOnlineApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// setup cache
		AssetCache.updateCachePath(this);

		Parse.initialize(this,
				"YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");

		PushService.setDefaultPushCallback(this, MainActivity.class);
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}
}
