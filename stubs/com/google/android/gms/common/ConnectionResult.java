/*
 * Stand-in for Google Play services, the device's service app, which Robolectric's device lacks.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
