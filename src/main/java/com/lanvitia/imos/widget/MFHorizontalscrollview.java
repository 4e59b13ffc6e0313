/*
 * Slides a snapshot result page into view and back. setSmoothEvent stores the result and posts
 * message 0x01, which appends a prompt page of width mWidth to the inner LinearLayout. 0x02
 * follows 100 ms later, scrolls to the new page and schedules 0x00 three seconds on. 0x00 scrolls
 * back to the first page, and 0x03 then removes the extra page. If another result arrives while a
 * prompt is showing, the pending return is cancelled, a third page is added and scrolled to at
 * twice the width, and 0x04 removes the older page. User touches never scroll the strip.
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.imos.Interface.PlaySnatchCallBackListener;
import com.lanvitia.imos.listeners.RePlayToolBarOnclickListener;
import com.lanvitia.imos.resale.R;

public class MFHorizontalscrollview extends HorizontalScrollView {

    /**
     * Number of prompt steps since the last return to the first page. At 0, 0x02 scrolls one page
     * width and increments it. Above 0, it scrolls two widths and drops the older page.
     */
    private int mSnatchChildCount = 0;//水平滚动里面当前显示的孩子数

    /**
     * Width of one page in pixels, from setParame. Each prompt page gets this width, and the
     * scroll targets are 0, mWidth and 2×mWidth.
     */
    private int mWidth;//水平滚动要滚动的距离

    private LayoutInflater mLayoutInflater = null;

    /**
     * Holds MF_HORIZONTAL_SCROLLVIEW_PORTRAIT or MF_HORIZONTAL_SCROLLVIEW_LAND. 0x00 hides the
     * strip only in the land case.
     */
    private int mId;//当前子view的id

    private LinearLayout mHLinearLayout = null;

    public static final int MF_HORIZONTAL_SCROLLVIEW_PORTRAIT = 0;

    public static final int MF_HORIZONTAL_SCROLLVIEW_LAND = 1;

    private boolean mIsHSVisible;//当前子view是否隐藏

    private boolean mIsPlay;//当前是否播放

    private String mImgPath = null;

    private boolean mIsSuccess;

    private RePlayToolBarOnclickListener mRePlayToolBarOnclickListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00:
                    mIsSnatched = false;
                    mSnatchChildCount = 0;
                    smoothScrollTo(0, 0);//首先让当前滚动到第一页
                    handler.sendEmptyMessageDelayed(0x03, 100);//移除第二页
                    if (mId == MF_HORIZONTAL_SCROLLVIEW_LAND && !mIsHSVisible) {//当前是横屏，并且当前需要隐藏
                        setVisibility(View.GONE);
                    }
                    break;
                case 0x01:
                    if (mHLinearLayout != null) {
                        // A prompt is already showing, so its pending return (message 0) is
                        // cancelled and the timer restarts from the coming 0x02.
                        if (mIsSnatched) {
                            handler.removeMessages(0);
                        }
                        mIsSnatched = true;
                        View mView = _getView(mIsSuccess);
                        mHLinearLayout.addView(mView);
                        handler.sendEmptyMessageDelayed(0x02, 100);
                    }
                    break;
                case 0x02:
                    // Each display schedules its own return after 3000 ms.
                    handler.sendEmptyMessageDelayed(0x00, 3 * 1000);
                    if (mSnatchChildCount > 0) {
                        smoothScrollTo(mWidth * 2, 0);
                        handler.sendEmptyMessageDelayed(0x04, 100);//移除第二页
                    } else {
                        smoothScrollTo(mWidth, 0);//滚动到第二页
                        mSnatchChildCount++;
                    }
                    break;
                case 0x03:
                    // A second page exists only if no newer prompt has been added and removed in
                    // the meantime.
                    if (mHLinearLayout.getChildCount() > 1)
                        mHLinearLayout.removeViewAt(1);//滚动第一页的时候需要移除第二页
                    break;
                case 0x04:
                    mHLinearLayout.removeViewAt(1);// 再移除第二页
                    break;
            }
        }
    };

    /**
     * True from 0x01 until 0x00 runs. It tells 0x01 whether a return is still pending.
     */
    private boolean mIsSnatched;


    /**
     * 开始抓拍监听接口
     */
    private PlaySnatchCallBackListener mPlaySnatchCallBackListener = null;

    public MFHorizontalscrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsSnatched = false;
    }

    public RePlayToolBarOnclickListener getmRePlayToolBarOnclickListener() {
        return mRePlayToolBarOnclickListener;
    }

    public void setmRePlayToolBarOnclickListener(RePlayToolBarOnclickListener mRePlayToolBarOnclickListener) {
        this.mRePlayToolBarOnclickListener = mRePlayToolBarOnclickListener;
    }

    public LinearLayout getmHLinearLayout() {
        return mHLinearLayout;
    }

    public void setmHLinearLayout(LinearLayout mHLinearLayout) {
        this.mHLinearLayout = mHLinearLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the first child as the page container when setmHLinearLayout was not called. Until
        // this is set, 0x01 adds no pages.
        if (mHLinearLayout == null && getChildCount() > 0) {
            mHLinearLayout = (LinearLayout) getChildAt(0);
        }

    }

    /**
     * 设置子view参数
     */
    public void setParame(int width, int id, boolean isplay) {
        mWidth = width;
        mId = id;
        mIsPlay = isplay;
        // In portrait when not playing, the first page is resized to mWidth so each page matches
        // one scroll step. The first child must already be a LinearLayout with at least one child.
        if (!mIsPlay && id == MFHorizontalscrollview.MF_HORIZONTAL_SCROLLVIEW_PORTRAIT) {
            View view = ((LinearLayout) getChildAt(0)).getChildAt(0);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(ll);
        }
    }

    /**
     * The values are read when 0x01 runs on the handler's thread. A second call before then
     * overwrites the first call's values, although both messages still run.
     */
    public void setSmoothEvent(boolean isHSVisible, String imgpath, boolean issuccess) {
        mIsHSVisible = isHSVisible;
        mImgPath = imgpath;
        mIsSuccess = issuccess;
        handler.sendEmptyMessage(0x01);
    }

    /**
     * All pending messages are removed. The handler is then null, so
     * setSmoothEvent must not be called after destroy.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mLayoutInflater = null;
    }

    /**
     * mIsPlay chooses the layout. In play mode, only a success prompt has a clickable button, and
     * it forwards mImgPath as it is at click time. In replay mode, the button always calls
     * onSnatchListener, whatever the result. Both layouts are inflated against this view without
     * attaching and are then given width mWidth.
     */
    private View _getView(boolean issuccess) {
        View view = null;
        if (mIsPlay) {
            view = mLayoutInflater.inflate(R.layout.play_snatch_prompt, this, false);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(ll);
            TextView snatchTxt = (TextView) view.findViewById(R.id.play_snatch_result_txt);
            Button snatchBtn = (Button) view.findViewById(R.id.play_snatch_img);
            if (issuccess) {
                snatchTxt.setText(getContext().getString(R.string.play_snatch_success));
                snatchBtn.setClickable(true);
                snatchBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlaySnatchCallBackListener != null) {
                            mPlaySnatchCallBackListener.onSnatchForwardListener(mImgPath);
                        }
                    }
                });
            } else {
                snatchBtn.setClickable(false);
                snatchTxt.setText(getContext().getString(R.string.play_snatch_fail));
            }
        } else {
            view = mLayoutInflater.inflate(R.layout.replay_snatch_prompt_port, this, false);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(ll);
            TextView snatchTxt = (TextView) view.findViewById(R.id.replay_snatch_result_txt);
            ImageButton snatchBtn = (ImageButton) view.findViewById(R.id.snapshotButton);
            if (issuccess) {
                snatchTxt.setText(getContext().getString(R.string.play_snatch_success));
            } else {
                snatchTxt.setText(getContext().getString(R.string.play_snatch_fail));
            }
            snatchBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlaySnatchCallBackListener != null) {
                        mPlaySnatchCallBackListener.onSnatchListener();
                    }
                }
            });
        }
        return view;
    }

    /**
     * 设置监听
     *
     * @param l
     */
    public void setPlaySnatchCallBackListener(PlaySnatchCallBackListener l) {
        mPlaySnatchCallBackListener = l;
    }

    /**
     * Never intercepting leaves touches to the buttons inside the prompt pages.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returns true without calling super, so touches reaching the strip are consumed and never
     * scroll it. Only the handler's smoothScrollTo calls move it.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
