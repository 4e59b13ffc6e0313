// Stand-in for the talk-back peer that InterphoneService connects to (port 15265; its address is the setting
// setting_interphone_server): it keeps the audio bytes it receives and sends the bytes it is given.
package com.lanvitia.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TalkPeer
{
    public static final int PORT = 15265;

    private final ServerSocket mServer;
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
    private byte[] mToSend = new byte[0];

    public TalkPeer(String address) throws IOException
    {
        mServer = new ServerSocket(PORT, 5, InetAddress.getByName(address));
        Thread thread = new Thread(() -> {
            while (!mServer.isClosed())
            {
                try (Socket socket = mServer.accept())
                {
                    byte[] toSend;
                    synchronized (this)
                    {
                        toSend = mToSend;
                    }
                    socket.getOutputStream().write(toSend);
                    InputStream in = socket.getInputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = in.read(buf)) > 0)
                    {
                        synchronized (this)
                        {
                            mReceived.write(buf, 0, n);
                        }
                    }
                }
                catch (IOException e)
                {
                    // the talk ended
                }
            }
        }, "talk-peer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The bytes sent to the next caller as soon as it connects. */
    public synchronized void setToSend(byte[] bytes)
    {
        mToSend = bytes;
    }

    public synchronized byte[] received()
    {
        return mReceived.toByteArray();
    }

    public synchronized void clear()
    {
        mReceived.reset();
    }
}
