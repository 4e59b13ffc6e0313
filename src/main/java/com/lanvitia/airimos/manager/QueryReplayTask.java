/*
 * Lists recorded video segments for one camera between a begin and an end time and reports them to
 * a listener as RecordInfo items. doWithThrift runs a paged queryReplay call using the parameter's
 * QueryCondition. doWithVMP passes the camera code and time range to VMPClient without paging.
 * doWithIPCSDK returns an empty list without any remote call. The constructor reads the device
 * category through ServiceManager and passes it to the base class, and onPostExecute forwards the
 * result's code, description and list to the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.listener.OnQueryReplayListener;
import com.lanvitia.airimos.parameter.QueryReplayParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.QueryPageInfo;
import com.lanvitia.airimos.protocol.VideoRecordInfo;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.airimos.vmp.bean.QueryReplayBean;
import com.lanvitia.imos.jni.VMPClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 查询回放录像任务
 */
class QueryReplayTask extends BaseTask {
	/**
	 * Holds the camera code, time range and paging condition; when it is null, both remote paths
	 * return null.
	 */
	private QueryReplayParam mParam = null;
	private OnQueryReplayListener mResultListener = null;
	private String mDeviceUnique = null;

	/**
	 * 构造函数
	 */
	public QueryReplayTask(String deviceUnique, QueryReplayParam p, OnQueryReplayListener l) {
		// ServiceManager must already hold an entry for deviceUnique, because the category is read
		// from it during construction.
		super(ServiceManager.get(deviceUnique).getDeviceCategory());

		mResultListener = l;
		mParam = p;
		mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		// A null result is dropped by onPostExecute, so in this case the listener is never called.
		if (mParam == null) {
			return null;
		}

		TaskResult result = new TaskResult();

		/**
		 * @warning thrift通信(Socket)对象
		 */
		TTransport imosTransport = null;

		try {
			// 获取对象
			AirimosSession session = SessionManager.get(mDeviceUnique);

			if (session == null) {
				result.setError(60001L);
				return result;
			}

			// The socket timeout is 30000 ms, that is 30 seconds.
			imosTransport = new TSocket(session.getServer(), session.getServicePort(), 30000);
			TBinaryProtocol imosProtocol = new TBinaryProtocol(imosTransport);
			imos.Client imosClient = new imos.Client(imosProtocol);
			imosTransport.open();

			QueryPageInfo qp = new QueryPageInfo();
			// The condition is used without a null check, so the parameter must carry one.
			QueryCondition qc = mParam.getQueryCondition();
			qp.setOffset(qc.getOffset());
			qp.setLimit(qc.getLimit());
			qp.setIsSub(qc.getIsQuerySub());

			List<VideoRecordInfo> vris = imosClient.queryReplay(session.getUserSession(), mParam.getCameraCode(),
					mParam.getBeginTime(), mParam.getEndTime(), qp);
			// Each VideoRecordInfo keeps only its begin time, end time and file name, in the order
			// the server returned them.
			if (vris != null) {
				List<RecordInfo> videoList = new ArrayList<RecordInfo>();
				int size = vris.size();
				RecordInfo videoInfo = null;
				for (int i = 0; i < size; i++) {
					videoInfo = new RecordInfo();
					videoInfo.setBeginTime(vris.get(i).getBeginDatetime());
					videoInfo.setEndTime(vris.get(i).getEndDatetime());
					videoInfo.setFileName(vris.get(i).getFilename());
					videoList.add(videoInfo);
				}
				// Set only when the server list is non-null; otherwise the listener receives null.
				result.setResultObj(videoList);
			}

		} catch (AirException e) {
			result.setError(e.getErrorCode());
			result.setErrorDesc(e.getErrorMessage());
			e.printStackTrace();
		} catch (TException e) {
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
		if (mParam == null) {
			return null;
		}

		TaskResult result = new TaskResult();
		try {
			AirimosSession session = SessionManager.get(mDeviceUnique);
			QueryReplayBean replayBean = new QueryReplayBean(mParam.getCameraCode(), mParam.getBeginTime(),
					mParam.getEndTime());
			// VMPClient returns an ArrayList, and its clone is a shallow copy: a separate list
			// object holding the same RecordInfo items.
			ArrayList<RecordInfo> replayList = VMPClient.queryReplay(session, replayBean);
			result.setResultObj(replayList.clone());
		} catch (Exception e) {
			// The exception message is expected to be a numeric code; otherwise the generic
			// communication error code is reported.
			result.setError(parseErrorCode(e.getMessage(), 60001L));
			result.setErrorDesc(e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected TaskResult doWithIPCSDK() {
		// Performs no query and always reports an empty list with no error set.
		TaskResult result = new TaskResult();

		ArrayList<RecordInfo> replayList = new ArrayList<RecordInfo>();
		result.setResultObj(replayList);

		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// 参数错误
		if (result == null || mResultListener == null)
			return;

		// 回调(带参方式)
		mResultListener.onQueryReplayResult(new ErrorInfo(result.getError(), result.getErrorDesc()),
				(List<RecordInfo>) result.getResultObj());
		// The listener is notified before the base class's post-execute handling runs.
		super.onPostExecute(result);
	}
}
