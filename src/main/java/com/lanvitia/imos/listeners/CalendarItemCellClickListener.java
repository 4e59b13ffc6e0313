/*
 * Handles taps on a calendar day cell. It highlights the tapped cell, shows a loading dialog, and
 * searches a background thread for that date's video and image files. Results come back through a
 * Handler built in the constructor. That handler builds a VideoPreViewAdaptor, installs it on the
 * preview grid, writes the counts into the tapped cell and FileCalendarFactory, and closes the
 * dialog. FileCalendarFactory is the shared state: this class stores the current grid, cell,
 * position, delete list and preview adapter on it, and reads the video click listener from it.
 */
package com.lanvitia.imos.listeners;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.imos.adaptor.CalendarDateAdapter;
import com.lanvitia.imos.adaptor.VideoPreViewAdaptor;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.manager.FileCalendarFactory;
import com.lanvitia.imos.utils.ConstDialog;
import com.lanvitia.imos.utils.DateTimeTool;
import com.lanvitia.imos.utils.SearchFileUtil;
import com.lanvitia.imos.utils.VideoInfo;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class CalendarItemCellClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Grid that receives the preview adapter; the constructor also passes it to setmPreGridView on
     * the factory.
     */
    private GridView mGridView;
    
    private Context mContext;
    
    private Handler mHandler;
    
    /**
     * 当前焦点的GridView
     */
    private GridView mCurItemParentView;
    
    private int mCurPosition;
    
    private View mCurItemView;
    
    // 主要使用了FileCalendarManager里面的变量
    private FileCalendarFactory mFileCalendarFactory;
    
    /**
     * Written by the background search thread; the image list is also handed to the factory's
     * video click listener.
     */
    protected ArrayList<String> videofile;
    
    protected ArrayList<String> imagefile;
    
    /**
     * 视频点击的监听器
     */
    private VideoOnItemClickListener mVideoOnItemClickListener;
    
    /**
     * 视频预览的adapter
     */
    private VideoPreViewAdaptor videoPreViewAdar;
    
    /** Load progress dialog */
    private Dialog progressDialog;
    private ConstDialog constDialog;
    
    public GridView getCurItemParentView()
    {
        return mCurItemParentView;
    }
    
    public void setCurItemParentView(GridView mCurItemParentView)
    {
        this.mCurItemParentView = mCurItemParentView;
    }
    
    public int getCurPosition()
    {
        return mCurPosition;
    }
    
    public void setCurPosition(int mCurPosition)
    {
        this.mCurPosition = mCurPosition;
    }
    
    public View getCurItemView()
    {
        return mCurItemView;
    }
    
    public void setCurItemView(View curItemView)
    {
        this.mCurItemView = curItemView;
    }
    
    /**
     * Must run on a thread with a Looper, since the no-argument Handler binds to the constructing
     * thread's looper. Messages then run on that thread, which is why handleMessage can update
     * views.
     */
    public CalendarItemCellClickListener(final Context context, GridView gridView,
            final FileCalendarFactory mFileCalendarFactory)
    {
        this.mContext = context;
        this.mGridView = gridView;
        this.mCurItemParentView = gridView;
        this.mFileCalendarFactory = mFileCalendarFactory;
        this.mFileCalendarFactory.setmPreGridView(mGridView);
        
        mHandler = new Handler()
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    
                    case 1:
                    {
                        // Message 1 carries a list laid out as index 0 video count, 1 image count,
                        // 2 the VideoInfo list and 3 the tapped cell view. Any other layout would
                        // fail these casts with ClassCastException.
                        ArrayList<Object> para = (ArrayList<Object>) msg.obj;
                        View itemCell = (View) para.get(3);
                        int videocount = (Integer) para.get(0);
                        int imagecount = (Integer) para.get(1);
                        ArrayList<VideoInfo> videoInfo = (ArrayList<VideoInfo>) para.get(2);
                        videoPreViewAdar = new VideoPreViewAdaptor(mContext, videoInfo);
                        
                        mFileCalendarFactory.setmVideoPreViewAdaptor(videoPreViewAdar);
                        // The adapter field is assigned first because setViewPreviewParams
                        // installs whatever videoPreViewAdar holds.
                        setViewPreviewParams();
                        mFileCalendarFactory.setCurImageCount(imagecount);
                        mFileCalendarFactory.setCurVideoCount(videocount);
                        TextView videoCountText = (TextView) itemCell.findViewById(R.id.video_count_text);
                        TextView imageCountText = (TextView) itemCell.findViewById(R.id.image_count_text);
                        videoCountText.setText(videocount + "");
                        imageCountText.setText(imagecount + "");
                        mFileCalendarFactory.getmFileCalendarManager()
                                .setVideo_photo_count(Integer.toString(videocount), Integer.toString(imagecount));
                        
                        // Closes the dialog opened by createProgress; the null check skips this
                        // when no dialog is held.
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                            constDialog = null;
                        }
                    }
                        break;
                    
                    default:
                        break;
                }
            }
            
        };
    }
    
    /**
     * Installs the new adapter on the grid and points the factory's video click listener at it.
     * Each preview cell is sized to a quarter of the grid's width and half its height, so a grid
     * 800 by 400 pixels gives 200 by 200 cells. notifyDataSetChanged then redraws with those
     * sizes.
     */
    private void setViewPreviewParams()
    {
        mGridView.setAdapter(videoPreViewAdar);
        
        mVideoOnItemClickListener = mFileCalendarFactory.getmVideoOnItemClickListener();
        mVideoOnItemClickListener.setVideoPreViewAdar(videoPreViewAdar);
        mGridView.setOnItemClickListener(mVideoOnItemClickListener);
        mFileCalendarFactory.setmVideoOnItemClickListener(mVideoOnItemClickListener);
        videoPreViewAdar.setHeight(mGridView.getHeight() / 2);
        videoPreViewAdar.setWidth(mGridView.getWidth() / 4);
        
        videoPreViewAdar.notifyDataSetChanged();
    }
    
    /**
     * The dialog is shown first, then the selection is updated and the factory gets the calendar
     * grid, cell and position. The search thread is started last, after all of these are set.
     */
    @Override
    public void onItemClick(final AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        
        createProgress();
        
        CalendarDateAdapter adapter = (CalendarDateAdapter) arg0.getAdapter();
        
        // With no previous selection only the tapped cell is highlighted. Otherwise the old cell's
        // first child gets its normal background back first, so at most one cell shows the pressed
        // color.
        if (adapter.getSelectedView() == null)
        {
            adapter.setSelectedView(arg1, arg2);
            ((LinearLayout) arg1).getChildAt(0).setBackgroundColor(
                    mContext.getResources().getColor(R.color.calendar_item_press));
        }
        else
        {
            
            View view = adapter.getSelectedView();
            ((LinearLayout) view).getChildAt(0).setBackgroundResource(R.drawable.calendar_btn_bg);
            adapter.setSelectedView(arg1, arg2);
            ((LinearLayout) arg1).getChildAt(0).setBackgroundColor(
                    mContext.getResources().getColor(R.color.calendar_item_press));
            
        }
        
        Date date = (Date) adapter.getItem(arg2);
        
        // This date string is the key both file searches use.
        final String time = DateTimeTool.date2String(date);
        
        mFileCalendarFactory.setmCalendarGridView((GridView) arg0);
        mFileCalendarFactory.setmCurCalendarItem(arg1);
        mFileCalendarFactory.setmCurCalendarPosition(arg2);
        mFileCalendarFactory.getmFileCalendarManager().checkNot();
        clickDayThread(mHandler, time, arg1);
        
    }
    
    /**
     * Runs the searches off the calling thread. Null lists are skipped, so the delete list holds
     * every found video path followed by every image path, and is empty if neither search found
     * anything. getAllImageFile gets the handler and the tapped cell view, the same kinds of
     * objects that case 1 of the handler reads from its message.
     */
    private void clickDayThread(final Handler handler, final String time, final View view)
    {
        
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                
                super.run();
                videofile = SearchFileUtil.findVideoFileList(time);
                imagefile = SearchFileUtil.findImageFileList(time);
                ArrayList<String> deleteVideoFile = new ArrayList<String>();
                if (videofile != null)
                {
                    deleteVideoFile.addAll(videofile);
                }
                if (imagefile != null)
                {
                    deleteVideoFile.addAll(imagefile);
                }
                mFileCalendarFactory.setmDeleteVideoFile(deleteVideoFile);
                // The factory may not have a video listener yet; in that case the image list is
                // not handed over.
                if (null != mFileCalendarFactory.getmVideoOnItemClickListener())
                {
                    mFileCalendarFactory.getmVideoOnItemClickListener().setImagePathList(imagefile);
                }
                SearchFileUtil.getAllImageFile(handler, time, view);
            }
            
        };
        thread.start();
        
    }
    
    /**
     * Dismisses any dialog left from an earlier tap before showing a new one, so repeated taps
     * leave a single dialog. It is cancelable, so the user can close it before results arrive.
     */
    private void createProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
            constDialog = null;
        }
        constDialog = new ConstDialog();
        // Create progress bar
        progressDialog =
                constDialog.createAndShowLoadDialog(mContext, mContext.getString(R.string.common_loading));
        progressDialog.setCancelable(true);
    }
    
}
