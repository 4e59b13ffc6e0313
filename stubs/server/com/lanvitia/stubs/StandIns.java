// Starts the stand-ins of the hosts the app talks to, once per JVM, on loopback addresses that the hosts file
// (stubs/hosts, given to the JVM with -Djdk.net.hosts.file) maps the code's host names to.
package com.lanvitia.stubs;

public final class StandIns
{
    public static final String UPDATE_ADDRESS = "127.0.0.2";
    /** The video server of category 1 that a user adds as a local device (address 127.0.0.1, port 52060). */
    public static final String VIDEO_ADDRESS = "127.0.0.1";

    private static UpdateServer sUpdateServer;
    private static VideoServer sVideoServer;

    private StandIns()
    {
    }

    public static synchronized void start() throws Exception
    {
        if (sUpdateServer == null)
        {
            sUpdateServer = new UpdateServer(UPDATE_ADDRESS, 80);
            sVideoServer = new VideoServer(VIDEO_ADDRESS, "/videoserver.json");
        }
    }

    public static VideoServer video()
    {
        return sVideoServer;
    }

    public static UpdateServer update()
    {
        return sUpdateServer;
    }
}
