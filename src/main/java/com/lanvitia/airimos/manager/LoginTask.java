/*
 * Logs a user into a device and reports the outcome to an OnLoginListener. Each doWith method
 * performs the login against a different back end: a Thrift imosLogin service, VMPClient or
 * IPCAgent. A successful login yields an AirimosSession that is completed with the device's
 * server, login port and user name and this phone's local address. It is then stored in
 * SessionManager for the device, where tasks such as PauseReplayTask and PtzCommandTask fetch it.
 * Failures travel back as error codes in the TaskResult, which onPostExecute turns into an
 * ErrorInfo.
 */
package com.lanvitia.airimos.manager;

import android.content.Context;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.listener.OnLoginListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.SessionInfo;
import com.lanvitia.airimos.protocol.imosLogin;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.LoginBean;
import com.lanvitia.imos.jni.IPCAgent;
import com.lanvitia.imos.jni.VMPClient;
import com.lanvitia.imos.utils.NetworkUtil;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 登录异步任务
 */
class LoginTask extends BaseTask {

    private String TAG = LoginTask.class.getSimpleName();

    /**
     * Only used to look up this phone's local network address for the LoginBean and the stored
     * session.
     */
    private Context mContext;

    private OnLoginListener mResultListener = null;

    private AirimosDevice mDevice;

    public LoginTask(Context context, int deviceCategory, AirimosDevice dev, OnLoginListener listener) {
        super(deviceCategory);
        this.mContext = context;
        this.mResultListener = listener;
        this.mDevice = dev;
    }

    /**
     * A null device yields a null result, so onPostExecute skips the listener entirely. The third
     * TSocket argument is the socket timeout in milliseconds, here 10000.
     */
    @Override
    protected TaskResult doWithThrift() {

        if (null == mDevice) {
            return null;
        }

        TaskResult result = new TaskResult();

        TTransport transport = null;

        try {

            transport = new TSocket(mDevice.getServer(), mDevice.getPort(), 10000);

            TProtocol protocol = new TBinaryProtocol(transport);

            imosLogin.Client client = new imosLogin.Client(protocol);
            transport.open();

            SessionInfo sessionInfo = client.login(mDevice.getUser(), mDevice.getPassword(), 1);

            if (sessionInfo != null) {
                // The session token and the service, media and replay ports all come from the
                // server's reply. The media server is set to the same host as the login server.
                AirimosSession session = new AirimosSession(sessionInfo.getSession(), sessionInfo.getServicePort(), sessionInfo.getMediaPort(), sessionInfo.getReplayPort());
                session.setServer(mDevice.getServer());
                session.setMediaServer(mDevice.getServer());
                session.setLoginPort(mDevice.getPort());
                session.setUserName(mDevice.getUser());
                session.setIpAddress(NetworkUtil.getLocalAddress(this.mContext));
                SessionManager.set(mDevice, session);
            }
        } catch (AirException aex) {
            result.setError(aex.getErrorCode());
            result.setErrorDesc(aex.getErrorMessage());
        } catch (TException e) {
            e.printStackTrace();
            result.setError(60001L);
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(60000L);
        } finally {
            // The transport is closed whether the login succeeded or threw, but only if open() got
            // far enough to open it.
            if (transport != null && transport.isOpen()) {
                transport.close();
            }
        }
        return result;

    }

    /**
     * Same null-device rule as the Thrift path. Unlike that path, a null session from VMPClient is
     * itself treated as a failure with 60000.
     */
    @Override
    protected TaskResult doWithVMP() {

        if (null == mDevice) {
            return null;
        }

        TaskResult result = new TaskResult();

        try {
            LoginBean loginBean = new LoginBean(NetworkUtil.getLocalAddress(this.mContext), 8800, mDevice.getUser(), mDevice.getPassword());

            AirimosSession session = VMPClient.login(mDevice.getServer(), mDevice.getPort(), loginBean);
            if (session != null) {
                session.setServer(mDevice.getServer());
                session.setMediaServer(mDevice.getServer());
                session.setLoginPort(mDevice.getPort());
                session.setUserName(mDevice.getUser());
                session.setIpAddress(NetworkUtil.getLocalAddress(this.mContext));
                SessionManager.set(mDevice, session);
            } else {
                result.setError(60000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                // The exception message is expected to be a numeric error code. A non-numeric
                // message falls back to the generic 60000 code.
                result.setError(parseErrorCode(e.getMessage(), 60000L));
                result.setErrorDesc(e.getMessage());
            } else {
                result.setError(60000L);
            }
        }
        return result;
    }

    /**
     * Connects with port 0 unless the device is marked DDNS. In that case the device's own port is
     * used and the user name gets a DDNS prefix, so user admin logs in as DDNSadmin. The stored
     * session still records the device's port and the unprefixed name.
     */
    @Override
    protected TaskResult doWithIPCSDK() {
        TaskResult result = new TaskResult();

        try {

            String userName = mDevice.getUser();
            int port = 0;

            // getDdns returns a boxed value, so the null check stops an unset flag from failing on
            // unboxing and treats it as false.
            if (mDevice.getDdns() != null && mDevice.getDdns()) {
                port = mDevice.getPort();
                userName = "DDNS" + userName;
            }

            LoginBean loginBean = new LoginBean(NetworkUtil.getLocalAddress(this.mContext), 8600, userName, mDevice.getPassword());

            AirimosSession session = IPCAgent.login(mDevice.getServer(), port, loginBean);
            if (session != null) {
                session.setServer(mDevice.getServer());
                session.setMediaServer(mDevice.getServer());
                session.setLoginPort(mDevice.getPort());
                session.setUserName(mDevice.getUser());
                session.setIpAddress(NetworkUtil.getLocalAddress(this.mContext));
                SessionManager.set(mDevice, session);
            } else {
                result.setError(60000L);
            }
        } catch (Exception e) {
            // A null or non-numeric message falls back to the generic 60000 code.
            result.setError(parseErrorCode(e.getMessage(), 60000L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null && mResultListener != null) {
            ErrorInfo errorInfo = new ErrorInfo(result.getError(), result.getErrorDesc());
            mResultListener.onLoginResult(errorInfo);
            super.onPostExecute(result);
        }


    }
}
