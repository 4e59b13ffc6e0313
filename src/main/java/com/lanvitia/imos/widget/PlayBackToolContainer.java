/*
 * Builds a strip of five equal-sized playback controls in code. In order, they are a disabled
 * label showing the current speed, then slow-down, play/pause, speed-up and snatch buttons. Clicks
 * on the four image buttons reach onClick, which forwards them to one OnReplayToolClickListener
 * and may lock the pressed button (selected and not clickable). The caller unlocks it later
 * through setReplaySpeed, setReplayStatus or setPlayBackToolStatus, which also update the label or
 * play icon. The speed index, the play flag and the last locked speed button are the state these
 * calls share.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanvitia.imos.resale.R;

public class PlayBackToolContainer extends LinearLayout implements View.OnClickListener
{
    
    /**
     * Receives the toolbar actions; when no listener is set, every click is ignored.
     */
    public static interface OnReplayToolClickListener
    {
        /**
         * Gets the play flag last passed to setReplayStatus. Returning false leaves the play
         * button selected and unclickable until its state is set again; returning true changes
         * nothing here.
         */
        boolean onPlayClickListener(boolean isPlay);
        
        /**
         * Receives the speed index after it has already been moved one step down or up.
         */
        void onPlaySpeedClickListener(int p);
        
        /**
         * Called on each snatch click with no further state change in the toolbar.
         */
        void onPlaySnatchClickListener();
    }
    
    /**
     * Last state given to setReplayStatus, handed back to the listener on every play click.
     */
    private boolean isPlay;
    
    /**
     * Index into mSpeedStrs; starts at 0, moves by one per slow or fast click and is overwritten
     * by setReplaySpeed.
     */
    private int mSpeedIndex;
    
    /**
     * Speed labels loaded once at the end of initView and indexed by setReplaySpeed.
     */
    private String[] mSpeedStrs;
    
    /**
     * View ids given to the five children so onClick can tell them apart.
     */
    public static final int TOOL_BTN_ID_SPEED = 1193041;
    
    public static final int TOOL_BTN_ID_BP = 1193042;
    
    public static final int TOOL_BTN_ID_P = 1193043;
    
    public static final int TOOL_BTN_ID_FP = 1193044;
    
    public static final int TOOL_BTN_ID_SN = 1193045;
    
    private Button mSpeedBtn;
    
    private ImageButton mBPlayBtn;
    
    private ImageButton mPlayBtn;
    
    private ImageButton mFPlayBtn;
    
    private ImageButton mSnatchBtn;
    
    private OnReplayToolClickListener mReplayToolClickListener = null;
    
    /**
     * Speed button most recently locked by onClick, so setReplaySpeed can unlock it.
     */
    private ImageButton mTempPlayBtn;
    
    /**
     * A LinearLayout built without attributes is horizontal, so this constructor always lays the
     * buttons out in a row.
     */
    public PlayBackToolContainer(Context context)
    {
        super(context);
        initView();
    }
    
    /**
     * The super constructor applies the XML attributes first, so an orientation set in layout XML
     * is already in effect when initView reads it.
     */
    public PlayBackToolContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    private void initView()
    {
        setBackgroundResource(R.drawable.page0303_23);
        
        setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams t_playbtn_style = null;
        LinearLayout.LayoutParams b_playbtn_style = null;
        LinearLayout.LayoutParams s_playbtn_style = null;
        LinearLayout.LayoutParams p_playbtn_style = null;
        LinearLayout.LayoutParams n_playbtn_style = null;
        
        final int margin = 1;
        // Each child gets size 0 along the orientation axis and weight 1, so the five share the
        // length equally. A one-pixel leading margin separates each from the one before.
        if (this.getOrientation() == HORIZONTAL)
        {
            t_playbtn_style = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            b_playbtn_style = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            s_playbtn_style = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            p_playbtn_style = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            n_playbtn_style = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            b_playbtn_style.leftMargin = margin;
            s_playbtn_style.leftMargin = margin;
            p_playbtn_style.leftMargin = margin;
            n_playbtn_style.leftMargin = margin;
        }
        else
        {
            t_playbtn_style = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            b_playbtn_style = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            s_playbtn_style = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            p_playbtn_style = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            n_playbtn_style = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            b_playbtn_style.topMargin = margin;
            s_playbtn_style.topMargin = margin;
            p_playbtn_style.topMargin = margin;
            n_playbtn_style.topMargin = margin;
            // Only the vertical layout adds a trailing gap after the last button.
            n_playbtn_style.bottomMargin = margin;
        }
        
        t_playbtn_style.gravity = Gravity.CENTER;
        b_playbtn_style.gravity = Gravity.CENTER;
        s_playbtn_style.gravity = Gravity.CENTER;
        p_playbtn_style.gravity = Gravity.CENTER;
        n_playbtn_style.gravity = Gravity.CENTER;
        
        mSpeedBtn = new Button(this.getContext());
        // Disabled and given no click listener, the speed button only displays the current label.
        mSpeedBtn.setEnabled(false);
        mSpeedBtn.setText(R.string.playback_fast_speed_level_1);
        mSpeedBtn.setTextColor(getResources().getColor(R.color.vs_toolbar_text_enable_color));
        mSpeedBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.replay_speed_text_size));
        mSpeedBtn.setBackgroundColor(getResources().getColor(R.color.replay_tool_speed_bg));
        mSpeedBtn.setGravity(Gravity.CENTER);
        mSpeedBtn.setId(TOOL_BTN_ID_SPEED);
        mSpeedBtn.setPadding(0, 1, 0, 0);

        this.addView(mSpeedBtn, t_playbtn_style);
        
        mBPlayBtn = new ImageButton(this.getContext());
        mBPlayBtn.setOnClickListener(this);
        mBPlayBtn.setId(TOOL_BTN_ID_BP);
        mBPlayBtn.setBackgroundResource(R.drawable.play_control_bg);
        mBPlayBtn.setImageResource(R.drawable.page04_11);
        mBPlayBtn.setAdjustViewBounds(true);
        this.addView(mBPlayBtn, b_playbtn_style);
        
        mPlayBtn = new ImageButton(this.getContext());
        mPlayBtn.setOnClickListener(this);
        mPlayBtn.setId(TOOL_BTN_ID_P);
        mPlayBtn.setBackgroundResource(R.drawable.play_control_bg);
        mPlayBtn.setImageResource(R.drawable.page04_13);
        mPlayBtn.setAdjustViewBounds(true);
        this.addView(mPlayBtn, s_playbtn_style);
        
        mFPlayBtn = new ImageButton(this.getContext());
        mFPlayBtn.setOnClickListener(this);
        mFPlayBtn.setId(TOOL_BTN_ID_FP);
        mFPlayBtn.setBackgroundResource(R.drawable.play_control_bg);
        mFPlayBtn.setImageResource(R.drawable.page04_15);
        mFPlayBtn.setAdjustViewBounds(true);
        this.addView(mFPlayBtn, p_playbtn_style);
        
        mSnatchBtn = new ImageButton(this.getContext());
        mSnatchBtn.setOnClickListener(this);
        mSnatchBtn.setId(TOOL_BTN_ID_SN);
        mSnatchBtn.setBackgroundResource(R.drawable.play_control_bg);
        mSnatchBtn.setImageResource(R.drawable.page04_17);
        mSnatchBtn.setAdjustViewBounds(true);
        this.addView(mSnatchBtn, n_playbtn_style);
        
        // Must hold more entries than the largest index later passed to setReplaySpeed.
        mSpeedStrs = getResources().getStringArray(R.array.playback_fast_speed_level);
        
    }
    
    public void setOnReplayToolClickListener(OnReplayToolClickListener l)
    {
        mReplayToolClickListener = l;
    }
    
    /**
     * Shows mSpeedStrs[index], which throws if index is outside the array, and unlocks any speed
     * button locked by onClick. Example: a fast click moves the index from 3 to 4;
     * setReplaySpeed(4) then shows the fifth label and makes the fast button clickable again.
     */
    public void setReplaySpeed(int index)
    {
        mSpeedIndex = index;
        mSpeedBtn.setText(mSpeedStrs[index]);
        
        if (mTempPlayBtn != null)
        {
            mTempPlayBtn.setClickable(true);
            mTempPlayBtn.setSelected(false);
        }
        
        // Both speed buttons are also checked directly. This covers a slow click followed by a
        // fast click, where mTempPlayBtn points only to the fast button but both are locked.
        if (mBPlayBtn.isSelected())
        {
            mBPlayBtn.setClickable(true);
            mBPlayBtn.setSelected(false);
        }
        
        if (mFPlayBtn.isSelected())
        {
            mFPlayBtn.setClickable(true);
            mFPlayBtn.setSelected(false);
        }
        
    }
    
    /**
     * Switches the play button between its playing and paused images, and always unlocks it.
     */
    public void setReplayStatus(boolean isPlay)
    {
        this.isPlay = isPlay;
        if (isPlay)
        {
            mPlayBtn.setImageResource(R.drawable.page04_12);
        }
        else
        {
            mPlayBtn.setImageResource(R.drawable.page04_13);
        }
        
        mPlayBtn.setClickable(true);
        mPlayBtn.setSelected(false);
    }
    
    /**
     * Enables or disables the four action buttons together and clears any locked state; the speed
     * label is left as it is.
     */
    public void setPlayBackToolStatus(boolean flag)
    {
        mPlayBtn.setClickable(flag);
        mPlayBtn.setSelected(false);
        
        mFPlayBtn.setClickable(flag);
        mFPlayBtn.setSelected(false);
        
        mBPlayBtn.setClickable(flag);
        mBPlayBtn.setSelected(false);
        
        mSnatchBtn.setClickable(flag);
        mSnatchBtn.setSelected(false);
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case TOOL_BTN_ID_BP:
            {
                // 减速
                if (mReplayToolClickListener != null && mSpeedIndex > 0)
                {
                    // The index is decremented before the call, so the listener gets the new
                    // value; at 0 the click does nothing. The button then stays locked until
                    // setReplaySpeed or setPlayBackToolStatus.
                    mReplayToolClickListener.onPlaySpeedClickListener(--mSpeedIndex);
                    mBPlayBtn.setSelected(true);
                    mBPlayBtn.setClickable(false);
                    mTempPlayBtn = mBPlayBtn;
                }
                
            }
                break;
            case TOOL_BTN_ID_P:
            {
                // 正常播放
                if (mReplayToolClickListener != null)
                {
                    // 播放反色
                    if (!mReplayToolClickListener.onPlayClickListener(isPlay))
                    {
                        // The listener refused the action, so the button stays locked until
                        // setReplayStatus or setPlayBackToolStatus restores it.
                        mPlayBtn.setSelected(true);
                        mPlayBtn.setClickable(false);
                    }
                }
            }
                break;
            case TOOL_BTN_ID_FP:
            {
                // 加速 mSpeedIndex<=8
                if (mReplayToolClickListener != null && mSpeedIndex < 9)
                {
                    // Increments only while the index is below 9, so the largest index sent is 9.
                    // Example: at 8 a click sends 9; at 9 the click is ignored.
                    mReplayToolClickListener.onPlaySpeedClickListener(++mSpeedIndex);
                    
                    mFPlayBtn.setSelected(true);
                    mFPlayBtn.setClickable(false);
                    mTempPlayBtn = mFPlayBtn;
                }
                
            }
                break;
            case TOOL_BTN_ID_SN:
            {
                //抓拍
                if (mReplayToolClickListener != null)
                {
                    // No lock is applied, so the snatch button can be pressed again right away.
                    mReplayToolClickListener.onPlaySnatchClickListener();
                }
            }
                break;
            default:
                break;
        }
    }
    
}
