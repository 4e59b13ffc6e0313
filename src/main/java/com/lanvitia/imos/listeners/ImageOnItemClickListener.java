/*
 * Handles taps on the image preview grid in two modes chosen by isChecked. In selection mode a tap
 * toggles the cell's check overlay, the adapter's check map and the list of paths to delete. The
 * selected count is kept in the delete button's tag, and the delete and select-all buttons are
 * updated to match. Otherwise the tapped image is opened with an ACTION_VIEW intent. The adapter
 * must be set before any tap, and both buttons before selection mode is used.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lanvitia.imos.adaptor.ImagePreViewAdaptor;
import com.lanvitia.imos.resale.R;

import java.io.File;
import java.util.ArrayList;

public class ImageOnItemClickListener implements AdapterView.OnItemClickListener
{
    
    private ImagePreViewAdaptor imagePreViewAdar;
    
    private Context context;
    
    private ImageButton checkAll;
    
    private ImageButton deleteBtn;
    
    /**
     * Paths of the selected images, kept in step with the adapter's check map.
     */
    private ArrayList<String> deleteList = new ArrayList<String>();
    
    private boolean isChecked;
    
    public ImageOnItemClickListener(Context context)
    {
        this.context = context;
    }
    
    public ImageButton getCheckAll()
    {
        return checkAll;
    }
    
    public void setCheckAll(ImageButton checkAll)
    {
        this.checkAll = checkAll;
    }
    
    public ArrayList<String> getDeleteList()
    {
        return deleteList;
    }
    
    public void setDeleteList(ArrayList<String> deleteList)
    {
        this.deleteList = deleteList;
    }
    
    /**
     * Replaces the contents in place, unlike setDeleteList, so anyone holding the list from
     * getDeleteList sees the change.
     */
    public void addDeleteList(ArrayList<String> deleteList)
    {
        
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
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        
        System.out.println("arg2 == " + arg2);
        if (isChecked)
        {
            
            // The third child of the cell layout is the check overlay; its visibility is that
            // cell's selection state.
            RelativeLayout checkBox = (RelativeLayout) ((RelativeLayout) arg1).getChildAt(2);
            if (checkBox.getVisibility() == View.GONE)
            {
                checkBox.setVisibility(View.VISIBLE);
                imagePreViewAdar.getCheckMap().put(arg2, true);
                deleteList.add(imagePreViewAdar.getItem(arg2).getImagePath());
                // The tag must already hold an Integer. It counts selected images, so 2 becomes 3
                // here.
                deleteBtn.setTag(Integer.valueOf(((Integer) deleteBtn.getTag()).intValue() + 1));
            }
            else
            {
                // remove(Object) drops the first path equal to this one.
                deleteList.remove(imagePreViewAdar.getItem(arg2).getImagePath());
                deleteBtn.setTag(Integer.valueOf(((Integer) deleteBtn.getTag()).intValue() - 1));
                imagePreViewAdar.getCheckMap().put(arg2, false);
                checkBox.setVisibility(View.GONE);
            }
            if (((Integer) deleteBtn.getTag()).intValue() >= 1)
            {
                
                if (null != deleteBtn && deleteBtn.getVisibility() == View.GONE)
                {
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                
            }
            else
            {
                deleteBtn.setVisibility(View.GONE);
            }
            // Select-all shows as checked, with tag 1, only when every adapter item is in the
            // list. With 5 images the fifth selection flips it, and deselecting any one sets tag 0
            // again.
            if (deleteList.size() == imagePreViewAdar.getCount())
            {
                checkAll.setImageResource(R.drawable.page09_09c);
                checkAll.setTag(Integer.valueOf(1));
            }
            else
            {
                checkAll.setImageResource(R.drawable.page09_09b);
                checkAll.setTag(Integer.valueOf(0));
            }
        }
        else
        {
            
            System.out.println("getImagePath---== " + imagePreViewAdar.getItem(arg2).getImagePath());
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile(new File(imagePreViewAdar.getItem(arg2).getImagePath())), "image/*");
            context.startActivity(it);
        }
        
    }
    
    public ImagePreViewAdaptor getImagePreViewAdar()
    {
        return imagePreViewAdar;
    }
    
    public void setImagePreViewAdar(ImagePreViewAdaptor imagePreViewAdar)
    {
        this.imagePreViewAdar = imagePreViewAdar;
    }
    
    public ImageButton getDeleteBtn()
    {
        return deleteBtn;
    }
    
    public void setDeleteBtn(ImageButton deleteBtn)
    {
        this.deleteBtn = deleteBtn;
    }
    
}
