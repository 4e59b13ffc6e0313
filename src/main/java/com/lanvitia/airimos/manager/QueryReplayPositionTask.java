/*
 * Asks for the current playback position of a replay session and returns it as a string. The
 * constructor reads the device category through ServiceManager and passes it to the base class.
 * doWithThrift calls getReplayPos with the user session and the task's play session. doWithVMP
 * instead reads a ReplayStatusBean through VMPClient and keeps its play time string. Both paths
 * record failures as codes in the TaskResult, and onPostExecute hands the error info and the
 * position string to the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.listener.OnQueryReplayPositionListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.ReplayStatusBean;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class QueryReplayPositionTask extends BaseTask {
	/**
	 * Supplies the play session for the Thrift call and is passed whole to VMPClient.
	 */
	private PlayTaskInfo mPlayTask = null;
	private OnQueryReplayPositionListener mResultListener = null;
	private String mDeviceUnique = null;

	public QueryReplayPositionTask(String deviceUnique, PlayTaskInfo task, OnQueryReplayPositionListener listener) {
		// ServiceManager must already hold an entry for deviceUnique, because the category is read
		// from it during construction.
		super(ServiceManager.get(deviceUnique).getDeviceCategory());

		mResultListener = listener;
		mPlayTask = task;
		mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		TaskResult result = new TaskResult();

		// thrift通信(Socket)对象
		TTransport imosTransport = null;

		try {
			// 获取对象
			AirimosSession session = SessionManager.get(mDeviceUnique);

			if (session == null) {
				result.setError(60001L);
				return result;
			}

			// Uses a 15000 ms timeout, half of the 30 seconds the list queries use.
			imosTransport = new TSocket(session.getServer(), session.getServicePort(), 15000);
			TBinaryProtocol imosProtocol = new TBinaryProtocol(imosTransport);

			imos.Client imosClient = new imos.Client(imosProtocol);

			imosTransport.open();

			// 远程调用
			String ret = imosClient.getReplayPos(session.getUserSession(), mPlayTask.getPlaySession());

			// 返回结果
			result.setResultObj(ret);
		} catch (AirException e) {
			result.setError(e.getErrorCode());
			result.setErrorDesc(e.getErrorMessage());
			e.printStackTrace();
		} catch (TException e) {
			// Any transport failure is reported with the generic 60001 code.
			result.setError(60001L);
			e.printStackTrace();
		} finally {
			// Closes the socket on every exit path, but only if it was opened.
			if (null != imosTransport && imosTransport.isOpen()) {
				imosTransport.close();
				imosTransport = null;
			}
		}

		return result;
	}

	@Override
	protected TaskResult doWithVMP() {
		TaskResult result = new TaskResult();
		try {
			AirimosSession session = SessionManager.get(mDeviceUnique);
			// The session and play task are handed straight to VMPClient instead of a socket being
			// opened here.
			ReplayStatusBean playStatus = VMPClient.getPlayStatus(session, mPlayTask);
			// Only the play time string from the status bean becomes the result.
			result.setResultObj(playStatus.getPlayTimeString());
		} catch (Exception e) {
			// The VMP client is expected to carry a numeric error code in the exception message; a
			// non-numeric or null message falls back to the generic error code.
			result.setError(parseErrorCode(e.getMessage(), 60001L));
			result.setErrorDesc(e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (result == null || mResultListener == null)
			return;

		// The result object is a String on both success paths, or null after an error.
		mResultListener.onQueryReplayPositionResult(new ErrorInfo(result.getError(), result.getErrorDesc()),
				(String) result.getResultObj());
		super.onPostExecute(result);
	}
}
