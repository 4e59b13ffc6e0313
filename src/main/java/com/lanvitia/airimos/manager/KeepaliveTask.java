/*
 * Sends a keepalive for the user session of one device and reports the outcome to an
 * OnKeepaliveListener. The device category from ServiceManager is given to BaseTask. doWithThrift
 * calls userKeepAlive over a fresh Thrift socket, while doWithVMP calls VMPClient.keepalive. Both
 * return a TaskResult that onPostExecute turns into an ErrorInfo.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnKeepaliveListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class KeepaliveTask extends BaseTask
{
    private OnKeepaliveListener mResultListener = null;
    private String mDeviceUnique;

    public KeepaliveTask(String deviceUnique, OnKeepaliveListener listener)
    {
        super(ServiceManager.get(deviceUnique).getDeviceCategory());
        mResultListener = listener;
        mDeviceUnique = deviceUnique;
    }

    @Override
    protected TaskResult doWithThrift()
    {
        // There is no parameter to check, so both paths always return a result and onPostExecute
        // calls the listener whenever one is set.
        TaskResult tResult = new TaskResult();

        TTransport transport = null;
        try
        {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            if (session == null)
            {
                // A missing session reports 60001, while a transport or protocol failure below
                // reports 60000, so the listener can tell the two apart.
                tResult.setError(60001L);
                return tResult;
            }

            transport = new TSocket(session.getServer(), session.getServicePort(), 15 * 1000);
            TProtocol protocol = new TBinaryProtocol(transport);
            imos.Client client = new imos.Client(protocol);
            transport.open();

            // Only the user session is sent; on success no error is set here.
            client.userKeepAlive(session.getUserSession());
        }
        catch (AirException e)
        {
            tResult.setError(e.getErrorCode());
            tResult.setErrorDesc(e.getErrorMessage());
            e.printStackTrace();
        }
        catch (TException e)
        {
            tResult.setError(60000L);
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
    protected TaskResult doWithVMP()
    {
        TaskResult tResult = new TaskResult();
        try
        {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            if (session == null)
            {
                // The VMP path checks the session as well and uses the same 60001 code for a
                // missing one.
                tResult.setError(60001L);
                return tResult;
            }
            VMPClient.keepalive(session);
        }
        catch (Exception e)
        {
            // The VMP client is expected to throw with a numeric message; any other message is
            // reported as 60000.
            tResult.setError(parseErrorCode(e.getMessage(), 60000L));
            tResult.setErrorDesc(e.getMessage());
            e.printStackTrace();
        }
        return tResult;
    }

    @Override
    protected void onPostExecute(TaskResult result)
    {
        if (result != null && mResultListener != null)
        {
            // The base onPostExecute runs only when a listener is set.
            mResultListener.onKeepaliveResult(new ErrorInfo(result.getError(), result.getErrorDesc()));
            super.onPostExecute(result);
        }
    }
}
