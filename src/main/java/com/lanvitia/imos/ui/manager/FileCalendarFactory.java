/*
 * Shared holder that lets separate calendar and preview components reach each other's adapters,
 * listeners, grid views and current selection. Other code stores objects through the setters, and
 * FileCalendarManager reads them back when its toolbar is clicked. No logic runs here: each getter
 * returns whatever was last stored, or null or 0 (and -1 for the calendar position) if nothing was
 * stored. Fields must therefore be filled before the manager's click handlers or initView use
 * them.
 */
package com.lanvitia.imos.ui.manager;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lanvitia.imos.adaptor.CalendarPagerAdapter;
import com.lanvitia.imos.adaptor.VideoPreViewAdaptor;
import com.lanvitia.imos.listeners.CalendarItemCellClickListener;
import com.lanvitia.imos.listeners.VideoOnItemClickListener;

import java.util.ArrayList;

public class FileCalendarFactory {
	
	private CalendarPagerAdapter mCalendarPagerAdapter;

	private CalendarItemCellClickListener mCalendarItemCellClickListener;

	private VideoPreViewAdaptor mVideoPreViewAdaptor;

	private VideoOnItemClickListener mVideoOnItemClickListener;

	/**
	 * Number of video entries in the preview grid; the manager uses it as the position where
	 * images begin, so with 4 videos the photo tab scrolls to position 4.
	 */
	private int curVideoCount;
	/**
	 * Number of image entries; the photo tab scrolls the grid only when this is above zero.
	 */
	private int curImageCount;
	/**
	 * Paths that the manager copies into the item click listener's delete list when "check all" is
	 * pressed.
	 */
	private ArrayList<String> mDeleteVideoFile;
	
	/**
	 * Preview grid that the manager fetches on the first video or photo tab click and scrolls when
	 * switching tabs.
	 */
	private GridView mPreGridView;
	
	/**
	 * This grid, together with the item view and position below, is passed to the calendar cell
	 * click listener after a confirmed delete so the calendar view is refreshed.
	 */
	private GridView mCalendarGridView;
	
	private View mCurCalendarItem;
	
	/**
	 * Starts at -1 until a setter stores a position; the value is passed unchanged to the calendar
	 * cell click handler.
	 */
	private int mCurCalendarPosition = -1;
	
	/**
	 * Filled by FileCalendarManager.initTimeLayout, so it stays null until initView has run with a
	 * tool view.
	 */
	private ImageButton checkAllBtn ;

	private FileCalendarManager mFileCalendarManager;
	
	public CalendarPagerAdapter getmCalendarPagerAdapter() {
		return mCalendarPagerAdapter;
	}

	public void setmCalendarPagerAdapter(
			CalendarPagerAdapter mCalendarPagerAdapter) {
		this.mCalendarPagerAdapter = mCalendarPagerAdapter;
	}

	public CalendarItemCellClickListener getmCalendarItemCellClickListener() {
		return mCalendarItemCellClickListener;
	}

	public void setmCalendarItemCellClickListener(
			CalendarItemCellClickListener mCalendarItemCellClickListener) {
		this.mCalendarItemCellClickListener = mCalendarItemCellClickListener;
	}

	public VideoPreViewAdaptor getmVideoPreViewAdaptor() {
		return mVideoPreViewAdaptor;
	}

	public void setmVideoPreViewAdaptor(VideoPreViewAdaptor mVideoPreViewAdaptor) {
		this.mVideoPreViewAdaptor = mVideoPreViewAdaptor;
	}

	public VideoOnItemClickListener getmVideoOnItemClickListener() {
		return mVideoOnItemClickListener;
	}

	public void setmVideoOnItemClickListener(
			VideoOnItemClickListener mVideoOnItemClickListener) {
		this.mVideoOnItemClickListener = mVideoOnItemClickListener;
	}

	public int getCurVideoCount() {
		return curVideoCount;
	}

	public void setCurVideoCount(int curVideoCount) {
		this.curVideoCount = curVideoCount;
	}

	public int getCurImageCount() {
		return curImageCount;
	}

	public void setCurImageCount(int curImageCount) {
		this.curImageCount = curImageCount;
	}

	public ArrayList<String> getmDeleteVideoFile() {
		return mDeleteVideoFile;
	}

	public void setmDeleteVideoFile(ArrayList<String> mDeleteVideoFile) {
		this.mDeleteVideoFile = mDeleteVideoFile;
	}

	public GridView getmPreGridView() {
		return mPreGridView;
	}

	public void setmPreGridView(GridView mPreGridView) {
		this.mPreGridView = mPreGridView;
	}
	
	public GridView getmCalendarGridView() {
		return mCalendarGridView;
	}

	public void setmCalendarGridView(GridView mCalendarGridView) {
		this.mCalendarGridView = mCalendarGridView;
	}

	public View getmCurCalendarItem() {
		return mCurCalendarItem;
	}

	public void setmCurCalendarItem(View mCurCalendarItem) {
		this.mCurCalendarItem = mCurCalendarItem;
	}

	public int getmCurCalendarPosition() {
		return mCurCalendarPosition;
	}

	public void setmCurCalendarPosition(int mCurCalendarPosition) {
		this.mCurCalendarPosition = mCurCalendarPosition;
	}

	public ImageButton getCheckAllBtn() {
		return checkAllBtn;
	}

	public void setCheckAllBtn(ImageButton checkAllBtn) {
		this.checkAllBtn = checkAllBtn;
	}

	public FileCalendarManager getmFileCalendarManager() {
		return mFileCalendarManager;
	}

	public void setmFileCalendarManager(FileCalendarManager mFileCalendarManager) {
		this.mFileCalendarManager = mFileCalendarManager;
	}

	
	
}
