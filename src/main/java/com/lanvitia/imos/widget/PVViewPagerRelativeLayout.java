/*
 * A RelativeLayout that pages sixteen PlayViewLayout windows through a PlayViewPager, either four
 * per page in a 2x2 grid or one per page, with a row of indicator dots along the bottom for each
 * mode. initViewPagerData must run first: it builds sixteen tagged page containers, puts four of
 * them in the pager with four windows each, and keeps the other twelve spare. The two double-click
 * methods switch modes by moving spare containers into or out of the paged list, moving each
 * window into its new container, and then selecting the page that holds the clicked window.
 * mCurrentItem and mSmallOrBig are shared by the pager listener, the dot groups and the mode
 * switches, and the pager listener reports settled page changes to the ViewPagerCallBack.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lanvitia.imos.adaptor.PlayPagerAdapter;
import com.lanvitia.imos.resale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:PVViewPagerRelativeLayout
 * Reason:	 ViewPager的相对布局类
 */
public class PVViewPagerRelativeLayout extends RelativeLayout
{
	/**4窗口模式的页面指示器*/
	private RadioGroup mRadioGroupSmall=null;
	/**1窗口模式的页面指示器*/
	private RadioGroup mRadioGroupBig=null;
	/**小RadioGroup切换页面点列表*/
	private List<RadioButton> mSmallTabs=new ArrayList<RadioButton>();
	/**大RadioGroup切换页面点列表*/
	private List<RadioButton> mBigTabs=new ArrayList<RadioButton>();
	/**当前切换的位置*/
	private int mCurrentItem;
	/**滚动多页布局器*/
	private PlayViewPager mViewPager=null;
	/**true表示小RadioGroup否则为大RadioGroup*/
	private boolean mSmallOrBig=true;
	/**当前显示的页面容器。滚动页面的数据源*/
	private List<View> m4PlayViewList=null;
	/**全部页面容器**/
	private List<View> mSumPlayViewList=null;
	/**珊格移动索引表*/
	private int[] mPlayViewIndexs=null;
	/**在此容器的索引就是窗口的索引值*/
	private List<View> mSurfaceViewList = null;
	/**页面切换适配器*/
	private PlayPagerAdapter mPlayPagerAdapter=null;
	/**窗口切换回调*/
	private ViewPagerCallBack mViewPagerCallBack=null;
	/**
	 * Index most recently passed to onPageSelected; it is read only once the pager goes idle.
	 */
	protected int mPosition;
	
