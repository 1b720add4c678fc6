/*
 * Stand-in for Parse, the push and analytics service, which this machine can't reach: a no-op with
 * only the member the app calls, so that its start runs.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
	}
}
