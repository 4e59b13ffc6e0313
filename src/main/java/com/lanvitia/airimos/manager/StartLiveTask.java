/*
 * Starts a live stream for a camera and returns a PlayTaskInfo describing it, over one of three
 * back ends. The Thrift path calls startLive and retries once with the opposite stream choice. The
 * VMP path walks down the stream indexes until one opens. The IPC SDK path makes a single attempt.
 * The VMP and IPC paths write the media port, and in some cases the media server, into the shared
 * AirimosSession. onPostExecute passes the error info and play task to the listener.
 */
package com.lanvitia.airimos.manager;

import android.content.Context;
import android.util.Log;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnStartLiveListener;
import com.lanvitia.airimos.parameter.StartLiveParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.airimos.vmp.bean.StartLiveBean;
import com.lanvitia.imos.jni.IPCAgent;
import com.lanvitia.imos.jni.VMPClient;
import com.lanvitia.imos.utils.NetworkUtil;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class StartLiveTask extends BaseTask {
	private static final String TAG = StartLiveTask.class.getSimpleName();
	private OnStartLiveListener mResultListener = null;
	private Context mContext;
	private StartLiveParam mParam;
	private String mDeviceUnique;

	public StartLiveTask(Context context, String deviceUnique, StartLiveParam param, OnStartLiveListener listener) {
		super(ServiceManager.get(deviceUnique).getDeviceCategory());
		this.mContext = context;
		this.mResultListener = listener;
		this.mParam = param;
		this.mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		TaskResult ret = null;
		if (this.mParam == null) {
			return null;
		}
		ret = new TaskResult();
		AirimosSession session = SessionManager.get(this.mDeviceUnique);
		if (session == null) {
			ret.setError(60001L);
			return ret;
		}
		TTransport transport = null;
		imos.Client client = null;
		String playSessionID = null;
		try {
			transport = new TSocket(session.getServer(), session.getServicePort(), 1000 * 15);
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			client = new imos.Client(protocol);
			transport.open();
		} catch (TException ex) {
			ret.setError(60001L);
			ex.printStackTrace();

			return ret;
		}
		try {
			playSessionID = client.startLive(session.getUserSession(), this.mParam.getCameraCode(), this.mParam.getUseSecondStream());
		} catch (Exception ex) {
			try {
				LogUtil.d(TAG, "try to start second stream");
				playSessionID = client.startLive(session.getUserSession(), this.mParam.getCameraCode(),
						!this.mParam.getUseSecondStream());
			} catch (AirException aex) {
				ret.setError(aex.getErrorCode());
				ret.setErrorDesc(aex.getErrorMessage());
				ex.printStackTrace();
			} catch (TException ex2) {
				ret.setError(60001L);
				ex.printStackTrace();
			}
		}
		// Both startLive attempts catch their exceptions, so the close here is reached on every
		// path that gets past the connect.
		if ((transport != null) && (transport.isOpen())) {
			transport.close();
		}
		// A PlayTaskInfo is returned even when both attempts fail, with null session and task IDs
		// next to the error. On success both IDs hold the same returned string.
		PlayTaskInfo ptask = new PlayTaskInfo();
		ptask.setPlaySession(playSessionID);
		ptask.setPlayTaskId(playSessionID);
		ret.setResultObj(ptask);
		return ret;
	}

	protected TaskResult doWithVMP() {
		TaskResult ret = new TaskResult();
		AirimosSession session = SessionManager.get(this.mDeviceUnique);
		if (session == null) {
			// A missing session reports 60003 here, where the Thrift path reports 60001.
			ret.setError(60003L);
			return ret;
		}
		LogUtil.d(TAG, "try start live with VMP " + session.getServer() + ":" + session.getServicePort());
		StartLiveBean bean = new StartLiveBean();
		bean.setResCode(this.mParam.getCameraCode());
		// The second stream starts at index 3, which allows two fallbacks below; the main stream
		// uses index 1, which has none.
		if (this.mParam.getUseSecondStream()) {
			bean.setStreamIndex(3);
		} else {
			bean.setStreamIndex(1);
		}
		// The bean carries this device's address and a free local port, which go to
		// VMPClient.startLive with the request.
		String local_ip = NetworkUtil.getLocalAddress(mContext);
		bean.setLocalIp(local_ip);
		int port = NetworkUtil.getIdlePort();
		LogUtil.d(TAG, "getIdlePort : " + port);
		bean.setLocalPort(port);
		try {
			LogUtil.d(TAG, "try to start stream:" + bean.getStreamIndex());
			PlayTaskInfo taskInfo = VMPClient.startLive(session, bean);
			// Net mode 0 stores the returned media port as the session's live port; the first
			// attempt does not update the media server, while the fallbacks do.
			if (session.getNetMode() == 0) {
				session.setLivePort(taskInfo.getMediaPort());
			}
			ret.setResultObj(taskInfo);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Trace: second stream requested, index 3 fails, index 2 fails, index 1 succeeds, so
			// the result holds the stream-1 task and no error. Only the last failure's message is
			// reported.
			if (bean.getStreamIndex() == 1) {
				ret.setError(parseErrorCode(ex.getMessage(), 60001L));
				ret.setErrorDesc(ex.getMessage());
			} else {
				LogUtil.d(TAG, "try to start second stream");
				try {
					bean.setStreamIndex(2);
					PlayTaskInfo taskInfo = VMPClient.startLive(session, bean);
					if (session.getNetMode() == 0) {
						session.setMediaServer(taskInfo.getMediaServer());
						session.setLivePort(taskInfo.getMediaPort());
					}
					ret.setResultObj(taskInfo);
				} catch (Exception ex1) {
					ex1.printStackTrace();

					LogUtil.d(TAG, "try to start first stream");
					try {
						bean.setStreamIndex(1);
						PlayTaskInfo taskInfo = VMPClient.startLive(session, bean);
						if (session.getNetMode() == 0) {
							session.setMediaServer(taskInfo.getMediaServer());
							session.setLivePort(taskInfo.getMediaPort());
						}
						ret.setResultObj(taskInfo);
					} catch (Exception ex2) {
						ret.setError(parseErrorCode(ex2.getMessage(), 60001L));
						ret.setErrorDesc(ex2.getMessage());
						ex2.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	protected TaskResult doWithIPCSDK() {
		TaskResult ret = new TaskResult();
		try {
			AirimosSession session = SessionManager.get(this.mDeviceUnique);
			StartLiveBean bean = new StartLiveBean();
			bean.setLocalIp(NetworkUtil.getLocalAddress(this.mContext));
			if (this.mParam.getUseSecondStream()) {
				// The IPC SDK numbers streams from 0, so the second stream is 1 here, not 3 as in
				// doWithVMP.
				bean.setStreamIndex(1);
			} else {
				bean.setStreamIndex(0);
			}
			PlayTaskInfo taskInfo = IPCAgent.startLive(session, bean);
			// The media server and port are stored in every net mode, unlike in doWithVMP.
			session.setMediaServer(taskInfo.getMediaServer());
			session.setLivePort(taskInfo.getMediaPort());
			Log.d(TAG, String.format("IPCAgent.startLive(%s, %d, %s)  session(%s,%d)",
                            taskInfo.getMediaServer(), taskInfo.getMediaPort(), taskInfo.getPlaySession(),
                            session.getMediaServer(), session.getLivePort()));
			ret.setResultObj(taskInfo);
		} catch (Exception ex) {
			// The message is parsed as the numeric error code; a missing or non-numeric message
			// gives the generic error code.
			ret.setError(parseErrorCode(ex.getMessage(), 60001L));
			ret.setErrorDesc(ex.getMessage());
			ex.printStackTrace();
		}
		return ret;
	}
	
	protected void onPostExecute(TaskResult result) {
		if ((result == null) || (this.mResultListener == null)) {
			return;
		}
		ErrorInfo err = new ErrorInfo(result.getError(), result.getErrorDesc());
		// A missing result object reaches the listener as null; otherwise it is cast to
		// PlayTaskInfo.
		if (result.getResultObj() != null) {
			this.mResultListener.onStartLiveResult(err, (PlayTaskInfo) result.getResultObj());
		} else {
			this.mResultListener.onStartLiveResult(err, null);
		}
		super.onPostExecute(result);
	}
}
