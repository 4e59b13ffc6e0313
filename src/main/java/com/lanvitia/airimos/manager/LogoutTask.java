/*
 * Ends a session created at login and reports the outcome to an OnLogoutListener. The Thrift path
 * calls logout on the imos service at the session's service port, while the VMP and IPC paths hand
 * the whole session to their native client. Failures are reported as error codes, with 60001 as
 * the generic code on every path, and onPostExecute converts the result into an ErrorInfo.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnLogoutListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.jni.IPCAgent;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 登出异步任务
 */
class LogoutTask extends BaseTask {


    private OnLogoutListener mResultListener = null;

    /**
     * The Thrift path reads the server, the service port and the user session token from this
     * session.
     */
    private AirimosSession mSession;

    public LogoutTask(int deviceCategory, AirimosSession session, OnLogoutListener listener) {
        super(deviceCategory);
        mResultListener = listener;
        mSession = session;
    }

    /**
     * Connects to the service port rather than the login port, with a 15000 ms timeout. Only
     * AirException and TException are caught here. The first keeps the server's code and message,
     * and the second maps to 60001.
     */
    @Override
    protected TaskResult doWithThrift() {
        TaskResult result = new TaskResult();

        TTransport transport = null;

        try {
            transport = new TSocket(mSession.getServer(), mSession.getServicePort(), 15000);

            TProtocol protocol = new TBinaryProtocol(transport);

            imos.Client client = new imos.Client(protocol);
            transport.open();

            client.logout(mSession.getUserSession());

        } catch (AirException aex) {
            result.setError(aex.getErrorCode());
            result.setErrorDesc(aex.getErrorMessage());
            aex.printStackTrace();
        } catch (TException e) {
            result.setError(60001L);
            e.printStackTrace();
        } finally {
            if (transport != null && transport.isOpen()) {
                transport.close();
            }
        }
        return result;
    }


    @Override
    protected TaskResult doWithVMP() {

        TaskResult result = new TaskResult();
        try {
            VMPClient.logout(mSession);
        } catch (Exception e) {
            // The exception message should be a numeric code. Otherwise the general failure code
            // is reported.
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Mirrors the VMP path, with IPCAgent as the client and the same 60001 fallback.
     */
    @Override
    protected TaskResult doWithIPCSDK() {

        TaskResult result = new TaskResult();
        try {
            IPCAgent.logout(mSession);
        } catch (Exception e) {
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The debug log runs every time. The listener and the base onPostExecute are reached only when
     * there is both a result and a listener.
     */
    @Override
    protected void onPostExecute(TaskResult result) {
        LogUtil.d("----------------", "onPostExecute  logout");
        if (result != null && mResultListener != null) {
            ErrorInfo errorInfo = new ErrorInfo(result.getError(), result.getErrorDesc());
            mResultListener.onLogoutResult(errorInfo);
            super.onPostExecute(result);
        }
    }
}
