package com.lanvitia.imos.application;

import android.content.Context;
import android.util.Log;

import com.lanvitia.imos.utils.Const;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler: an uncaught exception is written with its stack trace to a "crash-" file under
 * Const.getCrashFilePath (the files About mails), then handed on to the previous handler.
 */
public class AppException implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "AppException";

	private static final AppException INSTANCE = new AppException();

	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppException()
	{
	}

	public static AppException getInstance()
	{
		return INSTANCE;
	}

	public void init(Context context)
	{
		mContext = context;
		// Saved before replacing it, so the crash still reaches the previous handler, which
		// normally ends the process.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own successor
		if (current != this)
		{
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// The file is written first because the previous handler usually terminates the process.
		saveCrashFile(ex);
		if (mDefaultHandler != null)
		{
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashFile(Throwable ex)
	{
		File dir = new File(Const.getCrashFilePath(mContext));
		// The result is ignored. If the folder cannot be made, FileWriter fails and the error is
		// only logged.
		dir.mkdirs();
		// Names have one-second resolution: two crashes in the same second share a name, and the
		// later overwrites the earlier.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		File file = new File(dir, Const.CRASH_FILE_HEAD + time + ".log");
		try (PrintWriter writer = new PrintWriter(new FileWriter(file)))
		{
			ex.printStackTrace(writer);
		}
		catch (IOException e)
		{
			Log.e(TAG, "cannot write " + file, e);
		}
	}
}
