/*
 * A focusable popup that closes on outside touches and shows either its own 200×300 list on a
 * drawable background or a caller-supplied view on a transparent background. The list is created
 * only when no view is given, so setAdaptor, getAdaptor and setOnItemClickListener belong to the
 * list form.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvitia.imos.resale.R;

public class ListPopupWindow  extends PopupWindow{
    
    
    private ListView list;
    private Object tag;
    
    public void init(Context context,View v){
        if (v==null) {
            list=new ListView(context);
            setContentView(list);
            setBackgroundDrawable((context.getResources().getDrawable(R.drawable.main_list_bg)));
            setSize(200,300);
        }else {
            // Alpha 0 makes the background fully transparent, so only the supplied view is
            // visible.
            ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));
            setBackgroundDrawable(colorDrawable);
            setContentView(v);
        }
         // Runs for both content kinds, after the content and background are set.
         setFocusable(true);
         setOutsideTouchable(true);
    }
    public ListPopupWindow(Context context){
        super(context);
        init(context, null);
    }
    public ListPopupWindow(Context context,View v){
        super(context);
        init(context, v);
    }
    public void setSize(int w,int h){
        this.setWidth(w);
        this.setHeight(h);
    }
    public void setAdaptor(ListAdapter ada){
        list.setAdapter(ada);
    }
    public ListAdapter getAdaptor(){
        return list.getAdapter();
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener click){
        list.setOnItemClickListener(click);
    }
    /**
     * Kept in this class's own field rather than in any view's tag.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }
    public Object getTag() {
        return tag;
    }
}
