/*
 * Stand-in for Parse, the push and analytics service, which this machine can't reach: a no-op with
 * only the member the app calls, so that its start runs.
 */
package com.parse;

public class ParseInstallation {
	private static final ParseInstallation current = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return current;
	}

	public void saveInBackground() {
	}
}
