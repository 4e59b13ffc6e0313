/*
 * Asks the IPC SDK agent whether an upgrade is available for a device and hands the answer to a
 * listener on the UI thread. The constructor takes the device category from ServiceManager, so
 * BaseTask's dispatch reaches doWithIPCSDK only for category 3; the Thrift and VMP branches return
 * null, and onPostExecute then makes no callback. On any exception the result carries false
 * together with the parsed error code and the exception message.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnCheckUpgradeListener;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.imos.jni.IPCAgent;

class CheckUpgradeTask extends BaseTask {

    private OnCheckUpgradeListener mResultListener = null;
    private String mDeviceUnique = null;

    private static final String TAG = CheckUpgradeTask.class.getSimpleName();

    public CheckUpgradeTask(String deviceUnique, OnCheckUpgradeListener listener) {
        // ServiceManager.get must return a non-null entry for this key, because its category is
        // read before the task is built.
        super(ServiceManager.get(deviceUnique).getDeviceCategory());
        mResultListener = listener;
        mDeviceUnique = deviceUnique;
    }

    @Override
    protected TaskResult doWithThrift() {
        return null;
    }

    @Override
    protected TaskResult doWithVMP() {
        return null;
    }

    @Override
    protected TaskResult doWithIPCSDK() {
        TaskResult result = new TaskResult();
        try {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            Boolean bUpgrade = IPCAgent.checkUpgrade(session, true);
            result.setResultObj(bUpgrade);
        } catch (Exception e) {
            // The error code is parsed from the exception message. A non-numeric or null message
            // is reported as 60001.
            result.setError(parseErrorCode(e.getMessage(), 60001L));
            result.setErrorDesc(e.getMessage());
            e.printStackTrace();
            result.setResultObj(false);
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null && mResultListener != null) {
            mResultListener.onCheckUpgradeResult(new ErrorInfo(result
                    .getError(), result.getErrorDesc()), (Boolean) result.getResultObj());
            super.onPostExecute(result);
        }
    }
}
