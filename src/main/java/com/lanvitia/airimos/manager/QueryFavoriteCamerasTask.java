/*
 * Fetches one page of favourite cameras for a device over a Thrift socket and hands them to a
 * listener. doInBackground builds a QueryPageInfo from the query condition and looks up the
 * session that SessionManager keeps under the device key. It then calls getFavouriteCameras and
 * turns each CameraInfo into an AirimosCamera whose parent is that key. Failures are written into
 * the TaskResult as codes instead of being thrown, and onPostExecute passes the code, description
 * and list to the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnQueryFavoriteCamerasListener;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.CameraInfo;
import com.lanvitia.airimos.protocol.QueryPageInfo;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

/**
 * 查询收藏摄像机任务
 */
class QueryFavoriteCamerasTask extends BaseTask {
	/**
	 * Paging condition, replaced by a default in doInBackground when it is null.
	 */
	private QueryCondition mCond = null;
	private OnQueryFavoriteCamerasListener mResultListener = null;
	/**
	 * Key used both to find the session and as the parent of every returned camera.
	 */
	private String mDeviceUnique = null;

	public QueryFavoriteCamerasTask(String deviceID, QueryCondition c, OnQueryFavoriteCamerasListener or) {
		this.mResultListener = or;
		this.mCond = c;
		this.mDeviceUnique = deviceID;
	}

	/**
	 * Ensures mCond is non-null, so the three getter calls below cannot fail on a missing
	 * condition.
	 */
	@Override
	protected TaskResult doInBackground(Void... arg0) {
		// 参数错误
		if (mCond == null) {
			// 赋予默认值
			mCond = new QueryCondition(0, 200, false);
		}

		TaskResult result = new TaskResult();
		TTransport imosTransport = null;
		QueryPageInfo qp = new QueryPageInfo();
		qp.setOffset(mCond.getOffset());
		qp.setLimit(mCond.getLimit());
		qp.setIsSub(mCond.getIsQuerySub());

		try {
			// 获取对象
			AirimosSession session = SessionManager.get(mDeviceUnique);

			// Without a stored session there is no server or user session to call with, so the
			// generic 60001 code is returned before any socket is opened.
			if (session == null) {
				result.setError(60001L);
				return result;
			}

			// The third argument is the socket timeout in milliseconds, so 30000 means 30 seconds.
			imosTransport = new TSocket(session.getServer(), session.getServicePort(), 30000);
			TBinaryProtocol imosProtocol = new TBinaryProtocol(imosTransport);
			imos.Client imosClient = new imos.Client(imosProtocol);
			imosTransport.open();

			List<CameraInfo> cams = imosClient.getFavouriteCameras(session.getUserSession(), qp);

			// A null list leaves the result object unset, so the listener then receives null
			// rather than an empty list.
			if (cams != null) {
				int nCount = cams.size();
				List<AirimosCamera> carmList = new ArrayList<AirimosCamera>();
				AirimosCamera camInf = null;
				CameraInfo ci = null;
				for (int i = 0; i < nCount; i++) {
					ci = cams.get(i);
					camInf = new AirimosCamera();
					camInf.setCode(ci.getCameraCode());
					camInf.setName(ci.getCameraName());
					camInf.setType(ci.getCameraType());
					camInf.setParent(mDeviceUnique);
					camInf.setOnline(ci.isIsOnline());
					carmList.add(camInf);
				}
				result.setResultObj(carmList);
			}
		} catch (AirException e) {
			result.setError(e.getErrorCode());
			result.setErrorDesc(e.getErrorMessage());
			e.printStackTrace();
		} catch (TException e) {
			result.setError(60001L);
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early return, and closes the socket only if it was
			// created and opened.
			if (null != imosTransport && imosTransport.isOpen()) {
				imosTransport.close();
				imosTransport = null;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		// 参数错误
		if (result == null || mResultListener == null)
			return;

		// 回调(带参方式)
		mResultListener.onQueryFavoriteCamerasResult(new ErrorInfo(result.getError(), result.getErrorDesc()),
				(List<AirimosCamera>) result.getResultObj());
		// The listener is called before the base class's own post-execute handling.
		super.onPostExecute(result);
	}
}
