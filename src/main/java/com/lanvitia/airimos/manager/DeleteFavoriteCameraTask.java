/*
 * Asks the server to drop one camera from the signed-in user's favourites and hands the outcome to
 * a listener. doInBackground looks up the session for the device key, opens a fresh Thrift
 * binary-protocol socket, sends the camera code with the user session, and closes the socket in
 * every case. onPostExecute then wraps the error code and text in an ErrorInfo for the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnDeleteFavoriteCameraListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class DeleteFavoriteCameraTask extends BaseTask
{
    private OnDeleteFavoriteCameraListener mResultListener = null;
    private String mDeviceUnique;
    private String mCameraCode;

    public DeleteFavoriteCameraTask(String deviceUnique, String code, OnDeleteFavoriteCameraListener listener)
    {
        mResultListener = listener;
        mCameraCode = code;
        mDeviceUnique = deviceUnique;
    }
    
    @Override
    protected TaskResult doInBackground(Void... params)
    {
        TaskResult tResult = null;
        // With no camera code the result stays null, which makes onPostExecute skip the listener
        // entirely.
        if(mCameraCode == null)
        {
            return tResult;
        }
        
        tResult = new TaskResult();
        
        TTransport transport = null;
        try
        {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            if(session == null)
            {
                tResult.setError(60001L);
                return tResult;
            }
            
            // The third argument is the socket timeout in milliseconds, here 15 seconds.
            transport = new TSocket(session.getServer(), session.getServicePort(), 15 * 1000);  
            TProtocol protocol = new TBinaryProtocol(transport);
            imos.Client client = new imos.Client(protocol);
            transport.open();
            client.delCameraFromFavourite(session.getUserSession(), mCameraCode);
        }
        catch (AirException e)
        {
            // Server-side failures arrive as AirException and keep the server's own code and
            // message; any other Thrift failure below gets 60001 with no description.
            tResult.setError(e.getErrorCode());
            tResult.setErrorDesc(e.getErrorMessage());
            e.printStackTrace();
        }
        catch (TException e)
        {
            tResult.setError(60001L);
            e.printStackTrace();
        }
        finally
        {
            if (transport != null && transport.isOpen())
            {
                transport.close();
            }
        }
            
        return tResult;
    }
    
    @Override
    protected void onPostExecute(TaskResult result)
    {
        // The base onPostExecute runs only inside this branch, so a null result or a missing
        // listener skips it too.
        if(result != null && mResultListener != null)
        {
            mResultListener.onDeleteFavoriteCameraResult(new ErrorInfo(result.getError(), result.getErrorDesc()));
            super.onPostExecute(result);
        }
    }
}
