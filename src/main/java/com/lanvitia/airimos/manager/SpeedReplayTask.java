/*
 * Asks the server to change the playback speed of a running replay and reports the outcome to a
 * listener. doWithThrift sends a speedReplay call for the play task over a new binary socket.
 * doWithVMP passes the play time and speed to the VMP client's playVod instead. Either path fills
 * a TaskResult with an error code and description, which onPostExecute wraps in an ErrorInfo for
 * the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.listener.OnSpeedReplayListener;
import com.lanvitia.airimos.parameter.SpeedReplayParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.ReplayStatusBean;
import com.lanvitia.imos.jni.VMPClient;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class SpeedReplayTask extends BaseTask {
	private OnSpeedReplayListener mResultListener = null;
	private SpeedReplayParam mParam;
	private String mDeviceUnique;

	/**
	 * The device category is read from ServiceManager before any field is set, so a device that
	 * get does not find makes the constructor throw a NullPointerException.
	 */
	public SpeedReplayTask(String deviceUnique, SpeedReplayParam param, OnSpeedReplayListener listener) {
		super(ServiceManager.get(deviceUnique).getDeviceCategory());
		this.mResultListener = listener;
		this.mParam = param;
		this.mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		TaskResult ret = null;
		// A null parameter gives a null result, and onPostExecute then returns without calling the
		// listener.
		if (mParam == null) {
			return null;
		}
		ret = new TaskResult();
		TTransport transport = null;
		try
		{
			AirimosSession session = SessionManager.get(mDeviceUnique);
			// Without a session no socket is opened; the finally block still runs but finds a null
			// transport.
			if (session == null) {
				ret.setError(60001L);
				return ret;
			}
			// The timeout is in milliseconds, so 1000 * 15 gives 15 seconds.
			transport = new TSocket(session.getServer(), session.getServicePort(), 1000 * 15);
			TBinaryProtocol protocol = new TBinaryProtocol(transport);
			imos.Client client = new imos.Client(protocol);
			transport.open();
			client.speedReplay(session.getUserSession(), mParam.getPlayTask().getPlayTaskId(), mParam.getPlaySpeed());
		}
		catch (AirException ex) {
			// Server-side errors carry their own code and message; transport failures below only
			// get 60001, with no description.
			ret.setError(ex.getErrorCode());
			ret.setErrorDesc(ex.getErrorMessage());
			ex.printStackTrace();
		}
		catch (TException ex) {
			ret.setError(60001L);
			ex.printStackTrace();
		}
		finally {
			if ((transport != null) && (transport.isOpen())) {
				transport.close();
			}
		}
		return ret;
	}

	protected TaskResult doWithVMP() {
		TaskResult ret = new TaskResult();
		try {
			AirimosSession session = SessionManager.get(mDeviceUnique);
			// The play time goes to playVod together with the new speed.
			ReplayStatusBean bean = new ReplayStatusBean(mParam.getPlayTime(), mParam.getPlaySpeed());
			VMPClient.playVod(session, mParam.getPlayTask(), bean);
		} catch (Exception ex) {
			// A numeric exception message is taken as the error code; any other message, or none,
			// reports 60001.
			ret.setError(parseErrorCode(ex.getMessage(), 60001L));
			ret.setErrorDesc(ex.getMessage());
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Only the error info reaches the listener, since a speed change has no result object.
	 */
	protected void onPostExecute(TaskResult result) {
		if ((result == null) || (this.mResultListener == null)) {
			return;
		}
		ErrorInfo err = new ErrorInfo(result.getError(), result.getErrorDesc());
		this.mResultListener.onSpeedReplayResult(err);
		super.onPostExecute(result);
	}
}
