/*
 * Opens a recorded video for replay and returns its PlayTaskInfo to a listener. The Thrift path
 * starts the replay from the record's file name and time range, then uses the same connection to
 * seek and set the speed before closing it. The VMP path opens the record with openVod and then
 * starts it with playVod at the requested time and speed. On success the error description carries
 * the record's file name. onPostExecute passes the error info and play task to the listener.
 */
package com.lanvitia.airimos.manager;

import android.content.Context;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnStartReplayListener;
import com.lanvitia.airimos.parameter.StartReplayParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.VideoRecordInfo;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.OpenVodBean;
import com.lanvitia.airimos.vmp.bean.ReplayStatusBean;
import com.lanvitia.imos.jni.VMPClient;
import com.lanvitia.imos.utils.NetworkUtil;
import com.lanvitia.imos.utils.ReplayControlUtil;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class StartReplayTask extends BaseTask {
	private static final String TAG = StartReplayTask.class.getSimpleName();
	private OnStartReplayListener mResultListener = null;
	private Context mContext;
	private StartReplayParam mParam;
	private String mDeviceUnique;

	public StartReplayTask(Context context, String deviceUnique, StartReplayParam param,
			OnStartReplayListener listener) {
		super(ServiceManager.get(deviceUnique).getDeviceCategory());
		this.mContext = context;
		this.mResultListener = listener;
		this.mParam = param;
		this.mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		TaskResult ret = null;
		if (mParam == null) {
			return null;
		}
		ret = new TaskResult();
		TTransport transport = null;
		// It is built before the try, so an exception from reading the record info is not turned
		// into an error code by this method.
		VideoRecordInfo vri = new VideoRecordInfo(mParam.getRecodeInfo().getFileName(),
				mParam.getRecodeInfo().getBeginTime(), mParam.getRecodeInfo().getEndTime());
		try {
			AirimosSession session = SessionManager.get(mDeviceUnique);
			if (session == null) {
				ret.setError(60001L);
				return ret;
			}
			transport = new TSocket(session.getServer(), session.getServicePort(), 1000 * 15);
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			imos.Client client = new imos.Client(protocol);
			transport.open();
			// The returned stream handle serves as both play session and play task ID, and later
			// calls use it too.
			String streamHanle = client.startReplay(session.getUserSession(), mParam.getCameraCode(), vri);
			PlayTaskInfo ptask = new PlayTaskInfo();
			ptask.setPlaySession(streamHanle);
			ptask.setPlayTaskId(streamHanle);
			// Seeking happens only when a date time is given, and the speed changes only when it
			// differs from normal. If either call throws, the replay was already started but no
			// result object is set.
			if (mParam.getDateTime() != null) {
				client.dragReplay(session.getUserSession(), streamHanle, mParam.getDateTime());
			}
			if (mParam.getSpeedValue() != ReplayControlUtil.REPLAY_SPEED_VALUE_NOR) {
				client.speedReplay(session.getUserSession(), streamHanle, mParam.getSpeedValue());
			}
			// On success the description field holds the file name, not an error text.
			ret.setErrorDesc(mParam.getRecodeInfo().getFileName());
			ret.setResultObj(ptask);
		} catch (AirException ex) {
			ret.setError(ex.getErrorCode());
			ret.setErrorDesc(ex.getErrorMessage());
			ex.printStackTrace();
		} catch (TException ex) {
			ret.setError(60001L);
			ex.printStackTrace();
		} finally {
			if ((transport != null) && (transport.isOpen())) {
				transport.close();
			}
		}
		return ret;
	}

	protected TaskResult doWithVMP() {
		TaskResult ret = new TaskResult();
		try {
			AirimosSession session = SessionManager.get(this.mDeviceUnique);
			OpenVodBean vbean = new OpenVodBean();
			vbean.setResCode(mParam.getCameraCode());
			String regPort = NetworkUtil.getLocalAddress(mContext);
			vbean.setLocalIp(regPort);
			vbean.setBeginTime(mParam.getRecodeInfo().getBeginTime());
			vbean.setEndTime(mParam.getRecodeInfo().getEndTime());
			vbean.setFileName(mParam.getRecodeInfo().getFileName());
			PlayTaskInfo taskInfo = VMPClient.openVod(session, vbean);
			// Net mode 0 stores the returned media port as the session's replay port before
			// playback starts.
			if (session.getNetMode() == 0) {
				session.setVodPort(taskInfo.getMediaPort());
			}
			// Unlike the Thrift path, the date time and speed are always sent, even when null or
			// normal.
			VMPClient.playVod(session, taskInfo, new ReplayStatusBean(mParam.getDateTime(), mParam.getSpeedValue()));
			ret.setResultObj(taskInfo);
			ret.setErrorDesc(mParam.getRecodeInfo().getFileName());
		} catch (Exception ex) {
			ret.setError(parseErrorCode(ex.getMessage(), 60001L));
			ret.setErrorDesc(ex.getMessage());
			ex.printStackTrace();
		}
		return ret;
	}

	protected void onPostExecute(TaskResult result) {
		// A null result or listener means nothing is reported, and the base class's onPostExecute
		// is not called either.
		if (result == null || (this.mResultListener == null)) {
			return;
		}
		ErrorInfo err = new ErrorInfo(result.getError(), result.getErrorDesc());
		if (result.getResultObj() != null) {
			this.mResultListener.onStartReplayResult(err, (PlayTaskInfo) result.getResultObj());
		} else {
			this.mResultListener.onStartReplayResult(err, null);
		}
		super.onPostExecute(result);
	}
}
