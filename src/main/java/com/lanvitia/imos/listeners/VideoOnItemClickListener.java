package com.lanvitia.imos.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lanvitia.imos.adaptor.VideoPreViewAdaptor;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.ImageBrowserActivity;
import com.lanvitia.imos.utils.VideoInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Click listener of the file calendar's preview grid, which lists a day's videos and then its
 * snapshots. In selection mode a tap toggles an item's delete mark. Otherwise a video opens in an
 * external player and a snapshot in ImageBrowserActivity over the day's snapshot list.
 */
public class VideoOnItemClickListener implements AdapterView.OnItemClickListener
{
    
    private VideoPreViewAdaptor videoPreViewAdar;
    
    private Context context;
    
    private ImageButton checkAll;
    
    private ImageButton deleteBtn;
    
    private ImageButton share_Btn;
    
    /**
     * Paths marked for deletion, in the order they were tapped; getDeleteList hands out this same
     * list.
     */
    private ArrayList<String> deleteList = new ArrayList<String>();
    
    /** The day's snapshot paths, or null when it has none. */
    private ArrayList<String> imagePathList;
    
    /**
     * Whether the grid is in selection mode, not whether one item is checked.
     */
    private boolean isChecked;
    
    public VideoOnItemClickListener(Context context)
    {
        this.context = context;
    }
    
    public void setVideoPreViewAdar(VideoPreViewAdaptor videoPreViewAdar)
    {
        this.videoPreViewAdar = videoPreViewAdar;
    }
    
    public void setImagePathList(ArrayList<String> imagePathList)
    {
        this.imagePathList = imagePathList;
    }
    
    public void setCheckAll(ImageButton checkAll)
    {
        this.checkAll = checkAll;
    }
    
    public void setDeleteBtn(ImageButton deleteBtn)
    {
        this.deleteBtn = deleteBtn;
    }
    
    public void setShare_Btn(ImageButton share_Btn)
    {
        this.share_Btn = share_Btn;
    }
    
    public ArrayList<String> getDeleteList()
    {
        return deleteList;
    }
    
    /**
     * Copies the elements, so later changes to the argument do not reach this list.
     */
    public void addDeleteList(ArrayList<String> deleteList)
    {
        // Replaces the contents in place, so holders of the same list see the change.
        this.deleteList.clear();
        this.deleteList.addAll(deleteList);
    }
    
    public boolean isChecked()
    {
        return isChecked;
    }
    
    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
    
    /**
     * In selection mode a tap toggles the mark, otherwise it opens the file; the adaptor must be
     * set first.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        // arg2 is the grid position; the adaptor's check map is keyed by the same position.
        VideoInfo info = videoPreViewAdar.getItem(arg2);
        String path = info.getVideoPath();
        if (isChecked)
        {
            // The check overlay's visibility is the selection state. The delete button's tag
            // holds the selected count, set to 0 by FileCalendarManager.
            View checkLayout = arg1.findViewById(R.id.checkLayout);
            // The tag must already hold an Integer when selection mode starts.
            int count = ((Integer) deleteBtn.getTag()).intValue();
            if (checkLayout.getVisibility() == View.GONE)
            {
                checkLayout.setVisibility(View.VISIBLE);
                videoPreViewAdar.getCheckMap().put(arg2, true);
                deleteList.add(path);
                count++;
            }
            else
            {
                checkLayout.setVisibility(View.GONE);
                videoPreViewAdar.getCheckMap().put(arg2, false);
                // Removes the first equal path only.
                deleteList.remove(path);
                count--;
            }
            deleteBtn.setTag(Integer.valueOf(count));
            deleteBtn.setVisibility(count >= 1 ? View.VISIBLE : View.GONE);
            // Sharing takes exactly one file, and not a recording (".ts"), as in the manager's
            // check-all.
            if (deleteList.size() == 1 && !deleteList.get(0).contains(".ts"))
            {
                share_Btn.setVisibility(View.VISIBLE);
            }
            else
            {
                share_Btn.setVisibility(View.GONE);
            }
            // The check-all tag is 1 when every item is selected, 0 otherwise.
            if (deleteList.size() == videoPreViewAdar.getCount())
            {
                checkAll.setImageResource(R.drawable.page06_26c);
                checkAll.setTag(Integer.valueOf(1));
            }
            else
            {
                checkAll.setImageResource(R.drawable.page06_26);
                checkAll.setTag(Integer.valueOf(0));
            }
        }
        else if (info.isVideoFile())
        {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile(new File(path)), "video/*");
            context.startActivity(it);
        }
        else
        {
            // isFileCalendar makes the browser's back button return here, with its delete flag.
            Intent intent = new Intent(context, ImageBrowserActivity.class);
            intent.putStringArrayListExtra("image_list", imagePathList);
            // indexOf gives -1 when the tapped path is not in the snapshot list.
            intent.putExtra("image_position", imagePathList.indexOf(path));
            intent.putExtra("isFileCalendar", true);
            context.startActivity(intent);
        }
    }
    
}
