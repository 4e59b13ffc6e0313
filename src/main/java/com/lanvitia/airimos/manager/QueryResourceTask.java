/*
 * Queries the camera resources of one device and delivers them to a listener as a list of
 * ResourceInfo. The constructor takes the device category from ServiceManager, and each of the
 * three back ends fills a TaskResult. The Thrift path opens a socket from the stored session and
 * calls queryCameras with the caller's paging. The VMP path asks the native client. The IPC SDK
 * path returns a single entry that describes the device itself. onPostExecute passes the error
 * code, the description and the list to the listener.
 */
package com.lanvitia.airimos.manager;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.QueryCondition;
import com.lanvitia.airimos.bean.ResourceInfo;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.exception.NativeException;
import com.lanvitia.airimos.listener.OnQueryResourceListener;
import com.lanvitia.airimos.parameter.QueryResourceParam;
import com.lanvitia.airimos.protocol.AirException;
import com.lanvitia.airimos.protocol.CameraInfo;
import com.lanvitia.airimos.protocol.QueryPageInfo;
import com.lanvitia.airimos.protocol.imos;
import com.lanvitia.airimos.result.TaskResult;
import com.lanvitia.imos.jni.VMPClient;
import com.lanvitia.imos.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

class QueryResourceTask extends BaseTask {
	private QueryResourceParam mParam = null;
	private OnQueryResourceListener mResultListener = null;
	private String mDeviceUnique;

	public QueryResourceTask(String deviceUnique, QueryResourceParam param,
			OnQueryResourceListener listener) {
		// ServiceManager.get creates a manager for an unknown key, so the category passed up is
		// the default of 1 unless it was set earlier.
		super(ServiceManager.get(deviceUnique).getDeviceCategory());
		mResultListener = listener;
		mParam = param;
		mDeviceUnique = deviceUnique;
	}

	@Override
	protected TaskResult doWithThrift() {
		TaskResult result = null;

		try {
			// A missing parameter gives a null result, which onPostExecute ignores, so the
			// listener is not called at all.
			if (null == mParam) {
				return result;
			}
			result = new TaskResult();
			boolean isTransOpened = false;
			TTransport transport = null;

			// Paging comes from the caller's QueryCondition unchanged: offset, limit and the sub
			// flag are copied into the Thrift page object.
			QueryPageInfo qp = new QueryPageInfo();
			QueryCondition qc = mParam.getQueryCondition();
			qp.setOffset(qc.getOffset());
			qp.setLimit(qc.getLimit());
			qp.setIsSub(qc.getIsQuerySub());
			try {
				AirimosSession imosSession = SessionManager.get(mDeviceUnique);
				// Without a stored session no socket is opened, and the result carries the same
				// code used for Thrift transport failures.
				if (imosSession == null) {
					result.setError(60001L);
					return result;
				}
				// The third TSocket argument is the socket timeout in milliseconds, here 30
				// seconds.
				transport = new TSocket(imosSession.getServer(),
						imosSession.getServicePort(), 30000);
				TBinaryProtocol protocol = new TBinaryProtocol(transport);
				imos.Client imosClient = new imos.Client(protocol);

				transport.open();
				// The flag is set only after open succeeds, so the finally block closes only a
				// socket that was actually opened.
				isTransOpened = true;

				List<CameraInfo> list = imosClient.queryCameras(
						imosSession.getUserSession(), mParam.getOrgCode(),
						mParam.getMatchString(), qp);
				// A null list from the server leaves the result object unset, so the listener
				// receives null, while an empty list gives an empty ArrayList.
				if (list != null) {
					int count = list.size();
					ArrayList<ResourceInfo> resourceList = new ArrayList<ResourceInfo>();
					for (int i = 0; i < count; i++) {
						CameraInfo camera = list.get(i);
						ResourceInfo res = new ResourceInfo();
						res.setResCode(camera.getCameraCode());
						res.setResName(camera.getCameraName());
						res.setResType(camera.getResType());
						res.setResSubType(camera.getCameraType());
						res.setIsShared(camera.isIsBeShare());
						res.setIsOnline(camera.isIsOnline());
						resourceList.add(res);
					}

					result.setResultObj(resourceList);
				}
			} catch (AirException e) {
				// Server errors keep the server's own code and message; other Thrift failures get
				// the fixed code and no description.
				result.setError(e.errorCode);
				result.setErrorDesc(e.errorMessage);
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
		TaskResult result = null;
		if (null == mParam) {
			return result;
		}
		result = new TaskResult();

		try {
			AirimosSession imosSession = SessionManager.get(mDeviceUnique);

			ArrayList<ResourceInfo> resList = VMPClient.queryResource(imosSession);
			if (result != null) {
				result.setResultObj(resList.clone());
			}		
		} catch (NativeException e) {
			// The native exception's message is used both as the numeric error code and as the
			// description.
			result.setError(Integer.parseInt(e.getMessage()));
			result.setErrorDesc(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			result.setErrorDesc(e.getMessage());
			e.printStackTrace();
		} 
		
		return result;
	}

	@Override
	protected TaskResult doWithIPCSDK() {
		TaskResult result = new TaskResult();
		
		ResourceInfo cam = new ResourceInfo();
		ArrayList<ResourceInfo> camList = new ArrayList<ResourceInfo>();
		// The device itself becomes the only resource: its code comes from DeviceUtil, the type
		// values are fixed, and online follows the device's login state.
		AirimosDevice dev = DeviceManager.getDevice(mDeviceUnique);
		cam.setResCode(DeviceUtil.getDeviceUnique(dev));
		cam.setResName(dev.getName());
		cam.setResType(1001);
		cam.setResSubType(2);
		cam.setIsOnline(DeviceUtil.isDeviceLogin(dev));
		camList.add(cam);

		result.setResultObj(camList.clone());
		
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (result == null) {
			return;
		}

		if (mResultListener != null) {
			// The cast matches every path here because each stores an ArrayList or nothing;
			// super.onPostExecute runs only when a listener is set.
			mResultListener.onQueryResourceResult(new ErrorInfo(result
					.getError(), result.getErrorDesc()),
					(ArrayList<ResourceInfo>) result.getResultObj());
			super.onPostExecute(result);
		}
	}
}
