/*
 * Adds a camera to the logged-in user's favourites on a Thrift server as an Android background
 * task and reports the outcome to a listener on the UI thread. doInBackground looks up the session
 * for the device key, opens a binary-protocol socket with a 15-second timeout, makes one call and
 * closes the socket. Server-side AirException codes and descriptions are copied into the
 * TaskResult, while transport failures and a missing session become 60001. onPostExecute wraps
 * that code and description in an ErrorInfo for the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnAddFavoriteCameraListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class AddFavoriteCameraTask extends BaseTask {

    private OnAddFavoriteCameraListener mResultListener = null;
    private String mCameraCode = null;
    private String mDeviceUnique;

    public AddFavoriteCameraTask(String deviceUnique, String
            cameraCode, OnAddFavoriteCameraListener
                                         listener) {
        mResultListener = listener;
        mCameraCode = cameraCode;
        mDeviceUnique = deviceUnique;
    }

    /**
     * Overrides the category dispatch in BaseTask entirely, so this task always talks Thrift
     * whatever the device category; a null camera code returns null, which makes onPostExecute
     * skip the listener.
     */
    @Override
    protected TaskResult doInBackground(Void... arg0) {

        if (mCameraCode == null)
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
            imosClient.addCameraToFavourite(session.getUserSession(),
                    mCameraCode);
        } catch (AirException airExp) {
            taskResult.setError(airExp.getErrorCode());
            taskResult.setErrorDesc(airExp.getErrorMessage());
            airExp.printStackTrace();
        } catch (TException tex) {
            taskResult.setError(60001L);
            tex.printStackTrace();
        } finally {
            // Closing in finally releases the socket on the success path and on both exception
            // paths.
            if (imosTransport != null && imosTransport.isOpen())
                imosTransport.close();
        }
        return taskResult;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        if (result != null && mResultListener != null) {
            mResultListener.onAddFavoriteCameraResult(new ErrorInfo(result
                    .getError(), result.getErrorDesc()));
            super.onPostExecute(result);
        }
    }
}
