/*
 * Callbacks a LoginApi caller supplies; returning true from onLogin continues the sign-in.
 */
package com.example.ddb.ui.login;

import java.util.HashMap;

public interface OnLoginListener {
	public boolean onLogin(String platform, HashMap<String, Object> res);

	public boolean onRegister(UserInfo info);
}
