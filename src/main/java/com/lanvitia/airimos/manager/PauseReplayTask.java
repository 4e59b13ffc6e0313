/*
 * Pauses a running replay for a device and reports the outcome to an OnPauseReplayListener. The
 * device's unique string is used both to read its category from ServiceManager and to fetch the
 * logged-in session from SessionManager. The Thrift path sends pauseReplay with the user session
 * and the play task's play session, while the VMP path sends the request through
 * VMPClient.playVod. A missing session fails with 60001 before any network call.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnPauseReplayListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.ReplayStatusBean;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 回放暂停异步任务
 */
class PauseReplayTask extends BaseTask {


    private OnPauseReplayListener mResultListener = null;

    private String mDeviceUnique;

    private PlayTaskInfo mPlayTask;


    /**
     * The device must already be known to ServiceManager, because its category is read here while
     * the task is built.
     */
    public PauseReplayTask(String unique, PlayTaskInfo playTask, OnPauseReplayListener listener) {
        super(ServiceManager.get(unique).getDeviceCategory());
        mResultListener = listener;
        mPlayTask = playTask;
        mDeviceUnique = unique;
    }

    @Override
    protected TaskResult doWithThrift() {
        TaskResult result = new TaskResult();

        TTransport transport = null;

        try {
            AirimosSession session = com.lanvitia.airimos.manager.SessionManager.get(mDeviceUnique);
            // Returning from inside try still runs finally, which skips close because no transport
            // was created yet.
            if (session == null) {
                result.setError(60001L);
                return result;
            }

            transport = new TSocket(session.getServer(), session.getServicePort(), 15000);

            TProtocol protocol = new TBinaryProtocol(transport);

            imos.Client client = new imos.Client(protocol);
            transport.open();

            client.pauseReplay(session.getUserSession(), mPlayTask.getPlaySession());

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
            // A missing session fails with 60001, as on the Thrift path.
            AirimosSession session = SessionManager.get(mDeviceUnique);
            if (session == null) {
                result.setError(60001L);
                return result;
            }
            // On this back end the pause goes through playVod, with the play task and a
            // ReplayStatusBean, instead of a dedicated pause call.
            VMPClient.playVod(session, mPlayTask, new ReplayStatusBean("", 100));

        } catch (Exception e) {
            // The exception message is parsed as the numeric error code, falling back to 60001 when it is not digits.
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Converts the result to an ErrorInfo for the listener only when both exist.
     */
    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null && mResultListener != null) {
            ErrorInfo errorInfo = new ErrorInfo(result.getError(), result.getErrorDesc());
            mResultListener.onPauseReplayResult(errorInfo);
            super.onPostExecute(result);
        }
    }
}
