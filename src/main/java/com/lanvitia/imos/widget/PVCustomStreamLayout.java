/*
 * Keeps a row of stream buttons in step. Each child is treated as a Button whose Integer tag is
 * its stream id. The whole row is enabled or disabled, and the clickable button whose tag matches
 * the selected id is highlighted.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvitia.imos.resale.R;

public class PVCustomStreamLayout  extends LinearLayout{
	public PVCustomStreamLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setChildStatus(boolean enable, int id){
		// Enabling runs first because selection highlights only clickable buttons, so a disabled
		// row ends with every button in the normal background.
		_setStreamViewBtnEnable(enable);
    	setStreamViewBtnSelected(id);
    	
	}
	
	private void _setStreamViewBtnEnable(boolean isEnable){
		for(int i = 0; i < getChildCount(); i++){
			Button btn = (Button)getChildAt(i);
			if(isEnable){
				btn.setClickable(true);
			}
			else{
				btn.setClickable(false);
				btn.setBackgroundResource(R.drawable.vs_toolbar_text_normal_selector);
			}
		}
	}
	
	public void setStreamViewBtnSelected(int selectID){
		for(int i = 0; i < getChildCount(); i++){
			// A child that is not a Button, or whose tag is null, throws and is skipped with its
			// background unchanged.
			try{
				Button btn = (Button)getChildAt(i);
				int curID = (Integer)btn.getTag();
				int drawable = R.drawable.vs_toolbar_text_normal_selector;
				if(curID == selectID && btn.isClickable())
					drawable = R.drawable.vs_toolbar_text_pressed_selector;
				btn.setBackgroundResource(drawable);
			}
			catch(Exception e){}
			
		}
	}
}
