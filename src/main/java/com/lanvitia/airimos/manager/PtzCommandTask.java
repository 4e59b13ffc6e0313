/*
 * Sends one PTZ command for a camera and reports the outcome to an OnPtzCommandListener. The
 * device's unique string selects both its category, read from ServiceManager in the constructor,
 * and its logged-in session, read from SessionManager when the command runs. The Thrift path calls
 * ptzCommand on the imos service at the session's service port. The VMP and IPC paths wrap the
 * same four values in a PtzCommandBean and pass it, with the session, to their native client.
 * Error codes default to 60001 when no server code is available.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnPtzCommandListener;
import com.lanvitia.airimos.parameter.PtzCommandParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.PtzCommandBean;
import com.lanvitia.imos.jni.IPCAgent;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class PtzCommandTask extends BaseTask {


    private OnPtzCommandListener mResultListener = null;

    private String mDeviceUnique;


    /**
     * Carries the camera code, the direction and two speeds, which are passed unchanged to
     * whichever back end runs.
     */
    private PtzCommandParam mParam;


    /**
     * The device must already be known to ServiceManager, because its category is read while
     * constructing.
     */
    public PtzCommandTask(String unique, PtzCommandParam param, OnPtzCommandListener listener) {
        super(ServiceManager.get(unique).getDeviceCategory());
        this.mResultListener = listener;
        this.mParam = param;
        this.mDeviceUnique = unique;
    }

    @Override
    protected TaskResult doWithThrift() {
        // A null parameter gives a null result, so no listener callback happens. The VMP and IPC
        // paths lack this check and report an error from their catch blocks instead.
        if (null == mParam) {
            return null;
        }
        TaskResult result = new TaskResult();

        TTransport transport = null;

        try {
            AirimosSession session = com.lanvitia.airimos.manager.SessionManager.get(mDeviceUnique);
            // Without a session the call fails with 60001, and the finally block then finds no
            // transport to close.
            if (session == null) {
                result.setError(60001L);
                return result;
            }

            // Uses the service port from the login reply, not the login port, with a 15000 ms
            // timeout.
            transport = new TSocket(session.getServer(), session.getServicePort(), 15000);

            TProtocol protocol = new TBinaryProtocol(transport);

            imos.Client client = new imos.Client(protocol);
            transport.open();

            client.ptzCommand(session.getUserSession(), mParam.getCameraCode(), mParam.getDirection(), mParam.getSpeed1(), mParam.getSpeed2());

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
            AirimosSession session = SessionManager.get(mDeviceUnique);
            PtzCommandBean bean = new PtzCommandBean(mParam.getCameraCode(), mParam.getDirection(), mParam.getSpeed1(), mParam.getSpeed2());
            VMPClient.ptzCommand(session, bean);

        } catch (Exception e) {
            // The message is parsed as an integer code. Otherwise the generic code 60001 is used.
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same as the VMP path, with IPCAgent as the client.
     */
    @Override
    protected TaskResult doWithIPCSDK() {

        TaskResult result = new TaskResult();
        try {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            PtzCommandBean bean = new PtzCommandBean(mParam.getCameraCode(), mParam.getDirection(), mParam.getSpeed1(), mParam.getSpeed2());
            IPCAgent.ptzCommand(session, bean);

        } catch (Exception e) {
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }

        return result;

    }


    /**
     * The base onPostExecute runs only after the listener has been notified, and only when there
     * is both a result and a listener.
     */
    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null && mResultListener != null) {
            ErrorInfo errorInfo = new ErrorInfo(result.getError(), result.getErrorDesc());
            mResultListener.onPtzCommandResult(errorInfo);
            super.onPostExecute(result);
        }
    }
}
