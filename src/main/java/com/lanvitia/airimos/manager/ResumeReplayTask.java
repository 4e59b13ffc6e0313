/*
 * Resumes a paused replay on one device and reports only an error code and description to a
 * listener. Over Thrift it opens a socket from the stored session and calls playReplay with the
 * play task's session. Over VMP it calls the native playVod with the play task and a status bean
 * of type 101. Both paths return a non-null TaskResult, so onPostExecute reaches the listener
 * whenever one is set.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnResumeReplayListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.ReplayStatusBean;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class ResumeReplayTask extends BaseTask {
	private OnResumeReplayListener mResultListener = null;
	private PlayTaskInfo mPlayTask;
	private String mDeviceUnique;

	public ResumeReplayTask(String deviceUnique, PlayTaskInfo playTask,
			OnResumeReplayListener listener) {
		// The category comes from ServiceManager.get, which creates a manager with the default
		// category if the key is new.
		super(ServiceManager.get(deviceUnique).getDeviceCategory());
		mResultListener = listener;
		mPlayTask = playTask;
		mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		try {
			TaskResult result = new TaskResult();
			boolean isTransOpened = false;
			TTransport transport = null;

			try {
				AirimosSession imosSession = SessionManager.get(mDeviceUnique);
				// With no stored session no socket is opened, and the same code as a transport
				// failure is returned.
				if (imosSession == null) {
					result.setError(60001L);
					return result;
				}
				// The socket timeout is 15 seconds, half of what the resource query allows.
				transport = new TSocket(imosSession.getServer(),
						imosSession.getServicePort(),
						15000);
				TBinaryProtocol protocol = new TBinaryProtocol(transport);
				imos.Client imosClient = new imos.Client(protocol);

				transport.open();
				// The flag is set only once open has succeeded, so the finally block never closes
				// a socket that failed to open.
				isTransOpened = true;

				imosClient.playReplay(imosSession.getUserSession(),
						mPlayTask.getPlaySession());				
			} catch (AirException e) {
				// A server-side error keeps the server's code and message, while any other Thrift
				// failure gets the fixed code with no description.
				result.setError(e.getErrorCode());
				result.setErrorDesc(e.getErrorMessage());
				e.printStackTrace();
			} catch (TException e) {
				result.setError(60001L);
				e.printStackTrace();
			} finally {
				if (isTransOpened) {
					if (transport.isOpen()) {
						transport.close();
					}
				}
			}

			return result;
		} finally {

		}
	}

	@Override
	protected TaskResult doWithVMP() {
		TaskResult result = new TaskResult();
		
		try {
			// The session is passed to the native call as found, without the null check the Thrift
			// path makes.
			AirimosSession imosSession = SessionManager.get(mDeviceUnique);

		    int type = 101;
		    ReplayStatusBean bean = new ReplayStatusBean("", type);
			VMPClient.playVod(imosSession, mPlayTask, bean);
		} catch (Exception e) {
			// The exception message is expected to be a numeric code. A non-numeric or null
			// message is reported with the generic error code instead.
			result.setError(parseErrorCode(e.getMessage(), 60001L));
			result.setErrorDesc(e.getMessage());
			e.printStackTrace();
		} 
		
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (result == null) {
			return;
		}

		if (mResultListener != null) {
			// The listener gets only an ErrorInfo; super.onPostExecute runs only when a listener
			// is set.
			mResultListener.onResumeReplayResult(new ErrorInfo(result.getError(),
					result.getErrorDesc()));
			super.onPostExecute(result);
		}
	}
}
