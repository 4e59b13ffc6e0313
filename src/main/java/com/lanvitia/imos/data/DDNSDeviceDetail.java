/*
 * Holds one device record as plain get/set properties, almost all of them strings that stay null
 * until set. port starts at 52060 rather than 0. sf is a nullable Boolean whose getter reports
 * null as false. The full string is stored on its own and is never built from the other fields.
 */
package com.lanvitia.imos.data;

/**
 * DDNS设备信息
 */
public class DDNSDeviceDetail {
    private String n;
    private String sn;
    private String t;
    private String ip;
    private String dp;
    private String li;
    private String pl;
    private String lp;
    private String np;
    /**
     * This default holds until setPort is called, and setPort stores any int exactly as given.
     */
    private int port = 52060;
    private String si;
    private String dt;
    private String du;
    /**
     * sf is boxed so it can stay unset. getSf hides that by reporting null as false.
     */
    private Boolean sf;

    private String mFullString;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getLi() {
        return li;
    }

    public void setLi(String li) {
        this.li = li;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getLp() {
        return lp;
    }

    public void setLp(String lp) {
        this.lp = lp;
    }

    public String getNp() {
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getDu()
    {
        return du;
    }

    public void setDu(String du)
    {
        this.du = du;
    }    

    public Boolean getSf() {
        // A null sf becomes false, so callers never get null here. For example, a fresh instance
        // returns false until setSf(true) is called.
        return sf == null ? false : sf;
    }

    public void setSf(Boolean sf) {
        this.sf = sf;
    }

    public String getFullString() {
        return mFullString;
    }

    /**
     * Setting this does not update the individual fields, and setting them does not update it.
     */
    public void setFullString(String fullString) {
        this.mFullString = fullString;
    }

}
