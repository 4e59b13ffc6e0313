/*
 * Pairs a user name with a login or logout status, USER_LOGIN being 0 and USER_LOGOUT 1; the
 * constructor sets both through the setters, and both fields stay mutable afterwards.
 */
package com.lanvitia.airimos.event;

public class CloudUserStatusChangeEvent {

    public static final int USER_LOGIN = 0;//user login
    public static final int USER_LOGOUT = 1;//user logout

    private int mUserStatus;//user status

    private String mUserName;

    public CloudUserStatusChangeEvent(String userName, int userStatus) {
        setUserName(userName);
        setUserStatus(userStatus);
    }

    public int getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }
}
