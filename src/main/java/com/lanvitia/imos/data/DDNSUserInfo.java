/*
 * Carries a user name, password and auto-login flag. The constructor assigns all three through the
 * setters, so any logic added to a setter also runs at construction.
 */
package com.lanvitia.imos.data;

public class DDNSUserInfo {

	private String mUser;
	private String mPasswd;
	private boolean mAutoLogin;
	
	public DDNSUserInfo(String user, String passwd, boolean autoLogin) {
		setUser(user);
		setPasswd(passwd);
		setAutoLogin(autoLogin);
	}
	
	public String getUser() {
		return mUser;
	}
	public void setUser(String mUser) {
		this.mUser = mUser;
	}
	public String getPasswd() {
		return mPasswd;
	}
	public void setPasswd(String passwd) {
		this.mPasswd = passwd;
	}
	public boolean isAutoLogin() {
		return mAutoLogin;
	}
	public void setAutoLogin(boolean mAutoLogin) {
		this.mAutoLogin = mAutoLogin;
	}
}
