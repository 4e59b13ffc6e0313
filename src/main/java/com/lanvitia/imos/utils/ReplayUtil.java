package com.lanvitia.imos.utils;

import android.content.Context;
import android.os.Handler;

import com.lanvitia.airimos.bean.PlayTaskInfo;
import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.airimos.db.AirimosCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is empty, and getTotalDownLoadTime always returns 0.
 */
public class ReplayUtil {
    public ReplayUtil() {
    }

    public ReplayUtil(Context context, CameraUtils cameraUtils) {

    }

    public void queryVideoInfo(ArrayList<Object> objects, Handler v3xBackValue) {

    }

    public void queryAndReplay(AirimosCamera camera, String date, String timeValue) {

    }

    public int getTotalDownLoadTime(List<RecordInfo> mRecordInfoList) {
        return 0;
    }

    public void stopReplay(String taskId) {

    }

    public void getDownLoadedTime(List<RecordInfo> mRecordInfoList, ArrayList<PlayTaskInfo> mPlayTaskList,
            Handler mGetDownloadProgressHandler, int i) {

    }
}
