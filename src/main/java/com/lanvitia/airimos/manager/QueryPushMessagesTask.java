/*
 * Retrieves push messages for one device over Thrift and reports them to a listener. doWithThrift
 * finds the stored session by the device key, opens a socket to its server and service port, and
 * calls getPushMessages with the user session and the block time. Each PushMessageInfo is copied
 * field by field into an AirimosMessage stamped with the device key. Errors become codes in the
 * TaskResult, and onPostExecute forwards the code, description and list to the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.listener.OnQueryPushMessagesListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.PushMessageInfo;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class QueryPushMessagesTask extends BaseTask {
	private String mDeviceUnique = null;
	private OnQueryPushMessagesListener mResultListener = null;
	/**
	 * Passed unchanged to getPushMessages as its second argument.
	 */
	private int mBlockTime = 0;

	public QueryPushMessagesTask(int deviceCategory, String deviceUnique, int blockTime,
			OnQueryPushMessagesListener listener) {
		// The device category goes to the base class and is not read again in this class.
		super(deviceCategory);

		mResultListener = listener;
		mDeviceUnique = deviceUnique;
		mBlockTime = blockTime;
	}

	@Override
	protected TaskResult doWithThrift() {
		TaskResult result = new TaskResult();
		TTransport imosTransport = null;

		try {
			// 获取对象
			AirimosSession session = SessionManager.get(mDeviceUnique);

			// A missing session yields the generic 60001 code before any socket is opened.
			if (session == null) {
				result.setError(60001L);
				return result;
			}

			// The socket timeout is 30000 ms, that is 30 seconds.
			TSocket tSocket = new TSocket(session.getServer(), session.getServicePort(), 30000);
			imosTransport = tSocket;
			TBinaryProtocol imosProtocol = new TBinaryProtocol(imosTransport);
			imos.Client imosClient = new imos.Client(imosProtocol);
			imosTransport.open();

			List<PushMessageInfo> carms = imosClient.getPushMessages(session.getUserSession(), mBlockTime);

			// When the server returns null, no result object is set and the listener gets a null
			// list; an empty server list still yields an empty result list.
			if (carms != null) {
				int nCount = carms.size();

				List<AirimosMessage> cameraList = new ArrayList<AirimosMessage>();

				PushMessageInfo pmi = null;

				AirimosMessage am = null;
				for (int i = 0; i < nCount; i++) {
					pmi = carms.get(i);
					am = new AirimosMessage();
					am.setType(pmi.getType());
					am.setActiveName(pmi.getActiveName());
					am.setAlarmSrcName(pmi.getAlarmSrcName());
					am.setAlarmEventCode(pmi.getAlarmEventCode());
					am.setAlarmSrcCode(pmi.getAlarmSrcCode());
					am.setAlarmType(pmi.getAlarmType());
					am.setAlarmLevel(pmi.getAlarmLevel());
					am.setAlarmTime(pmi.getAlarmTime());
					am.setAlarmDescription(pmi.getAlarmDescription());
					am.setPlayCameraCode(pmi.getPlayCameraCode());
					// Each message records the device key it was queried with.
					am.setDeviceUnique(mDeviceUnique);
					cameraList.add(am);
				}
				result.setResultObj(cameraList);
			}

		} catch (AirException e) {
			// Server-side errors carry their own code and message, which go into the result.
			result.setError(e.getErrorCode());
			result.setErrorDesc(e.getErrorMessage());
		} catch (TException e) {
			// Transport failures such as a refused connection or a timeout map to the generic
			// 60001 code with no description.
			result.setError(60001L);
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
	protected void onPostExecute(TaskResult result) {
		if (result == null || mResultListener == null)
			return;

		// The cast holds because the result object is either a List<AirimosMessage> or unset.
		mResultListener.onQueryPushMessagesResult(new ErrorInfo(result.getError(), result.getErrorDesc()),
				(List<AirimosMessage>) result.getResultObj());

		super.onPostExecute(result);
	}
}
