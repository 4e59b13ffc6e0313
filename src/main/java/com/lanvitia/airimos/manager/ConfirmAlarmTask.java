/*
 * Acknowledges an alarm event on a Thrift server in the background, passing the event code and
 * acknowledgement suggestion from ConfirmAlarmParam, and reports the outcome to a listener on the
 * UI thread. It looks up the session for the device key, opens a binary-protocol socket with a
 * 15-second timeout, makes one configAlarm call and closes the socket in finally. Server
 * AirException codes and descriptions go into the TaskResult; transport failures and a missing
 * session are reported as 60001.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnConfirmAlarmListener;
import com.lanvitia.airimos.parameter.ConfirmAlarmParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class ConfirmAlarmTask extends BaseTask {

    private OnConfirmAlarmListener mResultListener;
    private ConfirmAlarmParam mParam;
    private String mDeviceUnique;

    public ConfirmAlarmTask(String deviceUnique, ConfirmAlarmParam
            param, OnConfirmAlarmListener listener) {
        mResultListener = listener;
        mParam = param;
        mDeviceUnique = deviceUnique;
    }

    /**
     * Replaces BaseTask's category dispatch, so only Thrift is used; a null param returns null,
     * and onPostExecute then calls no listener.
     */
    @Override
    protected TaskResult doInBackground(Void... arg0) {
        if (mParam == null)
            return null;
        TaskResult taskResult = new TaskResult();
        TTransport imosTransport = null;
        try {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            if (session == null) {
                taskResult.setError(60001L);
                return taskResult;
            }

            imosTransport = new TSocket(session.getServer(),
                    session.getServicePort(), 15 * 1000);
            TBinaryProtocol imosProtocol = new TBinaryProtocol(
                    imosTransport);
            imos.Client imosClient = new imos.Client(imosProtocol);
            imosTransport.open();
            imosClient.configAlarm(session.getUserSession(),
                    mParam.getAlarmEventCode(), mParam.getAckSuggest());
        } catch (AirException airExp) {
            taskResult.setError(airExp.getErrorCode());
            taskResult.setErrorDesc(airExp.getErrorMessage());
            airExp.printStackTrace();
        } catch (TException tex) {
            taskResult.setError(60001L);
            tex.printStackTrace();
        } finally {

            if (imosTransport != null && imosTransport.isOpen())
                imosTransport.close();
        }
        return taskResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        // Both a non-null result and a listener are required here; the base onPostExecute runs
        // only inside this branch.
        if (result != null && mResultListener != null) {
            mResultListener.onConfirmAlarmResult(new ErrorInfo(result
                    .getError(), result.getErrorDesc()));
            super.onPostExecute(result);
        }
    }
}
