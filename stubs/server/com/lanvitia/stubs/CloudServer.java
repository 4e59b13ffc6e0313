// Stand-in for the MyCloud service (https://mycloud.lanvitia.com for the China area, https://en.mycloud.lanvitia.com
// for the international one; stubs/hosts maps both to 127.0.0.3, and the certificate made at build time names both):
// user accounts and the devices bound to them, held in memory per area, behind /s (register a user, log in, register
// and unregister a device), /su (set user info), /m and /m/<name> (device list and detail, HTTP Basic with the MD5
// password). Errors are the "r" codes the app knows: UserExist, UserPwdNotMatch, UserNotExist, NotYourDevice,
// Illegal, Unknown, NotYourMobile, NotYourEmail.
package com.lanvitia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer
{
    public static final String CHINA = "mycloud.lanvitia.com";
    public static final String INTERNATIONAL = "en.mycloud.lanvitia.com";

    public static class Account
    {
        public String area;
        public String user;
        /** MD5 hex of the password, as the app sends it */
        public String password;
        public String email = "";
        public String mobile = "";
        /** "true"/"false" once the user answered the collection agreement, "" before */
        public String agreeflag = "";
        public String serviceflag = "";
    }

    /**
     * A device the cloud knows: it reports its own addresses and ports; a user binds it by its serial and a name.
     * The port lists are ';'-separated and follow the names in pl.
     */
    public static class Device
    {
        public String area;
        public String sn;
        /** the name it is registered under; null while unbound */
        public String name;
        /** the account it is bound to; null while unbound */
        public String owner;
        /** public (NAT) address and LAN address */
        public String ip;
        public String li;
        public String pl = "service;http;live;replay";
        public String lp;
        public String np;
        public String du = "admin";
        /** device password as the device's server expects it */
        public String dp;
        public int port = 52060;
        /** shared with its user for a time: the detail then says sf=true and the seconds left in dt */
        public boolean shared;
        public long expiresAt;
    }

    private final HttpsServer mServer;
    private final List<Account> mAccounts = new ArrayList<>();
    private final List<Device> mDevices = new ArrayList<>();
    private final List<String> mCalls = new ArrayList<>();

    public CloudServer(String address, int port, String keystore) throws Exception
    {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore))
        {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress(address, port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(context));
        mServer.createContext("/", this::handle);
        // each connection on a thread of its own: one that stalls in its handshake must not hold up the others
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public synchronized Account addAccount(String area, String user, String plainPassword)
    {
        Account account = new Account();
        account.area = area;
        account.user = user;
        account.password = md5(plainPassword);
        mAccounts.add(account);
        return account;
    }

    /** A device that reports itself to the cloud, not yet bound to a user. */
    public synchronized Device addDevice(String area, String sn)
    {
        Device device = new Device();
        device.area = area;
        device.sn = sn;
        mDevices.add(device);
        return device;
    }

    public synchronized Account account(String area, String user)
    {
        for (Account account : mAccounts)
        {
            if (account.area.equals(area) && account.user.equals(user))
            {
                return account;
            }
        }
        return null;
    }

    public synchronized Device device(String area, String sn)
    {
        for (Device device : mDevices)
        {
            if (device.area.equals(area) && device.sn.equals(sn))
            {
                return device;
            }
        }
        return null;
    }

    /** The requests received, as "METHOD path", oldest first. */
    public synchronized List<String> calls()
    {
        return new ArrayList<>(mCalls);
    }

    public synchronized void clear()
    {
        mAccounts.clear();
        mDevices.clear();
        mCalls.clear();
    }

    public void stop()
    {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String area = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] request;
        try (InputStream in = exchange.getRequestBody())
        {
            request = in.readAllBytes();
        }
        JsonElement reply;
        synchronized (this)
        {
            mCalls.add(exchange.getRequestMethod() + " " + path);
            if (!area.equals(CHINA) && !area.equals(INTERNATIONAL))
            {
                reply = null;
            }
            else if (path.equals("/s") && exchange.getRequestMethod().equals("POST"))
            {
                reply = register(area, parse(request));
            }
            else if (path.equals("/su") || path.equals("/m") || path.startsWith("/m/"))
            {
                Account account = authorized(area, exchange.getRequestHeaders().getFirst("Authorization"));
                if (account == null)
                {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"MyCloud\"");
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return;
                }
                if (path.equals("/su"))
                {
                    reply = setUserInfo(account, parse(request));
                }
                else if (path.equals("/m"))
                {
                    reply = devices(account);
                }
                else
                {
                    reply = detail(account, path.substring("/m/".length()));
                }
            }
            else
            {
                reply = null;
            }
        }
        if (reply == null)
        {
            exchange.sendResponseHeaders(404, -1);
        }
        else
        {
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static JsonObject parse(byte[] body)
    {
        try
        {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        catch (RuntimeException e)
        {
            return new JsonObject();
        }
    }

    private static String str(JsonObject q, String key)
    {
        JsonElement e = q.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject result(String r)
    {
        JsonObject o = new JsonObject();
        o.addProperty("r", r);
        return o;
    }

    /** POST /s, t=Register: cf=true registers a user; else a log-in, or with n a device (un)registration. */
    private JsonObject register(String area, JsonObject q)
    {
        if (!str(q, "t").equals("Register"))
        {
            return result("Unknown");
        }
        String user = str(q, "u");
        String password = str(q, "p");
        if (user.isEmpty() || password.isEmpty())
        {
            return result("Illegal");
        }
        Account account = account(area, user);
        if (str(q, "cf").equals("true"))
        {
            if (account != null)
            {
                return result("UserExist");
            }
            account = new Account();
            account.area = area;
            account.user = user;
            account.password = password.toLowerCase();
            mAccounts.add(account);
            return result("OK");
        }
        if (account == null)
        {
            return result("UserNotExist");
        }
        if (!account.password.equalsIgnoreCase(password))
        {
            return result("UserPwdNotMatch");
        }
        if (!q.has("n"))
        {
            JsonObject o = result("OK");
            o.addProperty("email", account.email);
            o.addProperty("mobile", account.mobile);
            o.addProperty("agreeflag", account.agreeflag);
            return o;
        }
        Device device = device(area, str(q, "sn"));
        String name = str(q, "n");
        if (name.isEmpty())
        {
            if (device == null || !user.equals(device.owner))
            {
                return result("NotYourDevice");
            }
            device.owner = null;
            device.name = null;
            return result("OK");
        }
        if (device == null)
        {
            return result("Illegal");
        }
        if (device.owner != null && !device.owner.equals(user))
        {
            return result("NotYourDevice");
        }
        String assigned = name;
        for (int i = 2; taken(area, assigned, device); i++)
        {
            assigned = name + "-" + i;
        }
        device.owner = user;
        device.name = assigned;
        JsonObject o = result("OK");
        o.addProperty("n", assigned);
        return o;
    }

    /** Device names are the area's host names: one device per name, whatever the case. */
    private boolean taken(String area, String name, Device except)
    {
        for (Device device : mDevices)
        {
            if (device != except && device.area.equals(area) && name.equalsIgnoreCase(device.name))
            {
                return true;
            }
        }
        return false;
    }

    private Account authorized(String area, String header)
    {
        if (header == null || !header.startsWith("Basic "))
        {
            return null;
        }
        String[] pair;
        try
        {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
                    .split(":", 2);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
        Account account = account(area, pair[0]);
        if (account == null || pair.length < 2 || !account.password.equalsIgnoreCase(pair[1]))
        {
            return null;
        }
        return account;
    }

    /** POST /su, t=SetUserInfo: contact data and the agreement answer of the authorized user. */
    private JsonObject setUserInfo(Account account, JsonObject q)
    {
        if (!str(q, "t").equals("SetUserInfo"))
        {
            return result("Unknown");
        }
        if (!str(q, "name").equals(account.user))
        {
            return result("Illegal");
        }
        String mobile = str(q, "mobile");
        String email = str(q, "email");
        for (Account other : mAccounts)
        {
            if (other != account && other.area.equals(account.area))
            {
                if (!mobile.isEmpty() && mobile.equals(other.mobile))
                {
                    return result("NotYourMobile");
                }
                if (!email.isEmpty() && email.equalsIgnoreCase(other.email))
                {
                    return result("NotYourEmail");
                }
            }
        }
        account.mobile = mobile;
        account.email = email;
        account.agreeflag = str(q, "agreeflag");
        account.serviceflag = str(q, "serviceflag");
        return result("OK");
    }

    /** GET /m: the user's devices. */
    private JsonArray devices(Account account)
    {
        JsonArray list = new JsonArray();
        for (Device device : mDevices)
        {
            if (device.area.equals(account.area) && account.user.equals(device.owner))
            {
                JsonObject o = new JsonObject();
                o.addProperty("n", device.name);
                o.addProperty("ip", device.ip);
                o.addProperty("port", device.port);
                o.addProperty("sn", device.sn);
                o.addProperty("u", device.du);
                o.addProperty("dp", device.dp);
                list.add(o);
            }
        }
        return list;
    }

    /** GET /m/<name>: the detail of the user's device of that name; dt counts down to the share's end. */
    private JsonObject detail(Account account, String name)
    {
        for (Device device : mDevices)
        {
            if (device.area.equals(account.area) && account.user.equals(device.owner)
                    && name.equalsIgnoreCase(device.name))
            {
                JsonObject o = new JsonObject();
                o.addProperty("n", device.name);
                o.addProperty("sn", device.sn);
                o.addProperty("ip", device.ip);
                o.addProperty("li", device.li);
                o.addProperty("pl", device.pl);
                o.addProperty("lp", device.lp);
                o.addProperty("np", device.np);
                o.addProperty("du", device.du);
                o.addProperty("dp", device.dp);
                o.addProperty("port", device.port);
                o.addProperty("sf", device.shared);
                if (device.shared)
                {
                    o.addProperty("dt", String.valueOf((device.expiresAt - System.currentTimeMillis()) / 1000f));
                }
                return o;
            }
        }
        return null;
    }

    public static String md5(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
