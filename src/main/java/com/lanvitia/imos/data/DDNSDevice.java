package com.lanvitia.imos.data;

/**
 * One device of the cloud account's device list. Field names are the JSON keys (Gson).
 */
public class DDNSDevice {
    private String n;
    private String ip;
    /**
     * Used when the record gives no port, as in DDNSDeviceDetail.
     */
    private int port = 52060;
    private String sn;
    private String u;
    private String dp;

    public String getN() {
        return n;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Gson leaves a field at its initial value when the JSON lacks the key, so this returns 52060
     * then.
     */
    public int getPort() {
        return port;
    }

    public String getSn() {
        return sn;
    }

    public String getU() {
        return u;
    }

    public String getDp() {
        return dp;
    }
}
