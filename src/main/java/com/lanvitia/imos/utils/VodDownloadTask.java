/*
 * Streams one session from a server into a local file over a raw socket. start records the server,
 * port and session and launches VodDownloadThread. The thread sends the session bytes, then copies
 * whatever the socket returns into mStorageDir/mFileName until mTaskStarted is cleared. stop
 * clears that flag and waits for mTaskStoped, and these two fields are the only handshake between
 * the caller and the thread.
 */
package com.lanvitia.imos.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class VodDownloadTask {
	private String mServer;
	private int mPort;
	private String mSession;
	private Boolean mTaskStarted = false;
	private Boolean mTaskStoped = false;
	private Socket mSocket;
	private String mStorageDir;
	private String mFileName;

	public VodDownloadTask(String path, String filename) {
		mStorageDir = path;
		mFileName = filename;
	}

	@Override
	protected void finalize() throws Throwable {
		if (mSocket.isConnected())
			mSocket.close();
		super.finalize();
	}

	public String getFilePath() {
		return mStorageDir + "/" + mFileName;
	}

	public void start(String iip, int iport, String session) {
		mServer = iip;
		mPort = iport;
		mSession = session;
		mTaskStarted = true;
		mTaskStoped = false;
		VodDownloadThread t = new VodDownloadThread();
		t.start();
	}

	/**
	 * Polls every 200 ms until the thread sets mTaskStoped. Every exit from run sets it,
	 * connection and file errors included, so stop returns once a started thread ends.
	 */
	public void stop() {
		mTaskStarted = false;
		while (!mTaskStoped) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {

			}
		}
	}

	public class VodDownloadThread extends Thread {

		@Override
		public void run() {
			try {
				mSocket = new Socket(InetAddress.getByName(mServer), mPort);
				OutputStream outputStream = mSocket.getOutputStream();
				// The session string is the whole request, sent in the platform's default charset.
				outputStream.write(mSession.getBytes());
			} catch (Exception ex) {
				ex.printStackTrace();
				mTaskStoped = true;
				return;
			}

			InputStream fileStream;
			try {
				fileStream = mSocket.getInputStream();
			} catch (Exception ex) {
				ex.printStackTrace();
				mTaskStoped = true;
				return;
			}
			File f = new File(mStorageDir, mFileName);
			FileOutputStream outStream;
			try {
				File storageDir = new File(mStorageDir);
				// mkdir creates only the last folder level. The stream below opens the file
				// truncated, so restarting a task overwrites its part.
				if (!storageDir.exists()) {
					storageDir.mkdir();
				}

				if (!f.exists())
					f.createNewFile();
				outStream = new FileOutputStream(f);
			} catch (Exception ex) {
				ex.printStackTrace();
				mTaskStoped = true;
				return;
			}

			byte[] buffer = new byte[1024];
			int i = 0;

			// The flag is checked only between reads, so stop waits until a blocking read returns.
			// After the server closes the stream, read returns -1 and nothing is written, and the
			// loop keeps running until stop is called.
			while (mTaskStarted) {
				try {
					i = fileStream.read(buffer);
					if (i > 0) {
						outStream.write(buffer, 0, i);
						outStream.flush();
					}
				} catch (Exception ex) {

				}
			}

			try {
				outStream.close();
				mSocket.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			mTaskStoped = true;
			super.run();
		}
	}
}
