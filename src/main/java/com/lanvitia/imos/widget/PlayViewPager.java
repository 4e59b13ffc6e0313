/*
 * A ViewPager drawn over a fixed background drawable whose touch interception can be switched off.
 * With touchIntercept false it intercepts as a normal pager. With touchIntercept true,
 * onInterceptTouchEvent always returns false, so child views keep every touch stream and gestures
 * starting on them never become page swipes.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvitia.imos.resale.R;

public class PlayViewPager extends ViewPager
{
    
    private boolean touchIntercept;
    
    public boolean isTouchIntercept()
    {
        return touchIntercept;
    }
    
    public void setTouchIntercept(boolean touchIntercept)
    {
        this.touchIntercept = touchIntercept;
    }
    
    public PlayViewPager(Context context)
    {
        super(context);
        setBackgroundResource(R.drawable.replay_bg);
        
    }
    
    public PlayViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundResource(R.drawable.replay_bg);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // onInterceptTouchEvent返回TRUE,拦截了事件,之后的事件将不再进入onInterceptTouchEvent
        if (!touchIntercept)
        {
            return super.onInterceptTouchEvent(event);
        }
        else
        {
            return false;
        }
    }
    
}
