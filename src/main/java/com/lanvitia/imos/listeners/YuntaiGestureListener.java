package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.listener.OnPtzCommandListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.parameter.PtzCommandParam;
import com.lanvitia.imos.data.Constants.PTZ_CMD;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.Alert;
import com.lanvitia.imos.widget.PlayView;

/**
 * PTZ by touch. Dragging a finger over the picture turns the camera the same way, in one of eight
 * directions, for as long as the finger stays down; lifting it stops the camera.
 */
public class YuntaiGestureListener extends GestureDetector.SimpleOnGestureListener
{
    /**
     * Used as both the pan and the tilt speed of every command.
     */
    private static final int PTZ_SPEED = 5;
    
    /** Move commands by direction, counter-clockwise in 45 degree steps from "right". */
    private static final int[] DIRECTIONS = { PTZ_CMD.MW_PTZ_PANRIGHT, PTZ_CMD.MW_PTZ_RIGHTUP,
            PTZ_CMD.MW_PTZ_TILTUP, PTZ_CMD.MW_PTZ_LEFTUP, PTZ_CMD.MW_PTZ_PANLEFT, PTZ_CMD.MW_PTZ_LEFTDOWN,
            PTZ_CMD.MW_PTZ_TILTDOWN, PTZ_CMD.MW_PTZ_RIGHTDOWN };
    
    private Context mContext;
    
    private PlayView mPlayView;
    
    private AirimosCamera mCamera;
    
    private int mWidth;
    
    private int mHeight;
    
    /** Move command in progress, 0 when the camera stands still. */
    private int mCommand;
    
    private OnPtzCommandListener mResultListener = new OnPtzCommandListener()
    {
        @Override
        public void onPtzCommandResult(ErrorInfo errorInfo)
        {
            if (!errorInfo.isSuccessful())
            {
                Alert.Toast(mContext, R.string.error_request_failed);
            }
        }
    };
    
    public YuntaiGestureListener(Context context, PlayView playView)
    {
        mContext = context;
        mPlayView = playView;
    }
    
    public void setCameraInfo(AirimosCamera camera)
    {
        mCamera = camera;
    }
    
    /**
     * Sets the size the drag threshold is taken from; until it is called that threshold is 0.
     */
    public void setSize(int w, int h)
    {
        mWidth = w;
        mHeight = h;
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        // Claims the gesture from its first event; the detector returns this for the down.
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        float x = e2.getX() - e1.getX();
        // Screen y grows downward, so it is flipped to make an upward drag positive for atan2.
        float y = e1.getY() - e2.getY();
        // A drag shorter than a tenth of the view's smaller side does not move the camera.
        if (Math.hypot(x, y) < Math.min(mWidth, mHeight) / 10f || !mPlayView.isPtzEnable())
        {
            return true;
        }
        // Rounds the angle to the nearest 45 degrees: a drag of (100, 100) is 45 degrees, sector
        // 1, RIGHTUP; (-100, -100) is -135 degrees, sector -3, which +8 mod 8 maps to 5, LEFTDOWN.
        int sector = (int) Math.round(Math.toDegrees(Math.atan2(y, x)) / 45);
        int command = DIRECTIONS[(sector + 8) % 8];
        // A command goes out only when the direction changes, not on every move event.
        if (command != mCommand)
        {
            mCommand = command;
            send(command);
        }
        return true;
    }
    
    /** End of a touch, from YuntaiGestureDetector. */
    public void onUp()
    {
        // 0 means no move was sent, so a tap or short drag sends no stop.
        if (mCommand != 0)
        {
            // Each move command's stop code is one below it (see PTZ_CMD).
            send(mCommand - 1);
            mCommand = 0;
        }
    }
    
    private void send(int command)
    {
        // setCameraInfo must have been called before the first drag.
        ServiceManager.get(mCamera.getParent()).ptzCommand(
                new PtzCommandParam(mCamera.getCode(), command, PTZ_SPEED, PTZ_SPEED), mResultListener);
    }
}
