// Stand-in for the app-update host (http://mycloud.updates.example/android/, reached through the hosts file given
// to the JVM): serves update.json and update-en.json from its version data, and the APK that the data names.
package com.lanvitia.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer
{
    private final HttpServer mServer;
    private JsonObject mVersion;
    /**
     * The APK body starts as the three bytes of "apk" until setVersion supplies one, so it is not
     * a real Android package (a real APK is a ZIP archive).
     */
    private byte[] mApk = "apk".getBytes(StandardCharsets.UTF_8);

    public UpdateServer(String address, int port) throws IOException
    {
        mVersion = JsonParser.parseReader(new InputStreamReader(
                UpdateServer.class.getResourceAsStream("/update.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(address, port), 0);
        mServer.createContext("/android/", this::handle);
        mServer.start();
    }

    /** Publishes a version: the app offers it when verCode is above its own. */
    public synchronized void setVersion(int verCode, String verName, byte[] apk)
    {
        mVersion.addProperty("verCode", verCode);
        mVersion.addProperty("verName", verName);
        mApk = apk;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring("/android/".length());
        byte[] body;
        synchronized (this)
        {
            if (name.equals("update.json") || name.equals("update-en.json"))
            {
                body = mVersion.toString().getBytes(StandardCharsets.UTF_8);
            }
            else if (name.equals(mVersion.get("apkName").getAsString()))
            {
                body = mApk;
            }
            else
            {
                body = null;
            }
        }
        if (body == null)
        {
            exchange.sendResponseHeaders(404, -1);
        }
        else
        {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        }
        exchange.close();
    }

    public void stop()
    {
        mServer.stop(0);
    }
}