	public PVViewPagerRelativeLayout(Context context)
	{
		super(context);
		init();
	}
	public PVViewPagerRelativeLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
		init();
	}
	
	/**
	 * Both dot groups sit at the bottom centre, one over the other, and only the four-page group
	 * is visible at first, which matches the initial mSmallOrBig value of true.
	 */
	private void init()
	{
		mViewPager = new PlayViewPager(getContext());
		RelativeLayout.LayoutParams vpLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mViewPager.setLayoutParams(vpLayoutParams);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				mPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// State 0 is ViewPager.SCROLL_STATE_IDLE, so dots update only after a swipe
				// settles. Checking a dot re-enters its group's listener, which asks the pager for
				// the page it already shows.
				if(state==0)
				{
					if(mSmallOrBig)
					{
						if(!mSmallTabs.get(mPosition).isChecked())
						{
							mSmallTabs.get(mPosition).setChecked(true);
						}
					}else
					{
						if(!mBigTabs.get(mPosition).isChecked())
						{
							mBigTabs.get(mPosition).setChecked(true);
						}
					}
					
					// setCurrentItem and the second setSmallOrBig overload write mCurrentItem
					// before the pager moves, so a page change they start does not reach the
					// callback when the pager settles.
					if(mCurrentItem!=mPosition)
					{
						_onPagerChanged(mCurrentItem, mPosition,mSmallOrBig);
						mCurrentItem=mPosition;
					}
				}
			}

		});
		addView(mViewPager);
        mRadioGroupSmall = new RadioGroup(getContext());
        mRadioGroupSmall.setPadding(5, 0, 5, 20);
        mRadioGroupSmall.setGravity(Gravity.CENTER_HORIZONTAL);
        mRadioGroupSmall.setOrientation(RadioGroup.HORIZONTAL); 
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // -1 is RelativeLayout.TRUE, so this is the same rule as the one-argument form.
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        mRadioGroupSmall.setLayoutParams(rl);
        mRadioGroupSmall.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton tab = (RadioButton)group.findViewById(checkedId);
				// The tag is the dot's index in its list, as set by _setViewPagers, so it is also
				// the page index.
				int tag=(Integer)tab.getTag();
				mViewPager.setCurrentItem(tag);
			}
		});
        addView(mRadioGroupSmall);
        mRadioGroupBig = new RadioGroup(getContext());
        mRadioGroupBig.setPadding(5, 0, 5, 20);
        mRadioGroupBig.setGravity(Gravity.CENTER_HORIZONTAL);
        mRadioGroupBig.setOrientation(RadioGroup.HORIZONTAL); 
        // This reuses the small group's LayoutParams, so both groups occupy the same place and
        // only the visible one shows.
        mRadioGroupBig.setLayoutParams(rl);
        mRadioGroupBig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton tab = (RadioButton)group.findViewById(checkedId);
				int tag=(Integer)tab.getTag();
				mViewPager.setCurrentItem(tag);
			}
		});
        addView(mRadioGroupBig);
        mRadioGroupBig.setVisibility(View.GONE);
	}
	
	/**
	 * surfaceViewList must hold at least sixteen PlayViewLayout entries, and entry i is window i.
	 * A null list does nothing.
	 */
	public void initViewPagerData(List<View> surfaceViewList)
	{
		
		if(surfaceViewList != null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mSurfaceViewList = surfaceViewList;
			
			// The four pages, the parked containers and the indicator dots are built only once;
			// later calls keep them.
			if(m4PlayViewList == null)
			{
				m4PlayViewList = new ArrayList<View>();
				mSumPlayViewList = new ArrayList<View>();
				for(int i=0;i<4;i++)
				{
					// Page i gets windows 4i to 4i+3. For example, page 2 holds windows 8, 9, 10
					// and 11.
					View view = inflater.inflate(R.layout.play_view_windows, null);
					view.setTag(i);
					int idx = i * 4;
					_add4ViewPagerLayout(view, (PlayViewLayout)mSurfaceViewList.get(idx), 
							(PlayViewLayout)mSurfaceViewList.get(idx + 1),
							(PlayViewLayout)mSurfaceViewList.get(idx + 2), 
							(PlayViewLayout)mSurfaceViewList.get(idx + 3));
					m4PlayViewList.add(view);
					mSumPlayViewList.add(view);
				}
			}
			int n = 0;
			// Spare containers get tags 4 to 15, so every container's index in mSumPlayViewList
			// equals its tag. The double-click methods depend on this when they fetch containers
			// by the tags stored in mPlayViewIndexs, which starts as 4 to 15.
			if(mPlayViewIndexs == null)
			{
				mPlayViewIndexs = new int[12];
			for(int i=4;i<16;i++)
			{
				View view = inflater.inflate(R.layout.play_view_windows, null);
				view.setTag(i);
				mSumPlayViewList.add(view);
				mPlayViewIndexs[n++]=i;
			}
			}

			if(mPlayPagerAdapter==null)
			{
				// The dots are made once, from the four-page list: four small dots and sixteen big
				// dots. The double-click methods change m4PlayViewList in place and then notify
				// this adapter.
				mPlayPagerAdapter=new PlayPagerAdapter(m4PlayViewList);
				_setViewPagers(m4PlayViewList);
			}
        	// Two pages are kept built on each side of the current page.
        	mViewPager.setOffscreenPageLimit(2);
			mViewPager.setAdapter(mPlayPagerAdapter);
		}
	} 
	
	/**
	 * Switches to one window per page. id is the 1-based window number. For id=6, page=1 and
	 * size=4, so four spares are inserted at the front in reverse order. That moves the container
	 * for page 1, which already holds window 6, to index 5 (id-1), so that window needs no move.
	 */
	public void on4DoubleClickCallBack(int id,boolean is1or4)
	{
		int n=0;
		int page=(id-1)/4;
		int size=id-page-1;
		for(int i=0;i<size;i++)
		{
			m4PlayViewList.add(0,mSumPlayViewList.get(mPlayViewIndexs[n++]));
		}
		
		// This fills the list to sixteen with the remaining spares. In the id=6 case eight are
		// appended, which uses all twelve stored tags.
		size=16-m4PlayViewList.size(); 
		for(int i=0;i<size;i++)
		{
			m4PlayViewList.add(mSumPlayViewList.get(mPlayViewIndexs[n++]));
		}
		
		// The mode is set before the loop so that _set1ScreenLayout passes the new mode to each
		// window.
		setSmallOrBig(is1or4,id-1);
		// Window i goes into container i. The ascending order matters: a window always leaves its
		// old quadrant before or after a newcomer is appended there, so the old occupant stays at
		// child index 0 until its own turn removes it.
		for(int i=0;i<16;i++)
		{
			View childview=mSurfaceViewList.get(i);
			View parentview=m4PlayViewList.get(i);
			_set1ScreenLayout(parentview,childview,i,i==(id-1)?true:false);
		}
		
		mPlayPagerAdapter.notifyDataSetChanged();
		// This selects page id-1 and checks big dot id-1, whose listener then moves the pager
		// there.
		setSmallOrBig(id-1,is1or4);
	}
	
	/**
	 * Reverses on4DoubleClickCallBack and keeps four containers. For id=6, page=1 and size=4, so
	 * the first four are removed. That leaves the container for window 6 at index 1 of the
	 * remaining list, which equals page.
	 */
	public void on1DoubleClickCallBack(int id,boolean is1or4)
	{
		int n=0;
		int page=(id-1)/4;
		int size=id-page-1;
		
		for(int i=0;i<size;i++)
		{
			View view=m4PlayViewList.remove(0);
			mPlayViewIndexs[n++]=(Integer)view.getTag();
		}
		
		// For id=6, total=9 and size=8, so eight containers after the kept four are removed. With
		// the four already removed that makes twelve, and each one's tag goes back into
		// mPlayViewIndexs for the next switch.
		int total=id+4-page;
		size=17-total; 
		for(int i=0;i<size;i++)
		{
			View view=m4PlayViewList.remove(4);
			mPlayViewIndexs[n++]=(Integer)view.getTag();
		}
		
		setSmallOrBig(is1or4,id-1);
		for(int i=0;i<16;i++)
		{
			View childview=mSurfaceViewList.get(i);
			// Window i goes to page i/4, so the clicked window's container, now at index page,
			// keeps it in place.
			View parentview=m4PlayViewList.get(i/4);
			_set4ScreenLayout(parentview,childview,i,i==(id-1)?true:false);
		}
		
		mPlayPagerAdapter.notifyDataSetChanged();
		setSmallOrBig(page,is1or4);
	}
	
	/**
	 * 预览窗口切换为4窗口布局
	 * 
	 * @param parentview
	 * @param childview
	 * @param id
	 * @param flag
	 *            true表示不需要移动窗口
	 */
	private void _set4ScreenLayout(View parentview, View childview, int id,
			boolean flag)
	{
		// Each window is aligned toward the centre of the 2x2 grid. For example, the top-left
		// quadrant pins its window to its own bottom-right corner.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout topLeft = (RelativeLayout) parentview
				.findViewById(R.id.widows_top_left);
		RelativeLayout topRight = (RelativeLayout) parentview
				.findViewById(R.id.widows_top_right);
		RelativeLayout bottomLeft = (RelativeLayout) parentview
				.findViewById(R.id.widows_bottom_left);
		RelativeLayout bottomRight = (RelativeLayout) parentview
				.findViewById(R.id.widows_bottom_right);

		((PlayViewLayout)childview).setSmallOrBig(mSmallOrBig);
		
		// id%4 picks the quadrant: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
		switch (id % 4)
		{
			case 0:
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// removeViewAt(0) takes out the first child of the window's current parent, so the
				// window must still be that first child.
				if (!flag)
				{
					((ViewGroup) childview.getParent()).removeViewAt(0);
					topLeft.addView(childview);
				}
				childview.setLayoutParams(rl);
				break;
			case 1:
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (!flag)
				{
					((ViewGroup) childview.getParent()).removeViewAt(0);
					topRight.addView(childview);
				}
				childview.setLayoutParams(rl);
				break;
			case 2:
				rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				if (!flag)
				{
					((ViewGroup) childview.getParent()).removeViewAt(0);
					bottomLeft.addView(childview);
				}
				childview.setLayoutParams(rl);
				break;
			case 3:
				rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if (!flag)
				{
					((ViewGroup) childview.getParent()).removeViewAt(0);
					bottomRight.addView(childview);
				}
				childview.setLayoutParams(rl);
				break;
			default:
				break;
		}
		((View) topLeft.getParent()).setVisibility(View.VISIBLE);
		((View) bottomLeft.getParent()).setVisibility(View.VISIBLE);
		topLeft.setVisibility(View.VISIBLE);
		topRight.setVisibility(View.VISIBLE);
		bottomLeft.setVisibility(View.VISIBLE);
		bottomRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Centres the window and shows only its own quadrant, hiding the sibling quadrant and the
	 * container of the other row. In one-window mode, each of the sixteen containers therefore
	 * shows a single window.
	 */
	private void _set1ScreenLayout(View parentview, View childview, int id,
			boolean flag)
	{

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout topLeft = (RelativeLayout) parentview
				.findViewById(R.id.widows_top_left);
		RelativeLayout topRight = (RelativeLayout) parentview
				.findViewById(R.id.widows_top_right);
		RelativeLayout bottomLeft = (RelativeLayout) parentview
				.findViewById(R.id.widows_bottom_left);
		RelativeLayout bottomRight = (RelativeLayout) parentview
				.findViewById(R.id.widows_bottom_right);
		childview.setLayoutParams(rl);
		((PlayViewLayout)childview).setSmallOrBig(mSmallOrBig);

		ViewGroup vg;
		// The quadrant mapping is the same as in _set4ScreenLayout: 0 top-left, 1 top-right, 2
		// bottom-left, 3 bottom-right.
		switch (id % 4)
		{
			case 0:
				((View) bottomLeft.getParent()).setVisibility(View.GONE);
				((View) topLeft.getParent()).setVisibility(View.VISIBLE);
				topLeft.setVisibility(View.VISIBLE);
				topRight.setVisibility(View.GONE);
				if (!flag)
				{
					vg = ((ViewGroup) childview.getParent());
					vg.removeViewAt(0);
					topLeft.addView(childview);
				}
				break;
			case 1:
				((View) bottomLeft.getParent()).setVisibility(View.GONE);
				((View) topLeft.getParent()).setVisibility(View.VISIBLE);
				topRight.setVisibility(View.VISIBLE);
				topLeft.setVisibility(View.GONE);
				if (!flag)
				{
					vg = ((ViewGroup) childview.getParent());
					vg.removeViewAt(0);
					topRight.addView(childview);
				}
				break;
			case 2:
				((View) topLeft.getParent()).setVisibility(View.GONE);
				((View) bottomLeft.getParent()).setVisibility(View.VISIBLE);
				bottomLeft.setVisibility(View.VISIBLE);
				bottomRight.setVisibility(View.GONE);
				if (!flag)
				{
					vg = ((ViewGroup) childview.getParent());
					vg.removeViewAt(0);
					bottomLeft.addView(childview);
				}
				break;
			case 3:
				((View) topLeft.getParent()).setVisibility(View.GONE);
				((View) bottomLeft.getParent()).setVisibility(View.VISIBLE);
				bottomRight.setVisibility(View.VISIBLE);
				bottomLeft.setVisibility(View.GONE);
				if (!flag)
				{
					vg = ((ViewGroup) childview.getParent());
					vg.removeViewAt(0);
					bottomRight.addView(childview);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds one small dot per page in lists and four big dots per page. Each dot's tag is its
	 * index in its own list.
	 */
	private void _setViewPagers(List<View> lists)
	{
		int size=lists.size();
		RadioButton tab;
		for(int i=0;i<size;i++) 
		{
			tab= new RadioButton(getContext());
			tab.setGravity(Gravity.CENTER_VERTICAL);
			// Dots cannot be clicked, so they change only when code checks them.
			tab.setClickable(false);
			tab.setBackgroundResource(R.drawable.unplay_page_control_sel);
			
			// These sizes and margins are in pixels, not dp.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20,20);
			params.leftMargin=3;
			params.rightMargin=2;
			tab.setButtonDrawable(android.R.color.transparent);
			tab.setTag(mSmallTabs.size());
			mRadioGroupSmall.addView(tab, params);
			mSmallTabs.add(tab);
		}
		
		// For four pages, this gives sixteen big dots, one for each window.
		size*=4;
		for(int i=0;i<size;i++) 
		{
			tab= new RadioButton(getContext());
			tab.setGravity(Gravity.CENTER_VERTICAL);
			tab.setClickable(false);
			tab.setBackgroundResource(R.drawable.unplay_page_control_sel);
			
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20,20);
			params.leftMargin=3;
			params.rightMargin=2;
			tab.setButtonDrawable(android.R.color.transparent);
			tab.setTag(mBigTabs.size());
			mRadioGroupBig.addView(tab, params);
			mBigTabs.add(tab);
		} 
	}
	
	/**
	 * isPlays needs at least sixteen entries, with entry i for window i. A big dot is lit when its
	 * own window is playing.
	 */
	public void setRadioBtnBg(boolean[] isPlays)
	{
		for(int i=0;i<4;i++)
		{
			boolean chg=false;
			for(int j=0;j<4;j++)
			{
				int index=i*4+j;
				
				if(isPlays[index])
				{
					chg=true;
					mBigTabs.get(index).setBackgroundResource(R.drawable.page_control_sel);
				}else
				{
					mBigTabs.get(index).setBackgroundResource(R.drawable.unplay_page_control_sel);
				}
			}
			// A small dot is lit if any of its page's four windows is playing. For example,
			// isPlays[9] alone lights small dot 2.
			if(chg)
				mSmallTabs.get(i).setBackgroundResource(R.drawable.page_control_sel);
			else
				mSmallTabs.get(i).setBackgroundResource(R.drawable.unplay_page_control_sel);
		}
	}
	
	/**
	 * Changes only the mode flag; index is not used. The double-click methods call this before
	 * relaying windows, so no dot or page changes yet.
	 */
	private void setSmallOrBig(boolean flag,int index)
	{
		mSmallOrBig=flag;
	}
	
	/**
	 * Sets the page and mode, checks that mode's dot (whose listener moves the pager), and then
	 * shows only that mode's dot group. index must fit the mode: 0 to 3 for four-window mode, 0 to
	 * 15 for one-window mode.
	 */
	private void setSmallOrBig(int index, boolean flag)
	{
		mCurrentItem=index;
		mSmallOrBig=flag;
		if(mSmallOrBig)
		{
			if(!mSmallTabs.get(mCurrentItem).isChecked())
				mSmallTabs.get(mCurrentItem).setChecked(true);
			mRadioGroupSmall.setVisibility(View.VISIBLE);
			mRadioGroupBig.setVisibility(View.GONE);
		}else
		{
			if(!mBigTabs.get(mCurrentItem).isChecked())
				mBigTabs.get(mCurrentItem).setChecked(true);
			mRadioGroupBig.setVisibility(View.VISIBLE);
			mRadioGroupSmall.setVisibility(View.GONE);
		}
	}
	
	/**
	 * item follows the same range as the current mode's dots. Checking the dot calls
	 * setCurrentItem on the pager again with the same index.
	 */
	public void setCurrentItem(int item)
	{
		mCurrentItem=item;
		mViewPager.setCurrentItem(mCurrentItem);
		if(mSmallOrBig)
		{ 
			if(!mSmallTabs.get(mCurrentItem).isChecked())
				mSmallTabs.get(mCurrentItem).setChecked(true);
		}else
		{
			if(!mBigTabs.get(mCurrentItem).isChecked())
				mBigTabs.get(mCurrentItem).setChecked(true);
		}
	}
	
	public int getCurrentItem()
	{
		return mCurrentItem;
	}
	
	public PlayViewPager getPlayViewPager()
	{
		return mViewPager;
	}
	
	public void setViewPagerCallBack(ViewPagerCallBack l)
	{
		mViewPagerCallBack = l;
	}
	
	public interface ViewPagerCallBack
	{
		/**
		 * startPage is the page before the settle and endPage the page after. flag is mSmallOrBig,
		 * with true meaning four windows per page.
		 */
		public void onPageChanged(int startPage, int endPage,boolean flag);
	}
	
	private void _onPagerChanged(int startpage, int endpage,boolean flag)
	{
		if(mViewPagerCallBack!=null)
		{
			mViewPagerCallBack.onPageChanged(startpage, endpage,flag);
		}
	}

	/**
     * 预览窗口4合1
     */
    private void _add4ViewPagerLayout(View view,PlayViewLayout clickListener1
    		,PlayViewLayout clickListener2,PlayViewLayout clickListener3,PlayViewLayout clickListener4)
    {
    	
        // Puts the four windows of one page into its quadrants in order, using the same
        // inward-facing alignment as _set4ScreenLayout.
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        RelativeLayout topLeft = (RelativeLayout)view.findViewById(R.id.widows_top_left);
        rl1.addRule(ALIGN_PARENT_RIGHT);
        rl1.addRule(ALIGN_PARENT_BOTTOM);
        topLeft.addView(clickListener1, rl1);
        
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rl2.addRule(ALIGN_PARENT_LEFT);
        rl2.addRule(ALIGN_PARENT_BOTTOM);
        RelativeLayout topRight = (RelativeLayout)view.findViewById(R.id.widows_top_right);
        topRight.addView(clickListener2, rl2);
        
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rl3.addRule(ALIGN_PARENT_TOP);
        rl3.addRule(ALIGN_PARENT_RIGHT);
        RelativeLayout bottomLeft = (RelativeLayout)view.findViewById(R.id.widows_bottom_left);
        bottomLeft.addView(clickListener3, rl3);
        
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rl4.addRule(ALIGN_PARENT_TOP);
        rl4.addRule(ALIGN_PARENT_LEFT);
        RelativeLayout bottomRight = (RelativeLayout)view.findViewById(R.id.widows_bottom_right);
        bottomRight.addView(clickListener4, rl4);
        
    }
    
	/**
	 * Drops the page lists, the dot lists, the adapter, the pager and both dot groups. Other
	 * methods here dereference these, so none of them should run after this.
	 */
	public void destroy()
	{
		if(m4PlayViewList!=null)
		{
			m4PlayViewList.clear();
			m4PlayViewList=null;
		}
		if(mSumPlayViewList!=null)
		{
			mSumPlayViewList.clear();
			mSumPlayViewList=null;
		}
		if(mSmallTabs!=null)
		{
			mSmallTabs.clear();
			mSmallTabs=null;
		}
		if(mBigTabs!=null)
		{
			mBigTabs.clear();
			mBigTabs=null;
		}
		
		mPlayPagerAdapter=null;
		mViewPager=null;
		mRadioGroupSmall=null;
		mRadioGroupBig=null;
	}
	
}
