/*
 * Shows a temporary result prompt inside a scroll view that the user cannot scroll. setSmoothEvent
 * posts a message, and the handler appends an inflated prompt to the inner layout and scrolls down
 * one view height to reveal it. Three seconds later it scrolls back to the top and removes the
 * prompt. Each step runs as a chained handler message, and the steps share the snatch flag, the
 * counter and the measured height.
 */
package com.lanvitia.imos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvitia.imos.Interface.PlaySnatchCallBackListener;
import com.lanvitia.imos.listeners.RePlayToolBarOnclickListener;
import com.lanvitia.imos.resale.R;

public class MFSroView extends ScrollView{
	
	/**
	 * Last non-zero view height. Each prompt is sized to it, so scroll offsets of one or two
	 * heights land exactly on a prompt.
	 */
	private int mHeight;
	/**
	 * Prompts shown since the last reset. At 0 the next prompt is scrolled to at one height; above
	 * 0 it is scrolled to at two heights and the older prompt is dropped.
	 */
	private int mSnatchChildCount = 0;
	private LayoutInflater mLayoutInflater = null;
	private LinearLayout mHLinearLayout = null;
	private  boolean mIsSuccess;
	private  String mImgPath = null;
	/**
	 * True from the moment a prompt is added until its reset runs.
	 */
	private boolean mIsSnatched ;
	private RePlayToolBarOnclickListener mRePlayToolBarOnclickListener;
	public LinearLayout getmHLinearLayout() {
		return mHLinearLayout;
	}

	public void setmHLinearLayout(LinearLayout mHLinearLayout) {
		this.mHLinearLayout = mHLinearLayout;
	}

	public RePlayToolBarOnclickListener getmRePlayToolBarOnclickListener() {
		return mRePlayToolBarOnclickListener;
	}

	public void setmRePlayToolBarOnclickListener(
			RePlayToolBarOnclickListener mRePlayToolBarOnclickListener) {
		this.mRePlayToolBarOnclickListener = mRePlayToolBarOnclickListener;
	}

	// 0: reset and scroll back, 1: append prompt view, 2: scroll to prompt, 3/4: remove old prompt
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mIsSnatched = false;
				mSnatchChildCount = 0;
				MFSroView.this.smoothScrollTo(0, 0);
				// Removal of the child at index 1 runs 100 ms later, after the scroll back has
				// begun.
				handler.sendEmptyMessageDelayed(3, 100);
				break;
			case 1:
			if(mHLinearLayout != null){
				if(mIsSnatched){
					// A new prompt arriving while one is shown cancels the pending reset, so case
					// 2 restarts the three-second timer from the newest prompt.
					handler.removeMessages(0);
				}
				mIsSnatched = true;
				
				View view = _getView(mIsSuccess);
				mHLinearLayout.removeView(view);
				mHLinearLayout.addView(view);
				// Scrolling waits 100 ms so the added view has been laid out and its scroll target
				// exists.
				handler.sendEmptyMessageDelayed(2, 100);
			}
				break;
			case 2:
				handler.sendEmptyMessageDelayed(0, 3000);
				// Example: a first prompt with count 0 scrolls to mHeight and sets count to 1. A
				// second prompt before the reset scrolls to 2 * mHeight, then case 4 removes the
				// older prompt at index 1.
				if(mSnatchChildCount > 0){
					MFSroView.this.smoothScrollTo(0, mHeight * 2);
					handler.sendEmptyMessageDelayed(4, 100);
				}else{
					MFSroView.this.smoothScrollTo(0, mHeight);
					mSnatchChildCount ++;
				}
					
				
				break;
				
			case 3:

				if(mHLinearLayout.getChildCount() > 1 ){
					mHLinearLayout.removeViewAt(1);
				}
				break;
			case 4:
				mHLinearLayout.removeViewAt(1);
				break;
			default:
				break;
			}
				
			
		}
		
	}; 
	public MFSroView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		mIsSnatched = false;
	}
	/**
	 * Intercepting nothing here while consuming every touch in onTouchEvent keeps the user from
	 * scrolling, so only the handler moves the view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// If no layout was set, the first child becomes the prompt container on the first measure.
		if(mHLinearLayout == null && getChildCount() > 0){
			mHLinearLayout = (LinearLayout)getChildAt(0);
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero heights are ignored, so a collapsed view does not size prompts to nothing.
		if(mHeight != h && h > 0) {
			mHeight = h;
		}
	}

	
	/**
	 * mIsSuccess is read only when case 1 runs, so a second call made before then changes the text
	 * of the pending prompt.
	 */
	public void setSmoothEvent( String imgpath, boolean issuccess) {		
		mImgPath = imgpath;
		mIsSuccess = issuccess;
		handler.sendEmptyMessage(1);
	}
	

	
	/**
	 * Clears all pending messages so no scroll or removal runs after teardown.
	 */
	public void destroy(){
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		mLayoutInflater = null;
	}
	
	
	private View _getView(boolean issuccess){
		// Inflated without attaching, because case 1 adds it to the inner layout. Its height is
		// set to match the viewport.
		View view = mLayoutInflater.inflate(R.layout.replay_snatch_prompt_land, this, false);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
		view.setLayoutParams(ll);
		TextView snatchTxt = (TextView) view
				.findViewById(R.id.replay_snatch_result_txt_land);
		ImageButton snatchBtn = (ImageButton)view.findViewById(R.id.snapshotButton_land);
		snatchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the prompt appears still
				// receives clicks.
				if(mPlaySnatchCallBackListener != null){
					mPlaySnatchCallBackListener.onSnatchListener();
				}
			}
		});
		if (issuccess) {
			snatchTxt.setText(getContext().getString(
					R.string.replay_snatch_success_land));
		} else {
			snatchTxt
					.setText(getContext().getString(R.string.replay_snatch_fail_land));
		}
		
		
		return view;
	}
	
	private PlaySnatchCallBackListener mPlaySnatchCallBackListener = null;
	public void setPlaySnatchCallBackListener(PlaySnatchCallBackListener l){
		this.mPlaySnatchCallBackListener = l;
	}
}
