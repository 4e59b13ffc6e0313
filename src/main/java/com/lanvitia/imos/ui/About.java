package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.Const;
import com.lanvitia.imos.utils.MultiMailsender;
import com.lanvitia.imos.utils.NetworkUtil;
import com.lanvitia.imos.utils.SendMailTool;

import java.io.File;
import java.util.ArrayList;

public class About extends Base {
	
	/**
	 * Message codes for handler, which appends each code's own digit to the alpha text: 0 failed,
	 * 1 sent, 2 no crash log, 3 no network.
	 */
	private static final int ABOUT_SEND_MAIL_FAIL = 0 ;    // 发送邮件失败
	private static final int ABOUT_SEND_MAIL_SUCC = 1 ;    // 发送邮件成功
	private static final int ABOUT_FILE_NO        = 2 ;    // 没有崩溃日志文件
	private static final int ABOUT_NETWORK_NO_CONNECT = 3 ;// 没有网络连接
	
	private Context      mContext            = null;
	private ImageView    mLanvitiaImg         = null;
	private TextView     mAlphaVersionTV     = null;
	private TextView     mCopyRightTV        = null;
	/**
	 * Flipped by the logo long press together with the alpha text's visibility, and checked by
	 * both send handlers before any mail is sent.
	 */
	private boolean      mIsCanSend          = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		mIsCanSend  = false;
		mContext    = this;
		
		mLanvitiaImg     = (ImageView) findViewById(R.id.lanvitia);
		mAlphaVersionTV = (TextView)findViewById(R.id.alpha_version);
		mCopyRightTV    = (TextView)findViewById(R.id.copyrightText);
		
		mLanvitiaImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mAlphaVersionTV.getVisibility() == View.GONE) {
					mIsCanSend = true;
					mAlphaVersionTV.setVisibility(View.VISIBLE);
				} else {
					mIsCanSend = false;
					mAlphaVersionTV.setVisibility(View.GONE);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		mCopyRightTV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mIsCanSend) {
					_sendEMail(null);
				}
				return false;
			}
		});
		
		mAlphaVersionTV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//Makesure send email in mIsCanSend
				if (mIsCanSend) {
					_sendEMail(null);
				}
				return false;
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ABOUT_SEND_MAIL_FAIL:    // 发送失败
			{
				String text = mAlphaVersionTV.getText().toString();
				mAlphaVersionTV.setText(text + " 0");
				break;
			}
			case ABOUT_SEND_MAIL_SUCC:    // 日志发送成功
			{
				String text = mAlphaVersionTV.getText().toString();
				mAlphaVersionTV.setText(text + " 1");
				break;
			}
			case ABOUT_FILE_NO:           // 没有崩溃日志
			{
				String text = mAlphaVersionTV.getText().toString();
				mAlphaVersionTV.setText(text + " 2");
				break;
			}
			case ABOUT_NETWORK_NO_CONNECT:// 网络不通
			{
				String text = mAlphaVersionTV.getText().toString();
				mAlphaVersionTV.setText(text + " 3");
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * A null path falls back to the crash file path from Const, which is what both long-press
	 * handlers pass.
	 */
	private void _sendEMail(String path) {
		String text = mAlphaVersionTV.getText().toString();
		// " 0" is appended before any check, so each attempt adds two digits. For example, "v1"
		// becomes "v1 0" and then "v1 0 1" once the send succeeds.
		mAlphaVersionTV.setText(text + " 0");
		// 网络可用时才发送
		if ((NetworkUtil.isNetworkAvailable(this) != 0)) {
			String filepath;
			if(path != null){
				filepath = path;
			}else{
				filepath = Const.getCrashFilePath(mContext);
			}
			
			final File file = new File(filepath);
			if (file.exists()) {
				// The mail send does network I/O, so it runs on its own thread rather than the UI
				// thread.
				new Thread() {
					@Override
					public void run() {
						super.run();
						// Starts as ABOUT_SEND_MAIL_FAIL, so a false sendResult is reported as a
						// failure.
						int send_status = 0;
						SendMailTool sendMail  = new SendMailTool() ;
						ArrayList<String> files = sendMail.findFilesUnderPath("crash-", file);
						// A null or empty result from the "crash-" search is reported as
						// ABOUT_FILE_NO, the same as a missing path.
						if (files != null && files.size() > 0) {
							MultiMailsender.MultiMailSenderInfo mailInfo = sendMail.getMailInfo(files);
							boolean sendResult = sendMail.sendAttachMail(mailInfo);
							if (sendResult) {
								send_status = ABOUT_SEND_MAIL_SUCC;
							}
							handler.sendEmptyMessage(send_status);
						} else {
							handler.sendEmptyMessage(ABOUT_FILE_NO);
						}
					}
				}.start();
			} else {
				handler.sendEmptyMessage(ABOUT_FILE_NO);
			}
		} else {
			handler.sendEmptyMessage(ABOUT_NETWORK_NO_CONNECT);
		}
	}
	
	/**
	 * Hides the alpha text before finishing.
	 */
	public void backFn(View view) {
		mAlphaVersionTV.setVisibility(View.GONE);
		finish();
	}

}
