/*
 * Stops a live-view play task on the device named by its unique key, run as one background task.
 * The constructor passes the device category from ServiceManager to BaseTask and keeps a clone of
 * the play task. The session cached in SessionManager supplies the server, port and user session
 * for each back end: a Thrift call, a VMPClient call or an IPCAgent call. Every path fills a
 * TaskResult whose error stays unset on success. onPostExecute turns that result into an ErrorInfo
 * for the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnStopLiveListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.imos.jni.IPCAgent;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

class StopLiveTask extends BaseTask {

    private OnStopLiveListener mResultListener = null;

    private PlayTaskInfo mPlayTask = null;

    private String mDeviceUnique;// 设备唯一标识


    /**
     * 构造方法
     *
     * @param deviceUnique
     * @param playSession
     * @param listener
     */
    public StopLiveTask(String deviceUnique, PlayTaskInfo playSession,
                        OnStopLiveListener listener) {

        super(ServiceManager.get(deviceUnique).getDeviceCategory());

        mResultListener = listener;

        try {
            // The clone keeps later changes to the caller's object out of this task. If cloning
            // fails, the field stays null, and the Thrift and VMP paths then return an empty
            // result without calling the server.
            mPlayTask = (PlayTaskInfo) playSession.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDeviceUnique = deviceUnique;
    }

    @Override
    protected TaskResult doWithThrift() {
        TaskResult result = new TaskResult();

        if (mPlayTask != null) {
            TSocket transport = null;
            try {
                // 从缓存中获取相关数据
                AirimosSession session = SessionManager.get(mDeviceUnique);

                if (session == null) {
                    // With no cached session there is no address to connect to, so 60001 is
                    // reported before any socket is made.
                    result.setError(60001L);
                    return result; // 未找到需要信息
                }

                // The third argument is the socket timeout in milliseconds, here 15000.
                transport = new TSocket(session.getServer(),
                        session.getServicePort(), 15000);

                TBinaryProtocol protocol = new TBinaryProtocol(transport);
                imos.Client client = new imos.Client(protocol);

                // 连接
                transport.open();
                // The live stream is identified to the server by its play task ID.
                client.stopLive(session.getUserSession(), mPlayTask.getPlayTaskId());

            } catch (AirException ae) {
                // The server's own error code and message are kept. Any other Thrift failure below
                // gets the generic 60001 with no description.
                result.setError(ae.getErrorCode());
                result.setErrorDesc(ae.getErrorMessage());
                ae.printStackTrace();
            } catch (TException e) {
                result.setError(60001L);
                e.printStackTrace();
            } finally {
                // open() may have thrown, so the socket is closed only when it actually opened.
                if (transport != null && transport.isOpen())
                    transport.close();
            }

        }
        return result;
    }

    @Override
    protected TaskResult doWithVMP() {
        TaskResult result = new TaskResult();
        //调用VMP接口
        if (mPlayTask != null) {
            try {
                AirimosSession session = SessionManager.get(mDeviceUnique);
                VMPClient.stopLive(session, mPlayTask);
            } catch (Exception e) {
                // The exception message is parsed as the numeric error code. A non-numeric or null
                // message is reported as 60001.
                result.setError(parseErrorCode(e.getMessage(), 60001L));
                result.setErrorDesc(e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected TaskResult doWithIPCSDK() {
        TaskResult result = new TaskResult();
        try {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            IPCAgent.stopLive(session, mPlayTask);
        } catch (Exception e) {
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null) {
            if (mResultListener != null) {
                // 回调
                ErrorInfo errorInfo = new ErrorInfo(result.getError(),
                        result.getErrorDesc());
                mResultListener.onStopLiveResult(errorInfo);
                // The base-class callback runs only when a listener is set; a null result skips
                // both.
                super.onPostExecute(result);
            }
        }
    }
}
