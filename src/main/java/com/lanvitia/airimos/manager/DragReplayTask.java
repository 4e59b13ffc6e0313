/*
 * Moves a running replay to a new play time and reports the outcome to an OnDragReplayListener.
 * The work goes either through a Thrift call to the server or through the native VMP client. The
 * constructor passes the device's category from ServiceManager to BaseTask, and this class
 * supplies both paths as doWithThrift and doWithVMP. Each path returns a TaskResult whose code and
 * text onPostExecute wraps in an ErrorInfo.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnDragReplayListener;
import com.lanvitia.airimos.parameter.DragReplayParam;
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

class DragReplayTask extends BaseTask
{
    private OnDragReplayListener mResultListener = null;
    private String mDeviceUnique;
    private DragReplayParam mParam;

    public DragReplayTask(String deviceUnique, DragReplayParam param, OnDragReplayListener listener)
    {
        super(ServiceManager.get(deviceUnique).getDeviceCategory());
        mResultListener = listener;
        mParam = param;
        mDeviceUnique = deviceUnique;
    }

    @Override
    protected TaskResult doWithThrift()
    {
        TaskResult tResult = null;
        // A null parameter yields a null result, and onPostExecute then skips the listener.
        if (mParam == null)
        {
            return tResult;
        }

        tResult = new TaskResult();

        TTransport transport = null;
        try
        {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            if (session == null)
            {
                tResult.setError(60001L);
                return tResult;
            }

            // Each call opens its own socket with a 15-second timeout and closes it in the finally
            // block.
            transport = new TSocket(session.getServer(), session.getServicePort(), 15 * 1000);
            TProtocol protocol = new TBinaryProtocol(transport);
            imos.Client client = new imos.Client(protocol);
            transport.open();

            // The server identifies the replay by the play task id and receives the target time as
            // given in the parameter.
            client.dragReplay(session.getUserSession(), mParam.getPlayTask().getPlayTaskId(), mParam.getPlayTime());
        }
        catch (AirException e)
        {
            // Server errors keep the code and message from AirException; other Thrift failures
            // report 60001 without text.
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
    protected TaskResult doWithVMP()
    {
        TaskResult tResult = new TaskResult();
        try
        {
            AirimosSession session = SessionManager.get(mDeviceUnique);
            // The VMP path passes the whole play task, not just its id, together with a
            // ReplayStatusBean built from the target time.
            VMPClient.playVod(session, mParam.getPlayTask(), new ReplayStatusBean(mParam.getPlayTime(), 104));
        }
        catch (Exception e)
        {
            // The exception message is taken as a numeric error code; a message that is null or
            // not a number is reported as 60001.
            tResult.setError(parseErrorCode(e.getMessage(), 60001L));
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
            // The listener gets only the error code and description; no replay state is passed on.
            mResultListener.onDragReplayResult(new ErrorInfo(result.getError(), result.getErrorDesc()));
            super.onPostExecute(result);
        }
    }
}
