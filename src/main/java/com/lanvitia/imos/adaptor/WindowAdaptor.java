/*
 * Supplies a fixed 60 rows, with each item and id being its position. Every row comes from the
 * same windows_item layout and carries no per-position content. getView inflates a row only when
 * none is recycled, and stores a holder with its windowsLayout in the tag.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lanvitia.imos.resale.R;

public class WindowAdaptor extends BaseAdapter {
    static class ViewHolder
    {
         RelativeLayout windowsLayout;
    }
    LayoutInflater mInflater;
    Context mContext;
    
    public WindowAdaptor(Context Context){
        mContext = Context;
        mInflater = LayoutInflater.from(mContext);
    }
	@Override
	public int getCount() {
		return 60;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		 ViewHolder holder;
		 if(contentView == null){
			 holder = new ViewHolder();
			 contentView = mInflater.inflate(R.layout.windows_item,null);
			 holder.windowsLayout=(RelativeLayout) contentView.findViewById(R.id.windowslayout);
		 
		 }else{
			 holder = (ViewHolder) contentView.getTag();
		 }
		 // The tag is set on both paths; on a recycled view it stores the same holder again.
		 contentView.setTag(holder);
		return contentView;
	}
}
