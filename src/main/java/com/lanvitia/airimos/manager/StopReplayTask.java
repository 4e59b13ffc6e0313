/*
 * Stops a replay task on the device named by its unique key, run as one background task. The
 * constructor passes the device category to BaseTask and stores the caller's play task object
 * itself, not a copy. doWithThrift looks up the cached session, opens a Thrift socket and calls
 * stopReplay with the play session. doWithVMP hands the session and task to VMPClient.stopVod.
 * onPostExecute reports the resulting error code and description to the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnStopReplayListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;

class StopReplayTask extends BaseTask {

    private OnStopReplayListener mResultListener = null;

    private PlayTaskInfo mPlayTask;

    private String mDeviceUnique;// 设备唯一标识

    /**
     * 构造方法
     *
     * @param deviceUnique
     * @param playTask
     * @param listener
     */
    public StopReplayTask(String deviceUnique, PlayTaskInfo playTask,
                          OnStopReplayListener listener) {

        super(ServiceManager.get(deviceUnique).getDeviceCategory());

        mResultListener = listener;
        // The reference is shared, so changes the caller makes to this object before the task runs
        // are seen here.
        mPlayTask = playTask;
        mDeviceUnique = deviceUnique;
    }

    @Override
    protected TaskResult doWithThrift() {
        TaskResult result = new TaskResult();
        TSocket transport = null;
        try {
            // 从缓存中获取相关数据
            AirimosSession session = SessionManager.get(mDeviceUnique);

            if (session == null) {
                // Without a cached session no connection is tried, and 60001 is returned at once.
                result.setError(60001L);
                return result; // 未找到需要信息
            }

            // The third argument is a 15000 ms socket timeout.
            transport = new TSocket(session.getServer(),
                    session.getServicePort(), 15000);

            TBinaryProtocol protocol = new TBinaryProtocol(transport);
            imos.Client client = new imos.Client(protocol);

            // 连接
            transport.open();
            // The replay is identified to the server by its play session rather than by a task ID.
            client.stopReplay(session.getUserSession(),
                    mPlayTask.getPlaySession());

        } catch (AirException ae) {
            // Server-side errors keep their own code and message. Any other Thrift failure is
            // reported as 60001 with no description.
            result.setError(ae.getErrorCode());
            result.setErrorDesc(ae.getErrorMessage());
            ae.printStackTrace();
        } catch (TException e) {
            result.setError(60001L);
            e.printStackTrace();
        } finally {
            // Closing only an open socket covers the case where open() itself threw.
            if (transport != null && transport.isOpen())
                transport.close();
        }
        return result;
    }

    @Override
    protected TaskResult doWithVMP() {
        TaskResult result = new TaskResult();
        try {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            VMPClient.stopVod(session, mPlayTask);
        } catch (Exception e) {
            // The error code is taken from the exception message when it is numeric. Otherwise
            // 60001 is reported.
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
                mResultListener.onStopReplayResult(errorInfo);
                // super.onPostExecute is reached only when a listener exists; a null result skips
                // both calls.
                super.onPostExecute(result);
            }
        }
    }

}
