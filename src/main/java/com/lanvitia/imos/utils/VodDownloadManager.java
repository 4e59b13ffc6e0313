/*
 * Downloads one recording as several parallel socket transfers, one per play session, and later
 * joins the parts into a single .ts file. download starts the tasks and stores them in the static
 * mTaskMap under the output name. stopDownload halts them but keeps the entry. complete halts
 * them, removes the entry and appends each part, in list order, to the final file on a background
 * thread. All three read the shared mDownloadDir.
 */
package com.lanvitia.imos.utils;

import android.os.Environment;

import com.lanvitia.airimos.bean.PlayTaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VodDownloadManager {
	public static HashMap<String, List<VodDownloadTask>> mTaskMap = new HashMap<String, List<VodDownloadTask>>();
	/**
	 * Read when each task is created and again in complete, so changing it in between puts the
	 * joined file in a different folder from its parts.
	 */
	public static String mDownloadDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static void setDownloadDir(String downloadDir) {
		VodDownloadManager.mDownloadDir = downloadDir;
	}

	public static void download(String iip, int iport, ArrayList<PlayTaskInfo> taskList, String outPutFileName) {
		List<VodDownloadTask> downLoadList = new ArrayList<VodDownloadTask>();
		int i = 1;
		for (PlayTaskInfo info : taskList) {
			// Parts are numbered from 1: the output name clip with three sessions gives clip_1.ts,
			// clip_2.ts and clip_3.ts.
			VodDownloadTask task = new VodDownloadTask(VodDownloadManager.mDownloadDir, outPutFileName + "_" + i + ".ts");
			task.start(iip, iport, info.getPlaySession());
			downLoadList.add(task);
			i++;
		}
		// A second download under the same name replaces the stored list, so stopDownload and
		// complete can no longer reach the earlier tasks.
		VodDownloadManager.mTaskMap.put(outPutFileName, downLoadList);
	}

	public static void stopDownload(String outFileName) {
		if (VodDownloadManager.mTaskMap.containsKey(outFileName)) {
			List<VodDownloadTask> downLoadList = VodDownloadManager.mTaskMap.get(outFileName);
			for (VodDownloadTask vodDownloadTask : downLoadList) {
				vodDownloadTask.stop();
			}
		}
	}

	public static void complete(final String filename) {
		if (!VodDownloadManager.mTaskMap.containsKey(filename)) {
			System.out.println("!mTaskMap.containsKey(filename)");
			return;
		}
		System.out.println("complete(final String filename)" + filename);
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					FileOutputStream outStream = new FileOutputStream(new File(VodDownloadManager.mDownloadDir + "/" + filename + ".ts"));
					List<VodDownloadTask> downLoadList = VodDownloadManager.mTaskMap.get(filename);

					System.out.println("downloadList.size() " + downLoadList.size());
					VodDownloadManager.mTaskMap.remove(filename);
					for (VodDownloadTask task : downLoadList) {
						System.out.println("=====VodDownloadTask task : downloadList====");
						// stop blocks until the part's thread has closed its file, so the copy
						// below reads a finished part.
						task.stop();
						File f = new File(task.getFilePath());
						System.out.println("task.getFilePath() ===== " + task.getFilePath());
						FileInputStream instream = new FileInputStream(f);

						byte[] buffer = new byte[1024];
						int i = 0;
						while ((i = instream.read(buffer)) > 0) {
							outStream.write(buffer, 0, i);
							outStream.flush();
						}
						instream.close();
						// A part is deleted only after its bytes are copied; an exception ends the
						// join and leaves the remaining parts on disk.
						SystemExt.delete(task.getFilePath());
					}
					outStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}
}
