/*
 * A list that loads its next page when the user drags up past the last row. onTouchEvent records
 * the drag direction when the finger lifts, onScroll tracks the position just past the last
 * visible row, and onScrollStateChanged combines both. When all conditions hold, it increments
 * page, shows the footer spinner and calls the callback's refresh with the new page. setScroll
 * must run first to install the footer, and the caller ends a load with setLoadingStatus(false).
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvitia.imos.Interface.ListCallback;
import com.lanvitia.imos.resale.R;

public class ImosListView extends ListView implements AbsListView.OnScrollListener {
	private Context mContext;
	private ListCallback callback;
	private final String TAG="ImosListView";
	/**
	 * True from ACTION_UP until the next ACTION_DOWN, so paging is only considered after the
	 * finger has lifted.
	 */
	private boolean isTouchEventUp;

	/**
	 * Up position minus down position in pixels. A negative value means the finger moved up, which
	 * scrolls the list toward its end.
	 */
	private int deltaY;
	private int mMotionY;
	private View footer;
	/**
	 * First visible index plus visible count. It equals the adapter count once the last row,
	 * footer included, is on screen.
	 */
	private int lastItem;
	private int page=0;
	private int pagesize=20;
	private boolean isLoading=false;

	public ImosListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImosListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ImosListView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
	}
	
	public int getPage(){
		return page;
	}
	
	/**
	 * Passing false hides the footer and allows the next bottom reach to load again. Passing true
	 * leaves the footer unchanged.
	 */
	public void setLoadingStatus(boolean status){
		isLoading=status;
		if (!isLoading) {
            showFooterLoading(View.GONE);
        }
	}
	/**
	 * Passing false undoes the last page increment, clamped at 0. For example, page 1 goes back to
	 * 0, and 0 stays 0.
	 */
	public void setScrollStatus(boolean status){
		if (!status) {
        	page--;
        	if (page<0) {
				page=0;
			}
        }
	}
	private void showFooterLoading(int status) {
		LinearLayout l = (LinearLayout) footer.findViewById(R.id.load);
		l.setVisibility(status);
	}
	
	/**
	 * Each call inflates and adds another footer, so this is meant to be called once, before any
	 * scrolling.
	 */
	public void setScroll(int pagesize,ListCallback callback){
		setOnScrollListener(this);
		this.callback=callback;
		this.pagesize=pagesize;
		footer = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.footer_loading, null);
		showFooterLoading(View.GONE);
		addFooterView(footer);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Adapter ada=getAdapter();
		if (ada==null) {
			return ;
		}
		int count=ada.getCount();
		if (isTouchEventUp) {
			if (deltaY < 0) {
				if (lastItem == count && !isLoading) {
					if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
						// Example with pagesize 20: 20 rows plus the footer give count 21 and
						// lastItem 21, so a load starts. 5 rows plus the footer give lastItem 6,
						// below 19, so a short page never asks for more.
						if (lastItem>=(pagesize-1)) {//滚动到底部并且本页数据已装满
							// Clearing deltaY stops further state changes from the same gesture
							// from loading again until a new ACTION_UP sets it.
							deltaY = 0;
							page++;
							showFooterLoading(View.VISIBLE);
							isLoading=true;
							if (null!=callback) {
								callback.refresh(page);
							}
						}
					}
				}
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMotionY = (int)ev.getY();
			isTouchEventUp = false;
			break;

		case MotionEvent.ACTION_UP:
			isTouchEventUp = true;
			final int y = (int) ev.getY();
			deltaY = y - mMotionY;
			Log.d(TAG,deltaY+"");
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// The gesture is only recorded here. Passing it to super keeps normal scrolling and
		// flinging.
		return super.onTouchEvent(ev);

	}

}
