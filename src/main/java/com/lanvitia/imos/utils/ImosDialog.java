package com.lanvitia.imos.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 
 * @description
 * ImosDialog类 
 *
 */
public class ImosDialog extends Dialog
{	
	private ImosDialogListener mImosDialogListener = null;
	
	/**
	 * @param context
	 */
	public ImosDialog(Context context)
	{
		super(context);		
	} 
	
	/**
	 * @description create a dialog
	 * @param 
	 * @return 
	 */
	public void createDialog(View view)
	{
		// The dialog isn't cancelable, so back is handled in onKeyDown instead.
		this.setCancelable(false);       
		this.setContentView(view);    
	}
	
	/**
	 * @description create a dialog
	 * @param 
	 * @return 
	 */
	public void createDialog(View view,  LinearLayout.LayoutParams LayoutParams)
	{
		this.setCancelable(false);       
		this.setContentView(view,LayoutParams);
	}

	/**
	 * @description show a dialog
	 * @param 
	 * @return 
	 */
	public void showImosDialog()
	{
		if(!this.isShowing())
		{
			this.show();
		}
	}
	
	/**
	 * @description cancel a dialog
	 * @param 
	 * @return 
	 */
	public void dismissImosDialog()
	{
		if(this.isShowing()) 
		{ 
			this.dismiss();	
		}
	}

	/**
	 * @description KeyEvent
	 * @param 
	 * @return 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The listener runs before dismissal and before the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{   
			_callImosDialogListener();
			dismissImosDialog();
		}
		return super.onKeyDown(keyCode, event); 
	}
	
	/**
	 * @description 注册函数
	 * @param 
	 * @return 
	 */
	public void setImosDialogListener(ImosDialogListener l)
	{
		mImosDialogListener = l;		
	}
	
	/**
	 * @description KEYCODE_BACK处理函数
	 * @param 
	 * @return 
	 */
	private void _callImosDialogListener()
	{
		if(mImosDialogListener != null)
		{
			mImosDialogListener.onDismissListener();
		}
	}
	
	/**
	 * @description inteface
	 * @param 
	 * @return 
	 */
	public interface ImosDialogListener
	{
		void onDismissListener(); 
	}
}
