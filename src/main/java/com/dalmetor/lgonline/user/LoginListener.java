/*
 * Callback a host activity implements to learn that registration finished.
 */
package com.dalmetor.lgonline.user;

public interface LoginListener {
	
	void onLoggedIn();

}
