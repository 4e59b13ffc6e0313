package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture detector of PTZ control. GestureDetector reports no lift of the finger, so this one
 * passes the end of each touch to the listener, which then stops the camera.
 */
public class YuntaiGestureDetector extends GestureDetector
{
    private YuntaiGestureListener mListener;
    
    public YuntaiGestureDetector(Context context, YuntaiGestureListener listener)
    {
        super(context, listener);
        mListener = listener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The super call comes first, so a scroll in the same event is sent before onUp stops the
        // camera.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // CANCEL also stops the camera when a parent takes the touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            mListener.onUp();
        }
        return handled;
    }
}
