/*
 * A draggable search bar that looks up cameras from typed text through DeviceManager and shows the
 * matches in a drop-down popup. Picking a match opens a live-view or playback screen for that one
 * camera, then hides the bar. The layout must give an EditText as child 0 and a group holding the
 * search and list buttons as child 1; onFinishInflate finds them by position. The popup, its list
 * and its adapter are built on the first non-empty search and share one camera list that each
 * later search refills. The orientation saved when the popup opens is checked in onMeasure, and a
 * change dismisses the popup.
 */
package com.lanvitia.imos.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.DeviceListActivity;
import com.lanvitia.imos.ui.PlayActivity;
import com.lanvitia.imos.ui.PlayBack;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener , AdapterView.OnItemClickListener {
	private EditText mSearchET = null;
	private ImageButton mSearchBtn = null;
	private ImageButton mListBtn = null;
	private PopupWindow mSearchPopu = null;
	private SearchAdapter mSearchAdapter = null;
	private List<AirimosCamera> mCameraList;
	private ListView mSearchListView = null;
	private View mPopuView = null;
	/**
	 * A value of 1 makes an item click open PlayActivity, and any other value opens PlayBack; the
	 * value is also sent as the "type" extra to DeviceListActivity.
	 */
	private int mPlayType = 1; // 默认设置为看直播
	private int mLastX;
	private int mLastY;
	/**
	 * Size of the parent, refreshed on every measure, used as the drag bounds in onTouchEvent.
	 */
	private int mScreenWidth, mScreenHeight;
	
	/**
	 * Orientation saved when the popup is shown; until the first search it stays 0, so every
	 * measure calls _changePopuLocation, which then does nothing because no popup is showing.
	 */
	private int mConfiguration ;
	
	
    
    /**
	 * @param type the play type to set
	 */
	public void setPlayType(int type) {
		this.mPlayType = type;
	}
	

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获得父View的布局 主要为了在界面移动的时候控制子view的宽度和高度
		mScreenWidth 	= ((View) getParent()).getWidth();
		mScreenHeight	= ((View) getParent()).getHeight();
		
		int current = getResources().getConfiguration().orientation ;
		if(current != mConfiguration){
			_changePopuLocation();
		}
	}
	
	private void _changePopuLocation(){
		if(mSearchPopu != null && mSearchPopu.isShowing()){
			mSearchPopu.dismiss();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 获得搜索框 
		mSearchET = (EditText)this.getChildAt(0);
		// 获得搜索按钮
		mSearchBtn = (ImageButton)((ViewGroup)getChildAt(1)).getChildAt(0);	
		// 获得列表按钮
		mListBtn = (ImageButton)((ViewGroup)getChildAt(1)).getChildAt(1);

		mSearchBtn.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
		
		// 给editText增加监听事件 当按下搜索按钮有效
		mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
			    // Only the keyboard's search action is consumed; returning false for other actions
			    // leaves them to the default handling.
			    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			    	_doSearch(mSearchET.getText().toString().trim());
			        handled = true;
			    }
			    return handled;
			}
		});
	}

	
	@SuppressWarnings("deprecation")
	private void _initPopuWindow(Context context) {
		// Each piece is created once and reused; the adapter keeps a reference to this same list,
		// so _doSearch refills it in place instead of replacing it.
		if(mCameraList == null) {
			mCameraList = new ArrayList<AirimosCamera>();
		}
		
		if(mSearchAdapter == null) {
			mSearchAdapter = new SearchAdapter(getContext(), mCameraList);
		}
		if(mPopuView == null){
			mPopuView 		= ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_searchview_popu_view, null);
			mSearchListView = (ListView) mPopuView.findViewById(R.id.play_search_popu_listview);
		    mSearchListView.setOnItemClickListener( this);
			mSearchListView.setAdapter(mSearchAdapter);	
		}
		
		if(mSearchPopu == null) {
			mSearchPopu = new PopupWindow(getContext());
			// Height is fixed at 300 pixels, and the width is copied from the edit text on the
			// first search only.
			mSearchPopu.setHeight(300);	
			mSearchPopu.setWidth(mSearchET.getWidth());
			mSearchPopu.setAnimationStyle(R.style.Pull_down_PopupWindowAnimation);
			// On older platform versions a PopupWindow is dismissed by an outside touch only when
			// it has a background, so an empty BitmapDrawable is set.
			mSearchPopu.setBackgroundDrawable(new BitmapDrawable());
			mSearchPopu.setOutsideTouchable(true);
			mSearchPopu.setFocusable(true);
			mSearchPopu.setContentView(mPopuView);			
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.play_btn_search:
			_doSearch(mSearchET.getText().toString().trim());
			break;
		case R.id.play_btn_list: {
			// 点击列表按钮后 进入选择列表界面
			Intent i = new Intent();
			i.putExtra("type", mPlayType);
			i.putExtra("launch_mode", 2);
			i.setClass(getContext(), DeviceListActivity.class);
			// The result goes to the hosting Activity's onActivityResult with request code 101; if
			// the context is not an Activity, nothing is started.
			if(getContext() instanceof Activity) {
			     ((Activity)getContext()).startActivityForResult(i, 101);	
			}
			break;
		}
		default:
			break;
		}		
	}
	
	
	/**
	 * 根据输入内容搜索摄像机，并在弹出窗口中显示结果
	 * @param searchstr 搜索内容
	 */
	private void _doSearch(String searchstr) {
		// Callers pass trimmed text, so input made only of spaces arrives empty and shows the
		// error toast.
		if(searchstr == null || searchstr.equals("") || searchstr.length()<1) {
			_toast(getContext().getResources().getString(R.string.ERR_INPUT_EMPTY));
			return;
		}
		
		// 为了避免占用资源 等到用户输入了再进行初始化popuwindow
		_initPopuWindow(getContext());
		
		// 收起软键盘
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
		
		List<AirimosCamera> camerasList = DeviceManager.getInstance(getContext()).searchCamera(searchstr);

		if (camerasList == null || camerasList.isEmpty()) {
			// 搜索结果为空 
			_toast(getContext().getResources().getString(R.string.ERR_RECORD_EMPTY));
		} else {
			// 搜索结果不为空
			mCameraList.clear();
			mCameraList.addAll(camerasList);
			mSearchAdapter.notifyDataSetChanged();
			
			// Saves the orientation so that onMeasure can dismiss the popup after a rotation.
			mConfiguration = getContext().getResources().getConfiguration().orientation ;
			mSearchPopu.showAsDropDown(mSearchET);
		}
			
	}
	

	/***
	 * 隐藏弹出窗口
	 */
	public void dismissPopu() {
		if(mSearchPopu != null){
			mSearchPopu.dismiss();
		}
	}
	
	

	private class SearchAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<AirimosCamera> mCameraList = null;
		
		public SearchAdapter(Context context, List<AirimosCamera> cameraList) {
			this.mContext = context;
			this.mCameraList = cameraList;
		}
		
		@Override
		public int getCount() {
			// Reads the list shared with the outer view, so the count follows each refill once
			// notifyDataSetChanged runs.
			return mCameraList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCameraList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;	
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews created in code and reused through convertView; only the
			// text changes for each position.
			if(convertView == null) {
				convertView = new TextView(mContext);					
				((TextView)convertView).setTextSize(18);
				convertView.setPadding(10, 10,  0, 10);
				convertView.setBackgroundResource(android.R.color.white);
			}
			 ((TextView)convertView).setText(mCameraList.get(position).getName());
			return convertView;
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
			mLastY = (int) event.getRawY();// 获取触摸事件触摸位置的原始Y坐标
			break;
		case MotionEvent.ACTION_MOVE:
			// The step is measured in raw screen coordinates from the last event, and the last
			// position is updated after layout, so each move adds only its own step; for example,
			// a down at x 100 and a move to 130 give dx 30.
			int dx =  (int) event.getRawX() - mLastX;
			int dy =  (int) event.getRawY() - mLastY;
			
			// b carries the new top edge and t the new bottom, which is the order in which
			// layout(l, b, r, t) takes them.
			int l = getLeft() + dx;
			int b = getTop() + dy;
			int r = getRight() + dx;
			int t = getBottom() + dy;
			
			// 不能移动出界
			if (l< 0) {
				l = 0;
				r = l + getWidth();
			}

			if (r > mScreenWidth) {
				r = mScreenWidth;
				l = mScreenWidth - getWidth();
			}

			if (b < 0) {
				b = 0;
				t = b + getHeight();
			}
			
			if (t > mScreenHeight) {
				t = mScreenHeight;
				b = mScreenHeight - getHeight();
			}
			
			layout(l, b, r, t);// 按照触摸移动的位置改变控件布局
			
			mLastX = (int) event.getRawX();
			mLastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		return true;// 执行事件不能返回false 返回false 不会执行ACTION_MOVE ，ACTION_UP 和ACTION_CANCEL事件
	}
	
	private void _toast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		return ;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter's shared list and is wrapped in a one-element list sent
		// as the "camerlist" parcelable extra.
		AirimosCamera camera = (AirimosCamera) parent.getItemAtPosition(position);
		ArrayList<AirimosCamera> cameras = new ArrayList<AirimosCamera>();
		cameras.add(camera);	
		
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("camerlist", cameras);
		if(mPlayType == 1){
			intent.setClass(getContext(), PlayActivity.class);
		} else {
			intent.setClass(getContext(), PlayBack.class);
		}
		
		getContext().startActivity(intent);
		// The popup exists here because the list view is only reachable after _initPopuWindow has
		// built both.
		mSearchPopu.dismiss();
		
		// 隐藏自身
		this.setVisibility(View.GONE);
	}

}
