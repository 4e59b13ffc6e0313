/*
 * Hosts one video tile made of three layers. At the bottom is a PlayView surface; above it sit a
 * centered loading overlay with a small or large progress bar and status text, and a top header
 * row with a camera icon, text, and sound and PTZ indicators. The parent calls showLoadView,
 * showErrorText and resetLoadView as playback starts, fails or resets. These calls share mIsError
 * and mIsSmallOrBig, so the progress bars stay hidden while an error text is shown. showHeader
 * shows the header and schedules it to hide after four seconds through a weakly referencing
 * Handler. dispatchDraw paints a border whose color follows setBorderDraw, and destroy releases
 * the PlayView and drops every child reference.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;

import java.lang.ref.WeakReference;

public class PlayViewLayout extends RelativeLayout
{
    /**
     * Tile number passed to the PlayView and shown, zero-padded, as the default header text.
     */
    private int mIndex = 0;
    
    private ImageView mCameraImg = null;
    
    private ImageView mSoundImg = null;
    
    private ImageView mPTZImg = null;
    
    private TextView mCameraNameTV = null;
    
    private PlayView mPlayView = null;
    
    private View mLoadView = null;
    
    private boolean mBorderFlag = false;
    
    private RelativeLayout mHeadInfo = null;
    
    /**
     * Set by showErrorText or setIsError; while true, setLoadViewSize keeps both progress bars
     * hidden.
     */
    private boolean mIsError = false;
    
    /**
     * Zero-padded tile number, put back into the header by resetLoadView(true).
     */
    private String mPlayViewIndexName = null;
    
    private ProgressBar mSmallpro;
    
    private ProgressBar mBigpro;
    
    private TextView mLoadingText = null;
    
    /**
     * Created on the first showHeader call, bound to the looper of the thread making that call.
     */
    private Handler mEffectHandler = null;
    
    /**
     * Holds the layout only weakly, so a queued hide message does not keep a discarded tile alive.
     * If the layout is already gone, the message is dropped.
     */
    private static class EffectHandler extends Handler
    {
        public static final int MSG_HIDE_HEADER = 1;
        
        WeakReference<PlayViewLayout> mLayout;
        
        public EffectHandler(PlayViewLayout layout)
        {
            mLayout = new WeakReference<PlayViewLayout>(layout);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            final PlayViewLayout layout = mLayout.get();
            if (layout != null)
            {
                switch(msg.what)
                {
                    case MSG_HIDE_HEADER:
                    {
                        layout.hideHeader();
                    }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Invalidates so the next dispatchDraw uses the matching border color.
     */
    public void setBorderDraw(boolean falg)
    {
        mBorderFlag = falg;
        invalidate();
    }
    
    /**
     * Does nothing without a PlayView or while it reports idle, which includes after destroy. Any
     * pending hide is removed before a new one is queued, so each call restarts the timer: calls
     * at 0 ms and 3000 ms hide the header at 7000 ms.
     */
    public void showHeader()
    {
        if (null == mPlayView || mPlayView.isIdle())
        {
            return;
        }
        
        if (null != mHeadInfo)
        {
            this.mHeadInfo.setVisibility(View.VISIBLE);
            
            if (null == mEffectHandler)
            {
                mEffectHandler = new EffectHandler(this);
            }
            mEffectHandler.removeMessages(EffectHandler.MSG_HIDE_HEADER);
            Message msg = mEffectHandler.obtainMessage(EffectHandler.MSG_HIDE_HEADER);
            mEffectHandler.sendMessageDelayed(msg, 4000);
        }
    }
    
    /**
     * The null check lets a hide message that arrives after destroy pass without effect.
     */
    public void hideHeader()
    {
        if (null != mHeadInfo)
        {
            this.mHeadInfo.setVisibility(View.GONE);
            
        }
    }
    
    /**
     * Only this constructor builds the children. mIndex must be set before _init because both the
     * PlayView and the header text use it.
     */
    public PlayViewLayout(Context context, int index)
    {
        super(context);
        this.mIndex = index;
        _init();
    }
    
    /**
     * Builds no children, so every method that touches them relies on the index constructor.
     */
    public PlayViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Paints the border before the children, so children drawn on top cover it where they overlap.
     * The 5-pixel stroke is centered on the view edges, so about half of it falls outside the
     * drawn area.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        
        Paint mPaint = new Paint();
        int width = getWidth();
        int height = getHeight();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5.0f);
        mPaint.setAntiAlias(true);
        
        Rect mRect = new Rect(0, 0, width, height);
        int mColor;
        if (mBorderFlag == true)
        {
            mColor = Color.argb(0xFF, 0x34, 0xAC, 0xFD);
            mPaint.setColor(mColor);
        }
        else
        {
            mColor = Color.argb(0xFF, 0x44, 0x44, 0x44);
            mPaint.setColor(mColor);
        }
        
        canvas.drawRect(mRect, mPaint);
        super.dispatchDraw(canvas);
    }
    
    private boolean mIsSmallOrBig;
    
    public void setSmallOrBig(boolean mIsSmallOrBig)
    {
        this.mIsSmallOrBig = mIsSmallOrBig;
    }
    
    private void _init()
    {
        // Added first, so the loading view and header added later are stacked above it.
        mPlayView = new PlayView(getContext(), mIndex);
        mIsRecord = false;
        mPlayView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPlayView.setZOrderMediaOverlay(true);
        mPlayView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mPlayView.destroyDrawingCache();
        addView(mPlayView);
        
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Inflated without a parent and then added with centered params; its background alpha is
        // set to 100 of 255.
        mLoadView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_view_loading, null);
        mLoadView.getBackground().setAlpha(100);
        mSmallpro = (ProgressBar) mLoadView.findViewById(R.id.smallprogressLoading);
        mBigpro = (ProgressBar) mLoadView.findViewById(R.id.bigprogressLoading);
        mLoadingText = (TextView) mLoadView.findViewById(R.id.loadingText);
        // Starts in small mode, which needs both progress bars and the text view looked up just
        // above.
        setLoadViewSize(true);
        addView(mLoadView, param);
        
        // header bar: camera icon, name, sound and PTZ indicators
        RelativeLayout.LayoutParams param_linear = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_linear.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        RelativeLayout.LayoutParams param_image = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_image.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param_image.setMargins(10, 0, 0, 0);
        
        RelativeLayout.LayoutParams param_text = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The RIGHT_OF rules chain the header children: sound follows the camera icon, PTZ follows
        // sound, and the name text follows PTZ. The row therefore reads camera, sound, PTZ, name,
        // whatever the add order.
        param_text.addRule(RelativeLayout.RIGHT_OF, CAMERA_PTZ_ID);
        param_text.setMargins(5, 0, 0, 0);
        
        RelativeLayout.LayoutParams param_sound_image = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_sound_image.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param_sound_image.addRule(RelativeLayout.RIGHT_OF, CAMERA_IMAGE_ID);
        param_sound_image.setMargins(0, 0, 5, 0);
        
        RelativeLayout.LayoutParams param_ptz = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_ptz.addRule(RelativeLayout.RIGHT_OF, CAMERA_SOUND_ID);
        
        mHeadInfo = new RelativeLayout(getContext());
        mHeadInfo.setBackgroundResource(R.drawable.camera_head_bg);
        mHeadInfo.getBackground().setAlpha(90);
        mHeadInfo.setLayoutParams(param_linear);
        
        mCameraImg = new ImageView(getContext());
        mCameraImg.setImageResource(R.drawable.page0303_22);
        mCameraImg.setId(CAMERA_IMAGE_ID);
        mCameraImg.setLayoutParams(param_image);
        
        mSoundImg = new ImageView(getContext());
        // Resource 0 clears the image, so the sound and PTZ indicators start empty.
        mSoundImg.setImageResource(0);
        mSoundImg.setId(CAMERA_SOUND_ID);
        mSoundImg.setLayoutParams(param_sound_image);
        
        mPTZImg = new ImageView(getContext());
        mPTZImg.setImageResource(0);
        mPTZImg.setId(CAMERA_PTZ_ID);
        mPTZImg.setLayoutParams(param_ptz);
        
        // Pads single-digit indexes to two characters: 3 becomes "03", while 12 stays "12".
        if (mIndex < 10)
        {
            mPlayViewIndexName = "0" + mIndex;
        }
        else
        {
            mPlayViewIndexName = "" + mIndex;
        }
        
        mCameraNameTV = new TextView(getContext());
        
        mCameraNameTV.setText(mPlayViewIndexName);
        mCameraNameTV.setId(CAMERA_NAME_ID);
        mCameraNameTV.setLayoutParams(param_text);
        mCameraNameTV.setTextSize(9);
        mCameraNameTV.setTextColor(Color.CYAN);
        
        mHeadInfo.addView(mCameraImg);
        mHeadInfo.addView(mCameraNameTV);
        mHeadInfo.addView(mSoundImg);
        mHeadInfo.addView(mPTZImg);
        addView(mHeadInfo);
        // One-pixel padding insets the children, leaving an edge strip where the border drawn in
        // dispatchDraw stays visible.
        setPadding(1, 1, 1, 1);
    }
    
    private static final int CAMERA_IMAGE_ID = 7181356;
    
    private static final int CAMERA_NAME_ID = 7181357;
    
    private static final int CAMERA_SOUND_ID = 7190927;
    
    private static final int CAMERA_PTZ_ID = 8115000;
    
    public void setPTStatus(boolean isptzenable)
    {
        if (isptzenable)
        {
            mPTZImg.setImageResource(R.drawable.ptz);
        }
        else
        {
            mPTZImg.setImageResource(0);
        }
    }
    
    /**
     * Picks the small progress bar (true) or the large one (false) and aligns the text with the
     * bottom of the visible bar, at 10 or 18 scaled pixels; -2 is WRAP_CONTENT. The error check
     * runs last, so an error hides both bars whichever size was chosen.
     */
    public void setLoadViewSize(boolean SmallOrBig)
    {
        mIsSmallOrBig = SmallOrBig;
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        if (SmallOrBig)
        {
            mSmallpro.setVisibility(View.VISIBLE);
            mBigpro.setVisibility(View.GONE);
            
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.smallprogressLoading);
            mLoadingText.setLayoutParams(layoutParams);
            mLoadingText.setTextSize(10);
        }
        else
        {
            mSmallpro.setVisibility(View.GONE);
            mBigpro.setVisibility(View.VISIBLE);
            
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.bigprogressLoading);
            mLoadingText.setLayoutParams(layoutParams);
            mLoadingText.setTextSize(18);
        }
        if (mIsError)
        {
            mSmallpro.setVisibility(View.GONE);
            mBigpro.setVisibility(View.GONE);
        }
    }
    
    /**
     * Clears the error and text, then reapplies the stored size so the matching progress bar shows
     * again. With true, the indicators follow the PlayView's mute and PTZ state and the header
     * text reverts to the tile number; with false, both indicators are cleared. The loading view
     * ends hidden either way.
     */
    public void resetLoadView(boolean destroyorplay)
    {
        mIsError = false;
        _setTextStr("");
        setLoadViewSize(mIsSmallOrBig);
        
        showOrHideToolsIcon(destroyorplay);
        
        _setCamarm();
        if (destroyorplay)
        {
            mCameraNameTV.setText(mPlayViewIndexName);
        }
        if (mLoadView != null)
        {
            this.mLoadView.setVisibility(View.GONE);
        }
    }
    
    private void _setTextStr(String str)
    {
        mLoadingText.setText(str);
    }
    
    public void setIsError(boolean setisError)
    {
        mIsError = setisError;
    }
    
    /**
     * Refreshes the camera icon and puts the PlayView title in the header before showing the
     * loading text. _setCamarm reads mPlayView directly, so this must run before destroy.
     */
    public void showLoadView()
    {
        _setCamarm();
        if (!(null == mPlayView))
        {
            mCameraNameTV.setText(mPlayView.getTitle());
        }
        if (mLoadView != null)
        {
            _setTextStr(getContext().getResources().getString(R.string.common_loading));
            this.mLoadView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only swaps the text and hides the progress bars. The loading view has to be visible already,
     * as after showLoadView, for the message to be seen.
     */
    public void showErrorText(String errorStr)
    {
        if (mLoadView != null)
        {
            mIsError = true;
            _setTextStr(errorStr);
            mSmallpro.setVisibility(View.GONE);
            mBigpro.setVisibility(View.GONE);
        }
    }
    
    public void hideLoadView()
    {
        if (mLoadView != null)
        {
            this.mLoadView.setVisibility(View.GONE);
        }
    }
    
    public void setSoundStatus(boolean isSound)
    {
        if (isSound)
        {
            mSoundImg.setImageResource(R.drawable.page0303_26);
        }
        else
        {
            mSoundImg.setImageResource(0);
        }
    }
    
    /**
     * With true, the sound icon is shown only when the PlayView is not muted, and the PTZ icon
     * follows isPtzing.
     */
    public void showOrHideToolsIcon(boolean isdestroyorplay)
    {
        if (!isdestroyorplay)
        {
            setSoundStatus(false);
            setPTStatus(false);
        }
        else
        {
            if (null == mPlayView)
            {
                return;
            }
            setSoundStatus(mPlayView.isMute() ? false : true);
            setPTStatus(mPlayView.isPtzing());
            
        }
    }
    
    /**
     * Assigning new layout params requests a layout pass, so the PlayView is measured again under
     * the new stretch setting.
     */
    public void setStretch(boolean isStretch)
    {
        mPlayView.setStretch(isStretch);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPlayView.setLayoutParams(param);
    }
    
    public PlayView getPlayView()
    {
        return mPlayView;
    }
    
    public View getLoadView()
    {
        return mLoadView;
    }
    
    /**
     * Uses the PTZ camera icon when the camera info reports a PTZ camera. It uses the plain icon
     * otherwise, including when there is no camera info.
     */
    private void _setCamarm()
    {
        if (!(null == mPlayView.getCameraInfo()))
        {
            if (mPlayView.getCameraInfo().isPtzCamera())
            {
                mCameraImg.setImageResource(R.drawable.page0303_25);
                
            }
            else
            {
                mCameraImg.setImageResource(R.drawable.page0303_22);
            }
        }
        else
        {
            mCameraImg.setImageResource(R.drawable.page0303_22);
        }
    }
    
    /**
     * Makes the same choice as _setCamarm but with the r-suffixed drawables, and is used while
     * recording.
     */
    private void _setRecordCamerm()
    {
        if (!(null == mPlayView.getCameraInfo()))
        {
            if (mPlayView.getCameraInfo().isPtzCamera())
            {
                mCameraImg.setImageResource(R.drawable.page0303_25r);
                
            }
            else
            {
                mCameraImg.setImageResource(R.drawable.page0303_22r);
            }
        }
        else
        {
            mCameraImg.setImageResource(R.drawable.page0303_22r);
            
        }
    }
    
    /**
     * Reset to false in _init; setRecord keeps the header icon in step with it.
     */
    private boolean mIsRecord;
    
    public boolean isRecord()
    {
        return this.mIsRecord;
    }
    
    public void setRecord(boolean mIsRecord)
    {
        this.mIsRecord = mIsRecord;
        if (mIsRecord)
        {
            _setRecordCamerm();
        }
        else
        {
            _setCamarm();
        }
    }
    
    /**
     * Destroys the PlayView and drops the child references while the views stay attached. After
     * this, calls that reach a child throw, except showHeader, hideHeader and setBorderDraw, which
     * never touch a nulled child.
     */
    public void destroy()
    {
        if (mPlayView != null)
        {
            mPlayView.destroy();
            mPlayView = null;
        }
        
        mCameraImg = null;
        mSoundImg = null;
        mPTZImg = null;
        mCameraNameTV = null;
        mLoadView = null;
        mHeadInfo = null;
        
        mIsError = false;
        mPlayViewIndexName = null;
        
        mSmallpro = null;
        mBigpro = null;
        mLoadingText = null;
        
    }
}
