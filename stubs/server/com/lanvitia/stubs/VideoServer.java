// Stand-in for a video server of category 1 (and the category probe of any device): on one loopback address it
// serves Version.html over HTTP, the thrift services imosLogin (login port) and imos (service port), and the live
// and replay streams on its media ports. Users, cameras, recordings and alarms are held in memory, read from a
// small data file (stubs/data/videoserver.json); tests can change them and read the calls it received.
package com.lanvitia.stubs;

import com.google.gson.Gson;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.CameraInfo;
import com.lanvitia.airimos.protocol.PushMessageInfo;
import com.lanvitia.airimos.protocol.QueryPageInfo;
import com.lanvitia.airimos.protocol.SessionInfo;
import com.lanvitia.airimos.protocol.VideoRecordInfo;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.protocol.imosLogin;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.ProcessFunction;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VideoServer implements imosLogin.Iface, imos.Iface
{
    public static final int LOGIN_PORT = 52060;
    public static final int SERVICE_PORT = 52061;
    public static final int MEDIA_PORT = 52062;
    public static final int REPLAY_PORT = 52064;
    public static final int HTTP_PORT = 80;

    /** Error codes of AirException: unknown user, wrong password, invalid session, no such camera or task. */
    public static final int ERR_USER = 10001;
    public static final int ERR_PASSWORD = 10002;
    public static final int ERR_SESSION = 10003;
    public static final int ERR_NOT_FOUND = 10004;

    /** The data file's form. */
    public static class Data
    {
        public String deviceType;
        public List<User> users = new ArrayList<>();
        public List<Camera> cameras = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public List<Alarm> alarms = new ArrayList<>();
    }

    public static class User
    {
        public String user;
        public String password;
    }

    public static class Camera
    {
        public String code;
        public String name;
        public int type;
        public boolean online;
    }

    public static class Record
    {
        public String camera;
        public String filename;
        public String begin;
        public String end;
    }

    public static class Alarm
    {
        public String eventCode;
        public String srcCode;
        public String srcName;
        public String activeName;
        public int alarmType;
        public int level;
        public String time;
        public String description;
        public String camera;
        public boolean confirmed;
        public String ackSuggest;
    }

    /** A live or replay stream handed out by startLive / startReplay. */
    public static class Task
    {
        public String handle;
        public String camera;
        public Record record;
        public String position;
        public int speed = 9;
        public boolean paused;
        public boolean stopped;
        /** when position was last set: a replay moves on from it at the rate of its speed code while not paused */
        public long since = System.currentTimeMillis();
    }

    /** Replay rate of a speed code: 0-4 backward 16x..1x, 5-8 1/2, 1/4 back and forward, 9 normal, 10-13 2x..16x. */
    private static final double[] RATES = {-16, -8, -4, -2, -1, -0.5, -0.25, 0.25, 0.5, 1, 2, 4, 8, 16};
    private static final java.time.format.DateTimeFormatter TIME =
            java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Brings a replay's position up to now, kept inside its recording. */
    private static void advance(Task task)
    {
        long now = System.currentTimeMillis();
        if (task.record != null && !task.paused)
        {
            double rate = task.speed >= 0 && task.speed < RATES.length ? RATES[task.speed] : 1;
            java.time.LocalDateTime pos = java.time.LocalDateTime.parse(task.position, TIME)
                    .plusNanos((long) (rate * (now - task.since)) * 1000000L);
            java.time.LocalDateTime begin = java.time.LocalDateTime.parse(task.record.begin, TIME);
            java.time.LocalDateTime end = java.time.LocalDateTime.parse(task.record.end, TIME);
            task.position = (pos.isBefore(begin) ? begin : pos.isAfter(end) ? end : pos).format(TIME);
        }
        task.since = now;
    }

    private final String mAddress;
    private final Data mData;
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, Task> mTasks = new HashMap<>();
    private final Map<String, List<Alarm>> mPending = new HashMap<>();
    private final Set<String> mFavourites = new HashSet<>();
    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<>());
    private final List<Object> mServers = new ArrayList<>();
    private int mCounter;

    public VideoServer(String address, String dataResource) throws IOException
    {
        mAddress = address;
        try (InputStream in = VideoServer.class.getResourceAsStream(dataResource))
        {
            mData = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        InetAddress inet = InetAddress.getByName(address);
        serve(loginAndImos(), inet, LOGIN_PORT);
        serve(new imos.Processor<imos.Iface>(this), inet, SERVICE_PORT);
        stream(inet, MEDIA_PORT);
        stream(inet, REPLAY_PORT);
        HttpServer http = HttpServer.create(new InetSocketAddress(inet, HTTP_PORT), 0);
        http.createContext("/Version.html", exchange -> {
            byte[] body;
            synchronized (this)
            {
                body = ("{\"DeviceType\":\"" + mData.deviceType + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        http.start();
        mServers.add(http);
    }

    /**
     * The login port also answers the imos calls: for a cloud device the app takes one "service" port (from the
     * cloud's port lists or the tunnel) for both the login and the session's calls.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private TProcessor loginAndImos()
    {
        Map<String, ProcessFunction> functions = new HashMap<>();
        functions.putAll(new imos.Processor<imos.Iface>(this).getProcessMapView());
        functions.putAll(new imosLogin.Processor<imosLogin.Iface>(this).getProcessMapView());
        return (in, out) -> {
            TMessage message = in.readMessageBegin();
            ProcessFunction function = functions.get(message.name);
            if (function == null)
            {
                throw new TException("no such method: " + message.name);
            }
            function.process(message.seqid, in, out, this);
        };
    }

    private void serve(TProcessor processor, InetAddress inet, int port) throws IOException
    {
        TServerSocket socket;
        try
        {
            socket = new TServerSocket(new InetSocketAddress(inet, port));
        }
        catch (TTransportException e)
        {
            throw new IOException(e);
        }
        TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor));
        Thread thread = new Thread(server::serve, "thrift-" + port);
        thread.setDaemon(true);
        thread.start();
        mServers.add(server);
    }

    /** A media port: the client sends a stream handle, then reads the stream until it ends or is stopped. */
    private void stream(InetAddress inet, int port) throws IOException
    {
        ServerSocket server = new ServerSocket(port, 50, inet);
        Thread thread = new Thread(() -> {
            while (!server.isClosed())
            {
                try
                {
                    Socket client = server.accept();
                    Thread worker = new Thread(() -> sendStream(client), "media-" + port);
                    worker.setDaemon(true);
                    worker.start();
                }
                catch (IOException e)
                {
                    return;
                }
            }
        }, "media-accept-" + port);
        thread.setDaemon(true);
        thread.start();
        mServers.add(server);
    }

    private void sendStream(Socket client)
    {
        try (Socket socket = client)
        {
            byte[] buf = new byte[256];
            int n = socket.getInputStream().read(buf);
            String handle = n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8).trim() : "";
            Task task;
            synchronized (this)
            {
                task = mTasks.get(handle);
            }
            if (task == null)
            {
                task = nativeTask(handle);
            }
            if (task == null)
            {
                return;
            }
            mCalls.add("stream " + handle);
            OutputStream out = socket.getOutputStream();
            if (task.record != null)
            {
                out.write(recordBytes(task.record.filename));
                return;
            }
            for (int seq = 0; !task.stopped; seq++)
            {
                out.write(("LIVE " + task.camera + " " + seq + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(40);
            }
        }
        catch (IOException | InterruptedException e)
        {
            // the client closed the stream
        }
    }

    /**
     * The play sessions of the native stand-ins (categories 2 and 3), whose devices name this server's media
     * port: "vmp/live/<camera>/<stream>/<id>", "ipc/live/<ip>/<stream>/<id>" and "vmp/vod/<camera>/<file>/<id>".
     */
    private static Task nativeTask(String handle)
    {
        String[] parts = handle.split("/");
        if (parts.length != 5 || !parts[0].equals("vmp") && !parts[0].equals("ipc"))
        {
            return null;
        }
        Task task = new Task();
        task.handle = handle;
        task.camera = parts[2];
        if (parts[1].equals("vod"))
        {
            task.record = new Record();
            task.record.camera = parts[2];
            task.record.filename = parts[3];
        }
        return task;
    }

    /** The bytes of a recording's stream: its file name repeated to 4 KiB. */
    public static byte[] recordBytes(String filename)
    {
        byte[] unit = ("REC " + filename + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[4096];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = unit[i % unit.length];
        }
        return bytes;
    }

    public String address()
    {
        return mAddress;
    }

    /** The calls received, each as "method arg…", oldest first. */
    public List<String> calls()
    {
        synchronized (mCalls)
        {
            return new ArrayList<>(mCalls);
        }
    }

    public synchronized Data data()
    {
        return mData;
    }

    public synchronized void setDeviceType(String deviceType)
    {
        mData.deviceType = deviceType;
    }

    /** Raises an alarm: every logged-in session gets it at its next getPushMessages. */
    public synchronized void raiseAlarm(Alarm alarm)
    {
        mData.alarms.add(alarm);
        for (List<Alarm> pending : mPending.values())
        {
            pending.add(alarm);
        }
        notifyAll();
    }

    public synchronized Task task(String handle)
    {
        return mTasks.get(handle);
    }

    private void check(String session) throws AirException
    {
        if (!mSessions.containsKey(session))
        {
            throw new AirException(ERR_SESSION, "session is not valid");
        }
    }

    private Task task(String session, String handle) throws AirException
    {
        check(session);
        Task task = mTasks.get(handle);
        if (task == null)
        {
            throw new AirException(ERR_NOT_FOUND, "no such stream: " + handle);
        }
        return task;
    }

    private Camera camera(String code) throws AirException
    {
        for (Camera camera : mData.cameras)
        {
            if (camera.code.equals(code))
            {
                return camera;
            }
        }
        throw new AirException(ERR_NOT_FOUND, "no such camera: " + code);
    }

    private static <T> List<T> page(List<T> list, QueryPageInfo page)
    {
        int from = Math.min(page.getOffset(), list.size());
        int to = Math.min(from + page.getLimit(), list.size());
        return new ArrayList<>(list.subList(from, to));
    }

    @Override
    public synchronized SessionInfo login(String user, String password, int loginType) throws AirException
    {
        mCalls.add("login " + user);
        for (User known : mData.users)
        {
            if (known.user.equals(user))
            {
                if (!CloudServer.md5(known.password).equals(password))
                {
                    throw new AirException(ERR_PASSWORD, "wrong password");
                }
                String session = "session-" + (++mCounter);
                mSessions.put(session, user);
                mPending.put(session, new ArrayList<>());
                return new SessionInfo(mAddress, session, SERVICE_PORT, MEDIA_PORT, REPLAY_PORT);
            }
        }
        throw new AirException(ERR_USER, "unknown user");
    }

    @Override
    public synchronized void logout(String session) throws AirException
    {
        check(session);
        mCalls.add("logout");
        mSessions.remove(session);
        mPending.remove(session);
        // the session's long poll (getPushMessages) ends with it
        notifyAll();
    }

    @Override
    public synchronized void userKeepAlive(String session) throws AirException
    {
        check(session);
        mCalls.add("userKeepAlive");
    }

    @Override
    public synchronized List<CameraInfo> queryCameras(String session, String orgCode, String matchString,
            QueryPageInfo page) throws AirException
    {
        check(session);
        mCalls.add("queryCameras");
        List<CameraInfo> list = new ArrayList<>();
        for (Camera camera : mData.cameras)
        {
            if (matchString == null || camera.name.contains(matchString))
            {
                list.add(new CameraInfo(camera.code, camera.name, camera.type, 1001, camera.online, false));
            }
        }
        return page(list, page);
    }

    @Override
    public synchronized String startLive(String session, String cameraCode, boolean useSecondStream)
            throws AirException
    {
        check(session);
        camera(cameraCode);
        mCalls.add("startLive " + cameraCode + " " + useSecondStream);
        Task task = new Task();
        task.handle = "live-" + (++mCounter);
        task.camera = cameraCode;
        mTasks.put(task.handle, task);
        return task.handle;
    }

    @Override
    public synchronized void stopLive(String session, String playTaskId) throws AirException
    {
        task(session, playTaskId).stopped = true;
        mCalls.add("stopLive " + playTaskId);
    }

    @Override
    public synchronized List<VideoRecordInfo> queryReplay(String session, String cameraCode, String beginTime,
            String endTime, QueryPageInfo page) throws AirException
    {
        check(session);
        mCalls.add("queryReplay " + cameraCode + " " + beginTime + " " + endTime);
        List<VideoRecordInfo> list = new ArrayList<>();
        for (Record record : mData.records)
        {
            // "yyyy-MM-dd HH:mm:ss" strings order as the times they name
            if (record.camera.equals(cameraCode) && record.end.compareTo(beginTime) > 0
                    && record.begin.compareTo(endTime) < 0)
            {
                list.add(new VideoRecordInfo(record.filename, record.begin, record.end));
            }
        }
        return page(list, page);
    }

    @Override
    public synchronized String startReplay(String session, String cameraCode, VideoRecordInfo record)
            throws AirException
    {
        check(session);
        for (Record known : mData.records)
        {
            if (known.camera.equals(cameraCode) && known.filename.equals(record.getFilename()))
            {
                mCalls.add("startReplay " + cameraCode + " " + known.filename);
                Task task = new Task();
                task.handle = "vod-" + (++mCounter);
                task.camera = cameraCode;
                task.record = known;
                task.position = known.begin;
                mTasks.put(task.handle, task);
                return task.handle;
            }
        }
        throw new AirException(ERR_NOT_FOUND, "no such record: " + record.getFilename());
    }

    @Override
    public synchronized void dragReplay(String session, String playTaskId, String time) throws AirException
    {
        advance(task(session, playTaskId));
        task(session, playTaskId).position = time;
        mCalls.add("dragReplay " + playTaskId + " " + time);
    }

    @Override
    public synchronized void speedReplay(String session, String playTaskId, int speed) throws AirException
    {
        advance(task(session, playTaskId));
        task(session, playTaskId).speed = speed;
        mCalls.add("speedReplay " + playTaskId + " " + speed);
    }

    @Override
    public synchronized void pauseReplay(String session, String playSession) throws AirException
    {
        advance(task(session, playSession));
        task(session, playSession).paused = true;
        mCalls.add("pauseReplay " + playSession);
    }

    @Override
    public synchronized void playReplay(String session, String playSession) throws AirException
    {
        advance(task(session, playSession));
        task(session, playSession).paused = false;
        mCalls.add("playReplay " + playSession);
    }

    @Override
    public synchronized String getReplayPos(String session, String playSession) throws AirException
    {
        mCalls.add("getReplayPos " + playSession);
        advance(task(session, playSession));
        return task(session, playSession).position;
    }

    @Override
    public synchronized void stopReplay(String session, String playSession) throws AirException
    {
        task(session, playSession).stopped = true;
        mCalls.add("stopReplay " + playSession);
    }

    @Override
    public synchronized void ptzCommand(String session, String cameraCode, int direction, int speed1, int speed2)
            throws AirException
    {
        check(session);
        camera(cameraCode);
        mCalls.add("ptzCommand " + cameraCode + " " + direction + " " + speed1 + " " + speed2);
    }

    /** Long poll: waits up to blockTime seconds for alarms raised since the session's last call. */
    @Override
    public synchronized List<PushMessageInfo> getPushMessages(String session, int blockTime) throws AirException
    {
        check(session);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(blockTime);
        List<Alarm> pending = mPending.get(session);
        while (pending.isEmpty() && mSessions.containsKey(session) && System.nanoTime() < end)
        {
            try
            {
                wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())));
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        List<PushMessageInfo> list = new ArrayList<>();
        for (Alarm alarm : pending)
        {
            list.add(new PushMessageInfo(1, alarm.eventCode, alarm.srcCode, alarm.srcName, alarm.activeName,
                    alarm.alarmType, alarm.level, alarm.time, alarm.description, alarm.camera));
        }
        pending.clear();
        return list;
    }

    @Override
    public synchronized void configAlarm(String session, String alarmEventCode, String ackSuggest)
            throws AirException
    {
        check(session);
        for (Alarm alarm : mData.alarms)
        {
            if (alarm.eventCode.equals(alarmEventCode))
            {
                alarm.confirmed = true;
                alarm.ackSuggest = ackSuggest;
                mCalls.add("configAlarm " + alarmEventCode);
                return;
            }
        }
        throw new AirException(ERR_NOT_FOUND, "no such alarm: " + alarmEventCode);
    }

    @Override
    public synchronized void addCameraToFavourite(String session, String cameraCode) throws AirException
    {
        check(session);
        mFavourites.add(camera(cameraCode).code);
    }

    @Override
    public synchronized void delCameraFromFavourite(String session, String cameraCode) throws AirException
    {
        check(session);
        mFavourites.remove(cameraCode);
    }

    @Override
    public synchronized List<CameraInfo> getFavouriteCameras(String session, QueryPageInfo page) throws AirException
    {
        check(session);
        List<CameraInfo> list = new ArrayList<>();
        for (Camera camera : mData.cameras)
        {
            if (mFavourites.contains(camera.code))
            {
                list.add(new CameraInfo(camera.code, camera.name, camera.type, 1001, camera.online, false));
            }
        }
        return page(list, page);
    }
}
