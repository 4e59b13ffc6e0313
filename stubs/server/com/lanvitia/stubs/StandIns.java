// Starts the stand-ins of the hosts the app talks to, once per JVM, on loopback addresses that the hosts file
// (stubs/hosts, given to the JVM with -Djdk.net.hosts.file) maps the code's host names to.
package com.lanvitia.stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public final class StandIns
{
    public static final String UPDATE_ADDRESS = "127.0.0.2";
    /** The video server of category 1 that a user adds as a local device (address 127.0.0.1, port 52060). */
    public static final String VIDEO_ADDRESS = "127.0.0.1";

    private static UpdateServer sUpdateServer;
    private static VideoServer sVideoServer;
    /** The talk-back peer, at the address that tests give the setting setting_interphone_server. */
    public static final String TALK_ADDRESS = "127.0.0.5";
    private static TalkPeer sTalkPeer;
    /** SMTP server of the crash-log mail (smtp.163.com:25 in the hosts file); it takes any login. */
    private static GreenMail sMailServer;

    /** The MyCloud service (both areas' host names in the hosts file), HTTPS on port 443. */
    public static final String CLOUD_ADDRESS = "127.0.0.3";
    private static CloudServer sCloudServer;

    private StandIns()
    {
    }

    /** Held while this JVM runs the stand-ins: JVMs started side by side take the fixed ports in turn. */
    private static java.nio.channels.FileLock sPortsLock;

    public static synchronized void start() throws Exception
    {
        if (sPortsLock == null)
        {
            sPortsLock = java.nio.channels.FileChannel.open(
                    java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "imos-stand-ins.lock"),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
        }
        if (sUpdateServer == null)
        {
            sUpdateServer = new UpdateServer(UPDATE_ADDRESS, 80);
            sVideoServer = new VideoServer(VIDEO_ADDRESS, "/videoserver.json");
            sTalkPeer = new TalkPeer(TALK_ADDRESS);
        }
        if (sCloudServer == null)
        {
            // made after Robolectric's setup installed its security provider (the GUIDE's Conscrypt note)
            sCloudServer = new CloudServer(CLOUD_ADDRESS, 443, System.getProperty("stubs.cloud.keystore"));
        }
        if (sMailServer == null)
        {
            sMailServer = new GreenMail(new ServerSetup(25, "127.0.0.4", ServerSetup.PROTOCOL_SMTP))
                    .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            sMailServer.start();
        }
    }

    public static CloudServer cloud()
    {
        return sCloudServer;
    }

    public static VideoServer video()
    {
        return sVideoServer;
    }

    public static TalkPeer talk()
    {
        return sTalkPeer;
    }

    public static UpdateServer update()
    {
        return sUpdateServer;
    }

    public static GreenMail mail()
    {
        return sMailServer;
    }
}
