package com.lanvitia.imos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnQueryReplayPositionListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.imos.service.DownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * queryVideoInfo and queryAndReplay are empty. The download methods work on the replays that
 * DownloadService (the context given) opened for its camera's records: times are in seconds.
 */
public class ReplayUtil {
    private Context mContext;

    public ReplayUtil() {
    }

    public ReplayUtil(Context context, CameraUtils cameraUtils) {
        mContext = context;
    }

    // the device of the camera being downloaded, null when not made by DownloadService
    private ServiceManager getServiceManager() {
        if (mContext instanceof DownloadService && ((DownloadService) mContext).getmCameraInfo() != null) {
            return ServiceManager.get(((DownloadService) mContext).getmCameraInfo().getParent());
        }
        return null;
    }

    public void queryVideoInfo(ArrayList<Object> objects, Handler v3xBackValue) {

    }

    public void queryAndReplay(AirimosCamera camera, String date, String timeValue) {

    }

    public int getTotalDownLoadTime(List<RecordInfo> mRecordInfoList) {
        int total = 0;
        if (mRecordInfoList != null) {
            for (RecordInfo record : mRecordInfoList) {
                total += (int) ((record.getEndTimestamp() - record.getBeginTimestamp()) / 1000);
            }
        }
        return total;
    }

    // task id and play session are the same string for Thrift; VMP finds its task by the id
    public void stopReplay(String taskId) {
        ServiceManager serviceManager = getServiceManager();
        if (serviceManager != null) {
            serviceManager.stopReplay(new PlayTaskInfo(taskId, taskId), null);
        }
    }

    /**
     * Asks each replay (the i-th task plays the i-th record) for its position and sends the
     * seconds reached, summed over the records, to the handler: what = 0, arg1 = i, obj = Integer.
     */
    public void getDownLoadedTime(final List<RecordInfo> mRecordInfoList, ArrayList<PlayTaskInfo> mPlayTaskList,
            final Handler mGetDownloadProgressHandler, final int i) {
        ServiceManager serviceManager = getServiceManager();
        if (serviceManager == null || mRecordInfoList == null || mPlayTaskList == null
                || mGetDownloadProgressHandler == null) {
            return;
        }
        final int count = Math.min(mRecordInfoList.size(), mPlayTaskList.size());
        final int[] answers = new int[1];
        final int[] seconds = new int[1];
        for (int n = 0; n < count; n++) {
            final RecordInfo record = mRecordInfoList.get(n);
            serviceManager.queryReplayPosition(mPlayTaskList.get(n), new OnQueryReplayPositionListener() {
                @Override
                public void onQueryReplayPositionResult(ErrorInfo errorInfo, String pos) {
                    if (errorInfo.isSuccessful() && pos != null && !pos.isEmpty()) {
                        long reached = Math.min(Math.max(DateTimeUtil.str2ts(pos), record.getBeginTimestamp()),
                                record.getEndTimestamp());
                        seconds[0] += (int) ((reached - record.getBeginTimestamp()) / 1000);
                    }
                    if (++answers[0] == count) {
                        Message message = mGetDownloadProgressHandler.obtainMessage(0, i, 0,
                                Integer.valueOf(seconds[0]));
                        mGetDownloadProgressHandler.sendMessage(message);
                    }
                }
            });
        }
    }
}
