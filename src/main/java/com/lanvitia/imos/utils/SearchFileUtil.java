/*
 * Finds and describes the app's recorded media on external storage, where videos sit in per-time
 * folders under lanvitia/media/video and snapshots in per-time folders under
 * lanvitia/media/snatch. The listing helpers return folder names or full paths, giving null or an
 * empty list for a missing folder depending on the method. getAllImageFile walks both trees on a
 * background thread, turns each file name into a VideoInfo through getCameraNameAndTime, and posts
 * the video count, image count and combined list to a Handler. The thumbnail helpers look a path
 * up in MediaStore to get its row id, and the delete helpers remove single files or per-time
 * folders.
 */
package com.lanvitia.imos.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers over the app's media tree on external storage, with recorded videos under
 * lanvitia/media/video/<time> and snapshots under lanvitia/media/snatch/<time>.
 */
public class SearchFileUtil {
	// search for the file
	public static ArrayList<String> searchFile(String keyword, File filepath) {
		// The result stays empty when external storage is not mounted or the folder has no
		// entries; listFiles gives null for a missing or unreadable path, and the null check
		// covers that.
		ArrayList<String> result = new ArrayList<String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File[] files = filepath.listFiles();
			if (null != files && files.length > 0) {
				// Logs every child name of the folder before sorting; this loop does not change
				// the result.
				for (int i = 0; i < filepath.list().length; i++) {
					Log.d("filepath.list()", filepath.list()[i]);
				}
				// Sorts in place, oldest first, so matches within one folder come out in that
				// order, and a subfolder's matches are inserted where the subfolder falls in that
				// order.
				SearchFileUtil.bubble(files);
				for (File f : files) {
					if (f.isDirectory()) {
						// when the file that is a folder， determine whether can be read
						if (f.canRead()) {
							// Recurses only into readable subfolders; unreadable ones are skipped
							// silently.
							result.addAll(searchFile(keyword, f));
						}
					} else {
						try {
							// The keyword matches as given or in upper case, as a substring
							// anywhere in the name, so ".jpg" matches "a.jpg" and "a.JPG" but not
							// "a.Jpg".
							if (f.getName().indexOf(keyword) > -1
									|| f.getName().indexOf(keyword.toUpperCase(Locale.
											getDefault())) > -1) {
								result.add(f.getPath());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 查找所有文件夹
	 * 
	 * @param filepath
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> searchFolder(File filepath) {
		// Returns only the names, not the paths, of the immediate subfolders, with no recursion
		// and in the order listFiles gives.
		ArrayList<String> result = new ArrayList<String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File[] files = filepath.listFiles();
			if (null != files && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						result.add(f.getName());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Bubble sort by lastModified ascending, in place and stable, because it swaps only on
	 * strictly greater times; for example, times 30, 10, 20 become 10, 20, 30.
	 */
	public static void bubble(File[] f) {

		for (int i = 0; i < f.length; i++) {
			for (int j = 0; j < f.length - 1 - i; j++) {
				if ((f[j].lastModified() > f[j + 1].lastModified())) {
					File temp = f[j];
					f[j] = f[j + 1];
					f[j + 1] = temp;
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail(Context context, ContentResolver cr, String testVideopath) {

		// The query uses the context's resolver, and the cr argument is used only for the
		// thumbnail fetch below.
		ContentResolver testcr = context.getContentResolver();

		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, };
		// Matches the MediaStore row whose DATA column equals the given absolute path exactly; a
		// path the media store has not indexed yields no row and a null result.
		String whereClause = MediaStore.Video.Media.DATA + " = ?";
		Cursor cursor = testcr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause,
				new String[] { testVideopath }, null);
		Bitmap bitmap = null;
		int _id = 0;
		// No matching row leaves the result null.
		if (cursor == null || cursor.getCount() == 0) {
		} else {
			if (cursor.moveToFirst()) {
				int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);

				// Reads every matching row, so when several rows share the path, the last row's id
				// is the one used.
				do {
					_id = cursor.getInt(_idColumn);

				} while (cursor.moveToNext());
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// If the cursor had rows but moveToFirst failed, _id stays 0 for this lookup.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, _id,
					MediaStore.Video.Thumbnails.MICRO_KIND, options);
		}
		// Closes the cursor whether or not a row was found; the bitmap has already been fetched by
		// then.
		if (cursor != null) {
			cursor.close();
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	public static Bitmap getImageThumbnail(Context context, ContentResolver cr, String testVideopath) {

		ContentResolver testcr = context.getContentResolver();

		// Same lookup as getVideoThumbnail but against the Images table, so the path must point at
		// an indexed image.
		String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,};
		String whereClause = MediaStore.Images.Media.DATA + " = ?";
		Cursor cursor = testcr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, whereClause,
				new String[] { testVideopath }, null);
		Bitmap bitmap = null;
		int _id = 0;
		if (cursor == null || cursor.getCount() == 0) {
		} else {
			if (cursor.moveToFirst()) {
				int _idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				do {
					_id = cursor.getInt(_idColumn);
				} while (cursor.moveToNext());
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, _id,
					MediaStore.Images.Thumbnails.MICRO_KIND, options);
		}
		if (cursor != null) {
			cursor.close();
		}
		return bitmap;
	}

	/**
	 * find the picture of a folder
	 * 
	 * @param time
	 */
	public static ArrayList<String> findImageFile(String time) {
		ArrayList<String> imageLists = new ArrayList<String>();
		String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "snatch" + File.separator + time;
		File imageFile = new File(imagePath);
		// Returns an empty list, never null, for a missing folder, because searchFile starts from
		// an empty list; subfolders are searched too.
		imageLists = searchFile(".jpg", imageFile);
		return imageLists;
	}

	/**
	 * get the picture file name under a folder file
	 * 
	 * @param time
	 */
	public static ArrayList<String> findImageFileList(String time) {
		// Stays null when the folder is missing or empty, unlike findImageFile, which returns an
		// empty list, so callers must check for null.
		ArrayList<String> imageLists = null;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "snatch" + File.separator + time;
		File file = new File(path);
		String[] fileNames = null;// the child file names under an image folder
		boolean isFindOK = false;
		if (file != null) {
			fileNames = file.list();
			if (fileNames != null && fileNames.length != 0) {
				isFindOK = true;
			}
		}
		if (isFindOK) {
			imageLists = new ArrayList<String>();
			for (String s : fileNames) {
				// Adds every child with its full path, with no filtering by extension and no
				// sorting.
				imageLists.add(path + File.separator + s);
			}
		}
		return imageLists;
	}

	/**
	 * find the video file name
	 * 
	 * @param time
	 */
	public static ArrayList<String> findVideoFile(String time) {
		ArrayList<String> videoLists = null;
		// Any exception while building the path or searching is logged, and null is returned;
		// otherwise the result is searchFile's list, which may be empty.
		try {
			String videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "lanvitia" + File.separator + "media" + File.separator + "video" + File.separator + time;
			File videoFile = new File(videopath);
			videoLists = searchFile(".jpg", videoFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoLists;
	}

	/**
	 * get the video file name under a folder file
	 * 
	 * @param time
	 */
	public static ArrayList<String> findVideoFileList(String time) {
		// Same as findImageFileList but over the video tree: null for a missing or empty folder,
		// otherwise the full paths of all children in File.list order.
		ArrayList<String> videoLists = null;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "video" + File.separator + time;
		File file = new File(path);
		String[] files = null;
		boolean isFindOK = false;
		if (file != null) {
			files = file.list();
			if (files != null && files.length != 0) {
				isFindOK = true;
			}
		}
		if (isFindOK) {
			videoLists = new ArrayList<String>();
			for (String s : files) {
				videoLists.add(path + File.separator + s);
			}
		}
		return videoLists;
	}

	/**
	 * get all the video folders under the folder lanvitia/media/video folder
	 */
	public static List<String> getVideoFolder() {
		List<String> videoFolder = null;
		String[] folderList = null;
		try {
			String videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "lanvitia" + File.separator + "media" + File.separator + "video";
			File videoFile = new File(videopath);
			folderList = videoFile.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != folderList) {
			// Arrays.asList gives a fixed-size view backed by the array, so adding or removing
			// through it throws UnsupportedOperationException; null is returned when the folder
			// cannot be listed.
			videoFolder = Arrays.asList(folderList);
		}
		return videoFolder;
	}

	/**
	 * Returns the raw child names of the video root, unsorted, or null when the root cannot be
	 * listed.
	 */
	public static String[] videoFolder() {
		String[] folderList = null;
		try {
			String videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "lanvitia" + File.separator + "media" + File.separator + "video";
			File videoFile = new File(videopath);
			folderList = videoFile.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == folderList) {
			folderList = null;
		}
		return folderList;
	}

	/**
	 * get the image folder lists
	 */
	public static List<String> getImageFolder() {
		// Starts as an empty list, so a missing snatch folder gives an empty result rather than
		// null, unlike getVideoFolder.
		List<String> imageFolder = new ArrayList<String>();
		String[] folderList = null;
		try {
			String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "lanvitia" + File.separator + "media" + File.separator + "snatch";
			File imageFile = new File(imagePath);
			folderList = imageFile.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != folderList) {
			// Lexicographic sort, so "10" comes before "9"; time-named folders sort by time only
			// when their names have equal width.
			Arrays.sort(folderList);
			imageFolder = Arrays.asList(folderList);
		}
		return imageFolder;
	}

	public static String[] imageFolder() {
		String[] folderList = null;
		try {
			String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "lanvitia" + File.separator + "media" + File.separator + "snatch";
			File imageFile = new File(imagePath);
			folderList = imageFile.list();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != folderList) {
			// Sorted the same way as getImageFolder, and null when the folder cannot be listed.
			Arrays.sort(folderList);
		} else {
			folderList = null;
		}
		return folderList;
	}

	/**
	 * prepare video data which includes video address, profile, duration time
	 * and other.
	 */
	private static void getVideoFile(ArrayList<VideoInfo> videoInfoLists) {// get
																			// video
																			// file
		String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "video";
		// Two-level walk in which each child of the video root is treated as a time folder, and
		// each entry inside it becomes one VideoInfo tagged with that folder's name; plain files
		// in the root give null from list() and are skipped.
		File videoFile = new File(videoPath);
		String[] videoList = videoFile.list();// the child file names under the
												// folder video
		for (int i = 0; null != videoList && i < videoList.length; i++) {
			File subfile = new File(videoPath + File.separator + videoList[i]);
			String[] subList = subfile.list();// the child file names under a
												// folder
			for (int j = 0; null != subList && j < subList.length; j++) {
				getVideoInfo(videoInfoLists,
						videoPath + File.separator + videoList[i] + File.separator + subList[j], videoList[i]);
			}
		}
	}

	private static void getVideoFile(ArrayList<VideoInfo> videoInfoLists, String timeFolder) {// get
																								// one
																								// sub
																								// folder
																								// video
																								// file
		String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator

				+ "lanvitia" + File.separator + "media" + File.separator + "video" + File.separator + timeFolder;
		// Reads only the one time folder; a missing folder adds nothing to the list.
		File subfile = new File(videoPath);
		String[] subList = subfile.list();// the child file names under a folder
		if (null != subList) {
			for (int j = 0; j < subList.length; j++) {
				getVideoInfo(videoInfoLists, videoPath + File.separator + subList[j], timeFolder);

			}
		}

	}

	public static void getVideoInfo(ArrayList<VideoInfo> videoInfo, String videoPath, String videoDateTime) {
		VideoInfo vInfo = new VideoInfo();

		// Splits the file name at its last underscore, storing the part before it as the address
		// and formatting the part after it as the time.
		String cameraName = getCameraNameAndTime(new File(videoPath)).get(0);
		vInfo.setVideoAddr(cameraName);
		String fileTime = getCameraNameAndTime(new File(videoPath)).get(1);

		// The time part still carries the extension, for example "1205.mp4", and is passed
		// unchanged to DateTimeTool.formatFileDate.
		String time = DateTimeTool.formatFileDate(fileTime);
		vInfo.setVideoTime(time);
		vInfo.setVideoPath(videoPath);
		vInfo.setVideoDateTime(videoDateTime);
		// true marks the entry as a video, and getImageInfo sets false; the shared list tells the
		// two kinds apart by this flag.
		vInfo.setVideoFile(true);
		videoInfo.add(vInfo);
	}

	private static void getImageFile(ArrayList<VideoInfo> imageLists, String timeFolder) {
		String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "snatch" + File.separator + timeFolder;
		File subfile = new File(imagePath);
		String[] subImageList = subfile.list();// the child file names under a folder
		if (null != subImageList) {
			for (int j = 0; j < subImageList.length; j++) {
				getImageInfo(imageLists, imagePath + File.separator + subImageList[j]);
			}
		}

	}

	private static void getImageFile(ArrayList<VideoInfo> imageLists) {
		String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "snatch";
		File imageFile = new File(imagePath);
		// Same two-level walk as the video version, over the snatch tree.
		String[] imageList = imageFile.list();// the child file names under an
												// image folder

		for (int i = 0; null != imageList && i < imageList.length; i++) {
			File subfile = new File(imagePath + File.separator + imageList[i]);
			String[] subImageList = subfile.list();// the child file names under
													// a folder

			for (int j = 0; null != subImageList && j < subImageList.length; j++) {
				getImageInfo(imageLists,
						imagePath + File.separator + imageList[i] + File.separator + subImageList[j]);

			}
		}
	}

	public static void getImageInfo(ArrayList<VideoInfo> videoInfo, String imagePath) {
		VideoInfo vInfo = new VideoInfo();

		String cameraName = (String) getCameraNameAndTime(new File(imagePath)).get(0);
		vInfo.setVideoAddr(cameraName);
		String fileTime = getCameraNameAndTime(new File(imagePath)).get(1);
		String time = DateTimeTool.formatFileDate(fileTime);
		vInfo.setVideoTime(time);
		// Unlike getVideoInfo, images get no date-time folder name.
		vInfo.setVideoPath(imagePath);
		vInfo.setVideoFile(false);
		videoInfo.add(vInfo);
	}

	public static void getAllImageFile(final Handler mHandler) {
		// The file walk runs on a new thread, and the result reaches the Handler's own thread
		// through sendMessage.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// The message is obtained before the work starts, so the failure path can send it
				// too.
				Message msg = mHandler.obtainMessage();
				try {
					int videoNumber = 0;
					int imageNumber = 0;
					ArrayList<VideoInfo> imageLists = new ArrayList<VideoInfo>();
					// Videos must go in before images, because the video count is the list size
					// after this call and the image count is the growth after the next call; for
					// example, 3 videos and then 5 images give size 8, and 8 - 3 = 5.
					getVideoFile(imageLists);
					videoNumber = imageLists.size();// the number of video
													// files
					getImageFile(imageLists);
					imageNumber = imageLists.size() - videoNumber;// the number
																	// of
																	// snatched
																	// images
					ArrayList<Object> para = new ArrayList<Object>();
					// The receiver reads obj as a list in this order: video count, image count,
					// combined list.
					para.add(videoNumber);
					para.add(imageNumber);
					para.add(imageLists);
					msg.what = 1; // success
					msg.obj = para;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// On failure obj is left unset, so the receiver gets only what = 0.
					msg.what = 0; // fail
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	public static void getAllImageFile(final Handler mHandler, final String time, final View view) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = mHandler.obtainMessage();
				try {
					int videoNumber = 0;
					int imageNumber = 0;
					ArrayList<VideoInfo> imageLists = new ArrayList<VideoInfo>();
					// Reads only the folder named by time, in both trees.
					getVideoFile(imageLists, time);
					videoNumber = imageLists.size();// the number of video
													// files
					getImageFile(imageLists, time);
					imageNumber = imageLists.size() - videoNumber;// the number
																	// of
																	// snatched
																	// images
					ArrayList<Object> para = new ArrayList<Object>();
					para.add(videoNumber);
					para.add(imageNumber);
					para.add(imageLists);
					// The view is handed back as the fourth element and is not touched on this
					// worker thread.
					para.add(view);
					msg.what = 1; // success
					msg.obj = para;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = 0; // no success
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * get the video address and time
	 * 
	 * @param file
	 */
	public static ArrayList<String> getCameraNameAndTime(File file) {
		String fileName = file.getName();
		String pattern = "_";
		// For "Gate_A_1205.mp4" the cut point is the last underscore, giving cameraName "Gate_A"
		// and time "1205.mp4".
		int cutPoint = fileName.lastIndexOf(pattern);
		String time = "";
		String cameraName = "";
		ArrayList<String> list = new ArrayList<String>();
		if (-1 != cutPoint) {
			cameraName = fileName.substring(0, cutPoint);
			time = fileName.substring(cutPoint + 1, fileName.length());
			list.add(cameraName);
			list.add(time);
		} else {
			cameraName = fileName;
			time = fileName;
			list.add(cameraName);
			list.add(time);
		}
		return list;
	}

	/**
	 * delete the video file or image
	 * 
	 * @param pathList
	 */
	public static void deleteFile(ArrayList<String> pathList) {
		for (int i = 0; i < pathList.size(); i++) {
			File file = new File(pathList.get(i));
			// Deletes only existing regular files; directories and missing paths are skipped, and
			// the result of delete is ignored.
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * delete the video folder or image folder
	 * 
	 */
	public static void deleteFolder(String time) {
		String videopath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "video" + File.separator;
		String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "lanvitia" + File.separator + "media" + File.separator + "snatch" + File.separator;
		// The first pass targets the time folder in the video tree, and the second targets it in
		// the snatch tree.
		for (int i = 0; i < 2; i++) {
			String path = null;
			if (i == 0) {
				path = videopath + time;
			} else if (i == 1) {
				path = imagePath + time;
			}
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {
				// File.delete removes a directory only when it is empty, so a folder that still
				// holds files stays in place.
				file.delete();
			}
		}
	}
}
