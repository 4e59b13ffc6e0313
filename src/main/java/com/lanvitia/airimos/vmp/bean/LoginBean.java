package com.lanvitia.airimos.vmp.bean;

/**
 * Login request for the native VMP and IPC clients; the native code reads the fields by name.
 */
public class LoginBean
{
    /**
     * Native code reads these fields by name, so their names and types must not change.
     */
    public String mLocalIp;
    public int mPort;
    public String mUser;
    public String mPassword;

    public LoginBean(String localIp, int port, String user, String password)
    {
        mLocalIp = localIp;
        mPort = port;
        mUser = user;
        mPassword = password;
    }
}
