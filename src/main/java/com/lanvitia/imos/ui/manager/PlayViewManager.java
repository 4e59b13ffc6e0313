/*
 * Builds a live-view screen of 16 video slots and routes playback, focus, toolbar and snapshot
 * events among them. createMainView first creates the slot layouts, the play map and the toolbar
 * adaptor through _initData, then inflates the layout and wires the pager, the landscape drawer,
 * both toolbars and both snapshot strips; showMainView then picks portrait or landscape controls.
 * Slots are 0-based here, but each PlayViewLayout is numbered from 1, so callbacks subtract one.
 * mPlayMap, mPlayBooleanIndex and mIsSmallOrBig decide which slots start, stop, pause or resume: a
 * page of four at a time in split mode, one at a time otherwise. destroy releases everything, and
 * createMainView must run again before the manager is reused.
 */
package com.lanvitia.imos.ui.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanvitia.airimos.bean.PlayInfo;
import com.lanvitia.airimos.bean.PlayingDumpInfo;
import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.imos.Interface.PlaySnatchCallBackListener;
import com.lanvitia.imos.adaptor.PlayToolbarAdaptor;
import com.lanvitia.imos.bean.ImosCameraInfo;
import com.lanvitia.imos.data.PlayCameraInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.PlayBack;
import com.lanvitia.imos.utils.Alert;
import com.lanvitia.imos.utils.CameraUtils;
import com.lanvitia.imos.utils.EasingType;
import com.lanvitia.imos.utils.ExpoInterpolator;
import com.lanvitia.imos.utils.ScreenSize;
import com.lanvitia.imos.widget.MFHorizontalscrollview;
import com.lanvitia.imos.widget.PVCustomStreamLayout;
import com.lanvitia.imos.widget.PVViewPagerRelativeLayout;
import com.lanvitia.imos.widget.PlayView;
import com.lanvitia.imos.widget.PlayViewLayout;
import com.lanvitia.imos.widget.PlayViewPager;
import com.lanvitia.imos.widget.SearchView;
import com.lanvitia.imos.widget.SlidingDrawerPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.初始化 PlayViews 及 布局
 * 2.切换视图（大屏或小屏）
 */
public class PlayViewManager implements View.OnClickListener ,SlidingDrawerPanel.OnPanelListener , PlaySnatchCallBackListener{

      /**
       * Sixteen slots make four pages of four in split mode; the flag array and the slot list are
       * both sized by this count.
       */
      public static final int PLAY_VIEW_COUNT = 16;
      public static final int PLAY_VIEW_PORT = 0;
      public static final int PLAY_VIEW_LAND = 1;
      /**
       * Modes read by showSearchView: SHOW clears and reveals the search box, and HIDE hides it
       * and the keyboard. Any other value, such as SEARCH_MOVE, only refreshes the toolbar's
       * search entry.
       */
      public static final int SEARCH_SHOW = 0;
      public static final int SEARCH_HIDE = 1;
      public static final int SEARCH_MOVE = 2;
      /**
       * Checked only when the toolbar asks for a new recording; reaching it stops no recording
       * that is already running.
       */
      private static final int PLAY_RECORD_MAX = 2;          //同时录像的最大个数
      /**
       * 0-based slot index; PlayView callbacks pass 1-based indices, so handlers store index - 1
       * here.
       */
      public int mForcusIndex = 0;                           //获取焦点的下标
      /**
       * Last slot touched, double-clicked or paged to; the touch handler compares a new touch with
       * it to decide whether the search box opens or toggles.
       */
      private int mConfirmIndex = 0;                         //最近选中的下标
      /**
       * Keyed by 0-based slot; the start and stop helpers skip any slot without an entry.
       */
      public Map<Integer,PlayCameraInfo> mPlayMap = null;    //播放数据的map集合
      public int mPage = 1;                                  //pager的当前页
      public int mPageCount = 1;                             //pager的页数
      /**
       * One flag per slot, 16 in all; delelePlaySource sets it back to false, and the touch and
       * focus handlers read it to tell an idle slot from a requested one.
       */
      public boolean[] mPlayBooleanIndex = null;             //判断此item是否请求过播放
      private Context mContext = null;
      private View mMainView = null;
      private PlayToolbarAdaptor mPlayToolbarAdaptor = null;
      private PlayViewPager mPlayViewPager = null;
      private SlidingDrawerPanel mSlidingDrawerPanel = null; //横屏抽屉视图
      private SearchView mSearchView = null;
      private GridView mLandGridView = null;                 //工具条
      private GridView mPortGridView = null;                 //工具条
      private ImageButton mDefinitBtn = null;                //清晰度按钮
      private PVViewPagerRelativeLayout mPagerRelativeLayout = null;
      private VSPopuWindow mVsPopuWindow = null;
      private View mPortHeadLinearLayout = null;
      private LinearLayout mPortBottomPart = null;
      private List<View> mSurfaceViewList = null;
      private MyPlayCallback mPlayCallback = null;
      private MyViewPagerCallBack mViewPagerCallBack = null;
      /**
       * Page operations act on all four slots of the current page while this is true; destroy sets
       * it back to true.
       */
      public boolean mIsSmallOrBig;                          //true为小屏模式，false为大屏模式
      public boolean isNoFirstSend = false;
      private ScreenSize mScreenSize = null;
      /**
       * Short screen side in pixels; mLWidth copies it, so both snapshot strips share one width.
       */
      private int mPWidth;
      /**
       * Long screen side, used to size the landscape drawer handle.
       */
      private int mHeight;
      private int mLWidth;
      private Dialog mProgressDialog = null;
      private CameraUtils mCameraUtils = null;
      private PlayViewListener mPlayViewListener = null;
      /**
       * Set by showMainView; decides which stream layout and which snapshot strip receive updates.
       */
      private int mModeID = 0;                               //横屏或竖屏的标记
      /**
       * Kept so showMainView can restore the landscape strip after a portrait round trip, and
       * passed to the strip when a snapshot arrives.
       */
      private boolean mIsHscrollviewLandShowed = false;      //横屏快照列表是否显示
      private boolean isHmAlarm = false;
      /**
       * Raised and lowered by the toolbar record entry and lowered in onStop when a recording slot
       * stops; its value is shown as the badge on toolbar entry 4.
       */
      private int mRecordCounts = 0;                         //正在录像的个数

      private LinearLayout mPlayLineFenggeLand;
      private LinearLayout mPlayLineFenggePort;
      private MFHorizontalscrollview mMFHorizontalscrollviewLand;
      private MFHorizontalscrollview mMFHorizontalscrollviewPort;

      /**
       * Attached to each PlayInfo built in startOnePlayView, so it hears every stream started
       * through this manager; the indices it receives are 1-based.
       */
      private PlayView.PlayStatusListener mPlayStatusListener = new PlayView.PlayStatusListener(){
            @Override
            public void onStop(PlayView v, int index) {
                  // After destroy the list is null, so stop events that arrive later are ignored.
                  if (mSurfaceViewList != null) {
                        PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index-1);
                        // A slot that stops while recording gives back its share of the recording
                        // limit: with two recordings, one dropped stream brings the count and
                        // badge to 1.
                        if (playviewlayout.isRecord()) {
                              mRecordCounts--;
                              playviewlayout.setRecord(false);
                              mPlayToolbarAdaptor.setRecordCount(4, mRecordCounts + "");
                        }
                        // Only the focused slot changes shared UI: the search box opens so another
                        // camera can be chosen, and the toolbar is disabled to match the stopped
                        // view.
                        if (mForcusIndex == index-1) {
                              showSearchView(0);
                              _setPlayToolbarStatus(v);
                        }
                  }
            }
            
            @Override
            public void onResume(PlayView v, int index) {

            }
            
            // Clears the loading overlay and shows the slot's tool icons; if the slot has focus,
            // the search box is hidden and the toolbar entries are enabled.
            @Override
            public void onPlay(PlayView v, int index) {
                  ((PlayViewLayout)v.getParent()).hideLoadView();
                  ((PlayViewLayout)v.getParent()).showOrHideToolsIcon(true);
                  if (mForcusIndex == index-1) {
                        showSearchView(1);
                        _setPlayToolbarStatus(v);
                  }
            }
            
            @Override
            public void onPause(PlayView v, int index) {

            }
            
            @Override
            public void onLoading(PlayView v, int index) {
                  // Reports true and the current mode to the registered PlayViewListener, then
                  // clears any earlier error state before the loading overlay appears.
                  _callPlayViewListener(true , mModeID);
                  ((PlayViewLayout)v.getParent()).setIsError(false);
                  ((PlayViewLayout)v.getParent()).showLoadView();
            }
            
            // Shows the description of the view's last error on its own layout; the toolbar is
            // left as it was.
            @Override
            public void onError(PlayView v, int index) {
                  ((PlayViewLayout)v.getParent()).showErrorText(v.getLastError().getErrorDesc());
            }
      };

      /**
       * Must run before showMainView and any playback call, since _initData fills
       * mSurfaceViewList, mPlayMap and the toolbar adaptor here; returns the inflated root view.
       */
      public View createMainView(Context context) {
            mContext = context;
            mScreenSize = new ScreenSize(context);
            // Screen sizes are read once here, so a later rotation does not change these fields.
            mPWidth = mScreenSize.getScreenSmallSize();
            mHeight = mScreenSize.getScreenBigSize();
            mLWidth = mPWidth;
            mRecordCounts = 0;

            // Runs before inflation so the slot list and callbacks exist when the pager and grids
            // are wired below.
            _initData();

            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMainView = layoutInflater.inflate(R.layout.play_main,null);

            mSearchView = (SearchView)mMainView.findViewById(R.id.play_search);
            mSearchView.setPlayType(1);

            ////初始化 view pager ///////////////////////////////////////////////////////////////////////
            mPagerRelativeLayout = (PVViewPagerRelativeLayout) mMainView.findViewById(R.id.play_viewpager_layout);
            mPlayViewPager = mPagerRelativeLayout.getPlayViewPager();
            // The pager holds the same 16 layouts that every other method indexes into.
            mPagerRelativeLayout.initViewPagerData(mSurfaceViewList);
            mPagerRelativeLayout.setViewPagerCallBack(mViewPagerCallBack);
            mPagerRelativeLayout.setCurrentItem(0);
            // The 4-split to single-window switch, so the screen opens in single-window mode on slot 1.
            mPagerRelativeLayout.on4DoubleClickCallBack(1, mIsSmallOrBig);
            // Wires the landscape quality and fluency buttons to onClick.
            initStreamPriority(mMainView,PlayViewManager.PLAY_VIEW_LAND);                         //横屏清晰度优先初始化

            //横屏初始化 ///////////////////////////////////////////////////////////////////////
            mSlidingDrawerPanel = (SlidingDrawerPanel)mMainView.findViewById(R.id.land_play_slidingdrawertpanel);
            mSlidingDrawerPanel.setOnPanelListener(this);
            View btn = mSlidingDrawerPanel.getHandleView();
            // The image is decoded only to read its size and is recycled straight away.
            Bitmap myBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.bottom_switcher_collapsed);
            int intHeight = myBitmap.getHeight();
            int intWidth = myBitmap.getWidth();
            myBitmap.recycle();
            // 把手宽度按屏幕长边计算，高度按图片比例缩放
            int swidth = mHeight / 8 - 2;
            // Example: a long side of 1280 gives swidth 158, and a 60 x 30 image gives a handle
            // height of 158 * 30 / 60 = 79.
            LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(swidth, (int) ((swidth * intHeight * 1.0f) / intWidth));
            btn.setLayoutParams(btnparams);
            mSlidingDrawerPanel.setInterpolator(new ExpoInterpolator(EasingType.Type.OUT));  //设置动画

            // The drawer is as wide as its handle, fills the height and is pinned to the right
            // edge.
            RelativeLayout.LayoutParams slpParams = new RelativeLayout.LayoutParams(swidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            slpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSlidingDrawerPanel.setLayoutParams(slpParams);

            mLandGridView = (GridView)mMainView.findViewById(R.id.land_play_gridview_toolbar);
            // Both grids share one adaptor, so enable and active changes appear in portrait and
            // landscape at once.
            mLandGridView.setAdapter(mPlayToolbarAdaptor);
            mLandGridView.setOnItemClickListener(mPlayToolItemClickListener);
            mLandGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                  public void onScrollStateChanged(AbsListView view, int scrollState) {}

                  // Swaps the arrow images to show whether the grid is at its top, at its bottom
                  // or in between; at the top only the up image changes, and at the bottom only
                  // the down image.
                  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // 当滚动到顶端时
                        if (firstVisibleItem == 0) {
                              ((ImageView)mMainView.findViewById(R.id.land_play_gridUp)).setImageResource(R.drawable.page03_03d);
                              //当滚动到底端时
                        } else if (visibleItemCount + firstVisibleItem == totalItemCount) {
                              ((ImageView)mMainView.findViewById(R.id.land_play_gridDown)).setImageResource(R.drawable.page03_21d);
                        } else {
                              ((ImageView)mMainView.findViewById(R.id.land_play_gridUp)).setImageResource(R.drawable.page03_03c);
                              ((ImageView)mMainView.findViewById(R.id.land_play_gridDown)).setImageResource(R.drawable.page03_21c);
                        }
                  }
            });

            ///清晰度按钮
            mDefinitBtn = (ImageButton)mMainView.findViewById(R.id.land_play_definition_btn);
            // Toggles the landscape snapshot strip and records the choice; _setPlayToolbarStatus
            // makes the button unclickable while the focused slot is not playing.
            mDefinitBtn.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                        if (mMFHorizontalscrollviewLand.getVisibility() == View.VISIBLE) {
                              mIsHscrollviewLandShowed = false;
                              mMFHorizontalscrollviewLand.setVisibility(View.GONE);
                        } else {
                              mIsHscrollviewLandShowed = true;
                              mMFHorizontalscrollviewLand.setVisibility(View.VISIBLE);
                        }
                  }
            });

            //横屏快照列表设置
            mPlayLineFenggeLand = (LinearLayout)mMainView.findViewById(R.id.land_play_line_fengge);
            // Uses the short side mLWidth, so the landscape strip is no wider than the portrait
            // one.
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(mLWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
            mPlayLineFenggeLand.setLayoutParams(lllp);
            mMFHorizontalscrollviewLand = (MFHorizontalscrollview)mMainView.findViewById(R.id.land_play_line_horizontalscrollview);
            mMFHorizontalscrollviewLand.setParame(mLWidth, PLAY_VIEW_LAND, true);
            mMFHorizontalscrollviewLand.setPlaySnatchCallBackListener(this);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mLWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mMFHorizontalscrollviewLand.setLayoutParams(rlp);

            //竖屏初始化 ///////////////////////////////////////////////////////////////////////
            mPortBottomPart = (LinearLayout)mMainView.findViewById(R.id.port_play_bottom_part);
            mPortHeadLinearLayout = (View)mMainView.findViewById(R.id.port_play_Head);
            initStreamPriority(mMainView,PlayViewManager.PLAY_VIEW_PORT);                         //竖屏清晰度优先初始化

            mPortGridView = (GridView)mMainView.findViewById(R.id.port_play_bottom_gridview_toolbar);
            mPortGridView.setAdapter(mPlayToolbarAdaptor);
            // Columns are a quarter of the short side: a 720 px screen gives 180 px columns.
            mPortGridView.setColumnWidth(mPWidth / 4);
            mPortGridView.setNumColumns(GridView.AUTO_FIT); // 自动计算列数

            mPortGridView.setGravity(Gravity.CENTER); // 位置居中
            // Half the item count, rounded up, times one column width: 7 items on a 720 px screen
            // give 180 * 4 = 720.
            int width = (mPWidth / 4) * ((mPortGridView.getCount()+1)/2); // item宽度 * 列数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
            mPortGridView.setLayoutParams(layoutParams); // 设置整组宽度
            mPortGridView.setOnItemClickListener(mPlayToolItemClickListener);
            ((ImageView)mMainView.findViewById(R.id.port_play_gridright)).setAlpha(100);

            //竖屏快照列表设置
            mPlayLineFenggePort = (LinearLayout)mMainView.findViewById(R.id.port_play_line_fengge);
            LinearLayout.LayoutParams pllp2 = new LinearLayout.LayoutParams(mPWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
            mPlayLineFenggePort.setLayoutParams(pllp2);
            mMFHorizontalscrollviewPort = (MFHorizontalscrollview)mMainView.findViewById(R.id.port_play_line_horizontalscrollview);
            // The portrait strip gets the portrait mode constant and reports snapshot actions to
            // this manager as well.
            mMFHorizontalscrollviewPort.setParame(mPWidth, PLAY_VIEW_PORT, true);
            mMFHorizontalscrollviewPort.setPlaySnatchCallBackListener(this);

            return mMainView;
      }

      /**
       * Takes a 0-based index and returns null when the index is not below the list size or when
       * destroy has released the list.
       */
      public PlayView getPlayView(int index) {
            PlayView playView = null;
            if (mSurfaceViewList != null && mSurfaceViewList.size() > index) {
                  PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index);
                  playView = playviewlayout.getPlayView();
            }
            return playView;
      }

      /**
       * Only a slot that is both flagged as requested and present in mPlayMap is cleared, and the
       * index must be 0 to 15 or the array access throws. Pager touch handling is refreshed, the
       * stream stopped, the overlay reset and the toolbar refreshed; then the slot's entries are
       * dropped and the listener is told false.
       */
      public void delelePlaySource(int index){
            if (mPlayBooleanIndex != null && mPlayBooleanIndex[index]) {
                  if (mPlayMap != null && mPlayMap.containsKey(index)) {
                        PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index);

                        PlayView playview = playviewlayout.getPlayView();
                        _setViewPagerTouch(playview);
                        playview.stop();
                        playviewlayout.hideLoadView();
                        playviewlayout.resetLoadView(true);
                        _setPlayToolbarStatus(playview);
                        mPlayMap.remove(index);
                        mPlayBooleanIndex[index] = false;
                        _callPlayViewListener(false,mModeID);
                        // Runs after the flag is cleared, so the page indicator shows the new
                        // state.
                        setViewRadioBtnBg();
                  }
            }
      }

      // 删除全部播放源
      public void deleleAllPlaySource(){
            // Each slot goes through delelePlaySource, whose checks skip slots that were never
            // requested.
            for (int i = 0; i < PlayViewManager.PLAY_VIEW_COUNT; i++) {
                  delelePlaySource(i);
            }
      }

      // 按播放状态设置页面指示按钮背景
      public void setViewRadioBtnBg(){
            // Passes the whole flag array, so the indicator can mark every requested slot.
            mPagerRelativeLayout.setRadioBtnBg(mPlayBooleanIndex);
      }

      // 开始点播
      public void startPlayView(int playindex) {
            // In split mode the whole page holding playindex starts: 0-based index 6 gives page 1
            // and slots 4 to 7.
            if (mIsSmallOrBig) {
                  int page = playindex / 4;
                  int index = page * 4;
                  for (int i = 0; i < 4; i++) {
                        startOnePlayView(index + i);
                  }

            } else {
                  startOnePlayView(playindex);
            }
      }

      /**
       * A slot without a map entry is ignored and a playing one left alone; a paused slot resumes,
       * and any other slot plays a new PlayInfo carrying mPlayStatusListener, so its status events
       * reach that listener.
       */
      private void startOnePlayView(int index){
            PlayCameraInfo item = mPlayMap.get(index);
            if (item != null) {
                  Log.d("111111111111111", "startOnePlayView:" + index );
                  PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index);
                  PlayView playview = playviewlayout.getPlayView();
                  if (!playview.isPlaying()) {
                        if (playview.isPaused()) {
                              playview.resume();
                        } else {
                              PlayInfo info = new PlayInfo(item.getCameraInfo(), 1);
                              info.setPlayStatusListener(mPlayStatusListener);
                              playview.play(info);
                        }
                  }
            }
      }

      // 停止点播
      public void stopPlayView(int playindex, boolean flag) {
            // flag false spares playindex itself: playindex 5 in split mode stops slots 4, 6 and 7
            // only.
            if (mIsSmallOrBig) {
                  int page = playindex / 4;
                  int index = page * 4;
                  for (int i = 0; i < 4; i++) {
                        if (flag || (index + i) != playindex) {
                              stopOnePlayView(index + i);
                        }
                  }
            } else {
                  stopOnePlayView(playindex);
            }
      }

      /**
       * Slots that are recording, and slots without a map entry, are left running.
       */
      private void stopOnePlayView(int index){
            PlayCameraInfo item = mPlayMap.get(index);
            PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index);
            if (item != null && !playviewlayout.isRecord()) {
                  PlayView playview = playviewlayout.getPlayView();
                  playviewlayout.resetLoadView(false);
                  playview.stop();
            }
      }

      // 暂停点播
      public void pausePlayView(int playindex , boolean flag) {
            // Same page rule as stopPlayView; flag false keeps playindex running, which the
            // double-click handler uses when it enlarges a slot.
            if (mIsSmallOrBig) {
                  int page = playindex / 4;
                  int index = page * 4;
                  for (int i = 0; i < 4; i++) {
                        if (flag || (index + i) != playindex) {
                              pauseOnePlayView((index + i));
                        }
                  }
            } else {
                  pauseOnePlayView(playindex);
            }
      }

      /**
       * Unlike stop, there is no map check here: every slot that is not recording is asked to
       * pause.
       */
      private void pauseOnePlayView(int index){
            PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index);
            if (!playviewlayout.isRecord()) {
                  PlayView playview = playviewlayout.getPlayView();
                  playview.pause();
            }
      }

      // 恢复点播
      public void resumePlayView(int playindex) {
            if (mIsSmallOrBig) {
                  int page = playindex / 4;
                  int index = page * 4;
                  for (int i = 0; i < 4; i++) {
                        resumeOnePlayView(index + i);
                  }
            } else {
                  resumeOnePlayView(playindex);
            }
      }

      /**
       * A slot that is not paused goes through startOnePlayView, which ignores slots without a map
       * entry and slots already playing.
       */
      private void resumeOnePlayView(int index){
            PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(index);
            PlayView playview = playviewlayout.getPlayView();
            if (playview.isPaused()) {
                  playview.resume();
            } else {
                  startOnePlayView(index);
            }
      }

      /**
       * Takes PLAY_VIEW_PORT or PLAY_VIEW_LAND; any other id only stores the mode and refocuses.
       * Portrait shows the head and bottom bar and hides the landscape strip and drawer; landscape
       * does the reverse and restores the strip only if it was open. The mode is stored first so
       * that the toolbar refresh below updates the matching stream layout.
       */
      public void showMainView(int id) {
            mModeID = id;
            switch (id) {
                  case PlayViewManager.PLAY_VIEW_PORT:
                        mPortHeadLinearLayout.setVisibility(View.VISIBLE);
                        mPortBottomPart.setVisibility(View.VISIBLE);
                        mMFHorizontalscrollviewLand.setVisibility(View.GONE);
                        mSlidingDrawerPanel.setVisibility(View.GONE);
                        break;
                  case PlayViewManager.PLAY_VIEW_LAND:
                        mPortHeadLinearLayout.setVisibility(View.GONE);
                        mPortBottomPart.setVisibility(View.GONE);
                        if (mIsHscrollviewLandShowed) {
                              mMFHorizontalscrollviewLand.setVisibility(View.VISIBLE);
                        }
                        mSlidingDrawerPanel.setVisibility(View.VISIBLE);
                        break;
            }
            PlayViewLayout playlayout = (PlayViewLayout)mSurfaceViewList.get(mForcusIndex);
            playlayout.getPlayView().requestFocus();
            _setPlayToolbarStatus(playlayout.getPlayView());
      }

      /////////////////////////////////// 设置云台状态 ////////////////////////////////////////
      private void _setPZStatus(int index) {
            PlayViewLayout playlayout = (PlayViewLayout)mSurfaceViewList.get(index);
            if (playlayout != null) {
                  PlayView view = playlayout.getPlayView();
                  if (view.isPtzing()) {
                        mPlayToolbarAdaptor.setActive(2, 0);
                        view.ctrlPtz(false);
                  } else {
                        mPlayToolbarAdaptor.setActive(2, 1);
                        view.ctrlPtz(true);
                  }
                  playlayout.setPTStatus(view.isPtzing());
            }
      }

      //////////////////////////////////////////// 设置 viewpager 触摸状态 ///////////////////////////////////////////////
      private void _setViewPagerTouch(PlayView playview) {
            if (playview.isPtzing()) {
                  if (!mPlayViewPager.isTouchIntercept()) {
                        mPlayViewPager.setTouchIntercept(true);
                        ((PlayViewLayout)playview.getParent()).requestDisallowInterceptTouchEvent(true);
                  }
            } else {
                  if (mPlayViewPager.isTouchIntercept()) {
                        mPlayViewPager.setTouchIntercept(false);
                  }
            }
      }

      //此方法用来暂停正在播放的音频
      private void pauseMusic(){
            // Requests transient focus on the voice-call stream only when other audio is active;
            // with a null listener, later focus changes are not reported back.
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            boolean isMusicPlay = audioManager.isMusicActive();
            if (isMusicPlay) {
                  audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
      }

      //控制播放控件状态
      private void _setPlayToolbarStatus(PlayView v) {
            // Playing: entries 3, 1, 8 and 4 are enabled, entry 2 only when the camera supports
            // PTZ, and the active flags mirror sound on, PTZ and recording. Not playing: all five
            // entries are disabled and the quality button is greyed. Both paths refresh the grids
            // and the stream priority layout for the current mode.
            if (mPlayToolbarAdaptor != null) {
                  if (v.isPlaying()) { //playing
                        mPlayToolbarAdaptor.setEnable(3, 1);
                        mPlayToolbarAdaptor.setEnable(1, 1);
                        mPlayToolbarAdaptor.setEnable(8, 1);
                        mPlayToolbarAdaptor.setEnable(4, 1);
                        if (mDefinitBtn != null) {
                              mDefinitBtn.setImageResource(R.drawable.definition_btn_selector_bg);
                              mDefinitBtn.setClickable(true);
                        }

                        // Active 1 means sound on, the same meaning the mute toggle uses.
                        if (v.isMute()) {
                              mPlayToolbarAdaptor.setActive(8, 0);
                        } else {
                              mPlayToolbarAdaptor.setActive(8, 1);
                        }

                        // 判断是否支持云台
                        if (v.isPtzEnable()) { 
                              mPlayToolbarAdaptor.setEnable(2, 1);
                              if (v.isPtzing()) {
                                    mPlayToolbarAdaptor.setActive(2, 1);
                              } else {
                                    mPlayToolbarAdaptor.setActive(2, 0);
                              }
                        } else {                                              // 不支持
                              mPlayToolbarAdaptor.setEnable(2, 0);
                        }

                        if (v.isRecording()) {
                              mPlayToolbarAdaptor.setActive(4, 1);
                        } else {
                              mPlayToolbarAdaptor.setActive(4, 0);
                        }
                        mPlayToolbarAdaptor.notifyDataSetChanged();
                        if (mMainView != null) {
                              setStreamLayoutStatus(mMainView, true,v.getStreamPriority());
                        }
                  } else {  //not playing
                        if (mDefinitBtn != null) {
                              mDefinitBtn.setImageResource(R.drawable.page0304_60);
                              mDefinitBtn.setClickable(false);
                        }
                        mPlayToolbarAdaptor.setEnable(3, 0);
                        mPlayToolbarAdaptor.setEnable(1, 0);
                        mPlayToolbarAdaptor.setEnable(2, 0);
                        mPlayToolbarAdaptor.setEnable(8, 0);
                        mPlayToolbarAdaptor.setEnable(4, 0);
                        mPlayToolbarAdaptor.notifyDataSetChanged();
                        if (mMainView != null) {
                              setStreamLayoutStatus(mMainView, false,v.getStreamPriority());
                        }
                  }
            }
      }

      /**
       * Picks the landscape or portrait stream layout from mModeID; id is the view's stream
       * priority, 1 for quality and 2 for fluency as set in onClick.
       */
      private void setStreamLayoutStatus(View view, boolean flag,int id){
            if (mModeID == PlayViewManager.PLAY_VIEW_LAND) {
                  PVCustomStreamLayout lstreamlayout = (PVCustomStreamLayout)view.findViewById(R.id.land_play_stream_line);
                  if (lstreamlayout != null) {
                        lstreamlayout.setChildStatus(flag, id);
                  }
            } else {
                  PVCustomStreamLayout pstreamlayout = (PVCustomStreamLayout)((LinearLayout)view.findViewById(R.id.port_play_line_fengge))
                              .findViewById(R.id.port_play_stream_line);
                  if (pstreamlayout != null) {
                        pstreamlayout.setChildStatus(flag, id);
                  }
            }
      }

      /**
       * Tags 1 and 2 equal the priorities that onClick passes to setStreamPriority; the land and
       * port button pairs both send their clicks to this manager.
       */
      private void initStreamPriority(View view , int id){
            Button clbtn,mbtn;
            if (id == PlayViewManager.PLAY_VIEW_LAND) {
                  clbtn = (Button)view.findViewById(R.id.btn_land_quality_first);    //清晰度优先
                  mbtn = (Button)view.findViewById(R.id.btn_land_fluency_first);   //流畅度优先
            } else {
                  clbtn = (Button)view.findViewById(R.id.btn_port_quality_first);    //清晰度优先
                  mbtn = (Button)view.findViewById(R.id.btn_port_fluency_first);   //流畅度优先
            }

            clbtn.setClickable(true);
            clbtn.setOnClickListener(this);
            clbtn.setTag(1);
            mbtn.setClickable(true);
            mbtn.setOnClickListener(this);
            mbtn.setTag(2);

      }

      //开始回放
      public void startReplay(String dateTime) {
            // Does nothing when the focused slot has no view or no camera. The camera and time
            // travel as an ImosCameraInfo inside a HashMap extra, and the time is also sent on its
            // own as "datetime".
            PlayView playView = getPlayView(mForcusIndex);
            if (playView != null && playView.getCameraInfo() != null) {

                  Intent intent = new Intent();
                  intent.putExtra("datetime", dateTime);
                  HashMap<String, Object> para = new HashMap<String, Object>();
                  ImosCameraInfo cameraInfo = new ImosCameraInfo(playView.getCameraInfo(), dateTime);

                  para.put("camerinfo", cameraInfo);
                  intent.putExtra("para", para);
                  intent.setClass(mContext, PlayBack.class);
                  mContext.startActivity(intent);
            }
      }

      //////////////////////////////////////////////// 设置智能搜索状态 ///////////////////////////////////////////////////////
      private void showSearchView(int showMode) {
            // showMode takes the SEARCH_ constants; after the switch, toolbar entry 6 is made
            // active only if the box is shown, which also needs all its ancestors to be visible.
            switch (showMode) {
                  case PlayViewManager.SEARCH_SHOW:            //打开智能搜索
                        //重置智能搜索内容
                        ((EditText)mSearchView.getChildAt(0)).setText("");
                        if (mSearchView.getVisibility() == View.GONE) { // 搜索框隐藏时先显示
                              mSearchView.setVisibility(View.VISIBLE);
                        }
                        break;
                  case PlayViewManager.SEARCH_HIDE:             //隐藏智能搜索
                        if (mSearchView.getVisibility() == View.VISIBLE) {
                              mSearchView.dismissPopu();
                              mSearchView.setVisibility(View.GONE);
                        }
                        // The keyboard is hidden through the window token of the search view's
                        // first child, even when it is already hidden.
                        if (mContext != null) {
                              InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                              if (imm != null) {
                                    imm.hideSoftInputFromWindow(((EditText)mSearchView.getChildAt(0)).getWindowToken(), 0);
                              }
                        }
                        break;
                  default:
                        break;
            }
            if (mSearchView.isShown()) {
                  if (mPlayToolbarAdaptor != null)
                        mPlayToolbarAdaptor.setActive(6, 1);
            } else {
                  if (mPlayToolbarAdaptor != null)
                        mPlayToolbarAdaptor.setActive(6, 0);
            }
      }

////////////////////////////////////////////// 设置播放视图的状态 ///////////////////////////////////////////////
      private void _setPlayViewSize(boolean isFill) {
            // Applies to all 16 layouts, visible or not, so the stretch setting holds across
            // pages.
            for (View layout : mSurfaceViewList) {
                  PlayViewLayout playviewlayout = (PlayViewLayout)layout;
                  playviewlayout.setStretch(isFill);
            }
      }

      private class MyViewPagerCallBack implements PVViewPagerRelativeLayout.ViewPagerCallBack {

            @Override
            public void onPageChanged(int startpage, int endpage, boolean flag) {
                  // flag true means the page numbers count pages of four; each becomes the 1-based
                  // first slot of its page, so page 2 gives 9. startPlayView(9) then covers
                  // 0-based slots 8 to 11, and an old page of 1 gives pausePlayView(5, true),
                  // covering slots 4 to 7.
                  if (flag) {
                        startpage = startpage * 4 + 1;
                        endpage = endpage * 4 + 1;
                  }
                  // Becomes the first slot of the new page, 8 in that example.
                  mConfirmIndex = endpage - 1;
                  startPlayView(endpage);
                  pausePlayView(startpage, true);
            }
      }

//////////////////////////////////// 进行数据的初始化 /////////////////////////////////////////////////////////////
      @SuppressLint("UseSparseArrays")
      private void _initData() {
            // Each member is created only when it is null, so a repeated call keeps existing
            // objects; destroy nulls most of them, so the next createMainView builds fresh ones,
            // while mViewPagerCallBack survives and is reused.
            if (mCameraUtils == null) {
                  mCameraUtils = new CameraUtils(mContext);
            }
            if (mPlayBooleanIndex == null) {
                  mPlayBooleanIndex = new boolean[PlayViewManager.PLAY_VIEW_COUNT];
                  for (int i = 0; i < PlayViewManager.PLAY_VIEW_COUNT; i++) {
                        mPlayBooleanIndex[i] = false;
                  }
            }

            if (mPlayMap == null) {
                  mPlayMap = new HashMap<Integer, PlayCameraInfo>();
            }

            if (mPlayToolbarAdaptor == null) 
                  mPlayToolbarAdaptor = new PlayToolbarAdaptor(mContext);

            if (mPlayCallback == null) 
                  mPlayCallback = new MyPlayCallback();

            if (mSurfaceViewList == null) {
                  mSurfaceViewList = new ArrayList<View>();
                  for (int i = 0; i < PlayViewManager.PLAY_VIEW_COUNT; i++) {
                        // Layouts are numbered 1 to 16, which is why callbacks report 1-based
                        // indices; every view reports its events to the shared MyPlayCallback.
                        PlayViewLayout playlayout = new PlayViewLayout(mContext,i + 1);
                        playlayout.getPlayView().setPlayCallback(mPlayCallback);
                        RelativeLayout.LayoutParams mrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        mrl.addRule(RelativeLayout.CENTER_IN_PARENT);
                        playlayout.setLayoutParams(mrl);
                        mSurfaceViewList.add(playlayout);
                  }
            }

            if (mViewPagerCallBack == null) {
                  mViewPagerCallBack = new MyViewPagerCallBack();
            }
      }

      ///////////////////////////////////// 销毁 ///////////////////////////////////////////////////////
      public void destroy() {
            // Tears down in order: the dialog, each slot layout before the list is dropped, the
            // pager, the map and flags, the popup and both strips; then references and counters
            // are reset.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                  mProgressDialog.dismiss();
            }
            mProgressDialog = null;

            if (mSurfaceViewList != null) {
                  for (View layout : mSurfaceViewList) {
                        ((PlayViewLayout)layout).destroy();
                  }
                  mSurfaceViewList.clear();
                  mSurfaceViewList = null;
            }

            if (mPagerRelativeLayout != null) {
                  mPagerRelativeLayout.destroy();
                  mPagerRelativeLayout = null;
            }

            if (mPlayMap != null) {
                  mPlayMap.clear();
                  mPlayMap = null;
            }
            if (mPlayBooleanIndex != null) {
                  mPlayBooleanIndex = null;
            }
            dismissVsPopuWindow();

            if (mMFHorizontalscrollviewLand != null) {
                  mMFHorizontalscrollviewLand.destroy();
                  mMFHorizontalscrollviewLand = null;
            }
            if (mMFHorizontalscrollviewPort != null) {
                  mMFHorizontalscrollviewPort.destroy();
                  mMFHorizontalscrollviewPort = null;
            }
            mLandGridView = null;
            mPortGridView = null;
            mPlayViewPager = null;
            mPlayViewListener = null;
            mPlayToolbarAdaptor = null;
            mContext = null;
            mPlayCallback = null;
            mForcusIndex = 0;
            mPage = 1;
            mPageCount = 1;
            // Back to split mode on the first page, so the next build starts from the default
            // layout.
            mIsSmallOrBig = true;
            mCameraUtils = null;
            mPlayLineFenggeLand = null;
            mPlayLineFenggePort = null;
            // With mMainView null, the handler drops snapshot results that arrive later.
            mMainView = null;
            mModeID = 0;
            mRecordCounts = 0;
      }

      /**
       * Receives events from all 16 views; the index passed in is the 1-based slot number.
       */
      private class MyPlayCallback implements PlayView.PlayCallback {
            @Override
            public void onPlayEvent(PlayView v, int index, int type) {
                  switch (type) {
                        case 1: { //横屏时隐藏快照列表
                              if (mModeID == PlayViewManager.PLAY_VIEW_LAND
                                          && mMFHorizontalscrollviewLand.getVisibility() == View.VISIBLE) {
                                    mIsHscrollviewLandShowed = false;
                                    mMFHorizontalscrollviewLand.setVisibility(View.GONE);
                              }
                              break;
                        }

                        // A double click toggles between split and single mode. Entering single
                        // mode pauses the other three slots of the page (flag false) and tells the
                        // pager; leaving it resumes all four. Example: 1-based index 6 pauses
                        // 0-based slots 4, 6 and 7 and keeps 5 playing. Then all 16 layouts resize
                        // their loading overlay and call setFullScreen.
                        case 2: { //双击
                              mConfirmIndex = index - 1;
                              if (mIsSmallOrBig) {
                                    pausePlayView(index - 1, false);
                                    mIsSmallOrBig = false;

                                    mPagerRelativeLayout.on4DoubleClickCallBack(index, mIsSmallOrBig);
                              } else {
                                    mIsSmallOrBig = true;
                                    resumePlayView(index - 1);
                                    mPagerRelativeLayout.on1DoubleClickCallBack(index, mIsSmallOrBig);
                              }

                              for (int i = 0; i < 16; i++) {
                                    ((PlayViewLayout)mSurfaceViewList.get(i)).setLoadViewSize(mIsSmallOrBig);
                                    ((PlayViewLayout)mSurfaceViewList.get(i)).getPlayView().setFullScreen();
                              }
                              // Refocuses the view and rechecks pager touch handling, since PTZ
                              // may already be on.
                              v.requestFocus();
                              _setViewPagerTouch(v);
                              break;
                        }
                        // The toolbar is refreshed from the new view before mForcusIndex moves;
                        // the listener then hears whether the new slot was requested.
                        case 3: { //获取焦点
                              _setViewPagerTouch(v);
                              _setPlayToolbarStatus(v);
                              mForcusIndex = index - 1;
                              if (mSurfaceViewList != null && mSurfaceViewList.size() >= index) {
                                    PlayViewLayout layout = (PlayViewLayout)mSurfaceViewList.get(index - 1);
                                    layout.setBorderDraw(true);
                              }
                              _callPlayViewListener(mPlayBooleanIndex[mForcusIndex], mModeID);
                              break;
                        }
                        // Focus loss only removes the border; the listener call reads the flag at
                        // mForcusIndex, not at the slot losing focus.
                        case 4: { //失去焦点
                              if (mSurfaceViewList != null && mSurfaceViewList.size() >= index) {
                                    PlayViewLayout layout = (PlayViewLayout)mSurfaceViewList.get(index - 1);
                                    layout.setBorderDraw(false);
                              }
                              _callPlayViewListener(mPlayBooleanIndex[mForcusIndex], mModeID);
                              break;
                        }
                        // Touching an idle slot other than the last one opens the search box,
                        // touching the same idle slot again toggles it, and touching a requested
                        // slot hides it. The keyboard is hidden each time.
                        case 8: { //触摸
                              if (!mPlayBooleanIndex[index - 1]) {  //没有被点播过
                                    if (mConfirmIndex != index - 1) {  
                                          showSearchView(0);
                                    } else {
                                          if (mSearchView.getVisibility() == View.VISIBLE) {
                                                showSearchView(1);
                                          } else {
                                                showSearchView(0);
                                          }
                                    }
                              } else {
                                    showSearchView(1);
                              }

                              mConfirmIndex = index - 1;
                              InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                              imm.hideSoftInputFromWindow(((EditText)mSearchView.getChildAt(0)).getWindowToken(), 0);
                              break;
                        }
                  }

            }

            /**
             * The path, or null on failure, is posted to mMainHandler, so the strips are updated
             * on that handler's thread; what 0 means success and what 1 means failure.
             */
            @Override
            public void onSnatchComplete(String imgpath) {
                  Message msg = mMainHandler.obtainMessage();
                  if (imgpath != null) {
                        msg.what = 0;
                        msg.obj = imgpath;
                  } else {
                        msg.what = 1;
                  }
                  mMainHandler.sendMessage(msg);
            }

            /**
             * Toolbar entry 7 is active only when zoomtype is 2.
             */
            @Override
            public void onZoom(PlayView v, int index, int zoomtype) {
                  int isZoom = (zoomtype == 2) ? 1 : 0;
                  mPlayToolbarAdaptor.setActive(7, isZoom);
            }
      }

      /**
       * Built without a Looper argument, so it binds to the looper of the thread that creates this
       * manager.
       */
      @SuppressLint("HandlerLeak")
      private Handler mMainHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                  super.handleMessage(msg);
                  // Results that arrive after destroy are dropped.
                  if (mMainView == null) {
                        return;
                  }
                  switch (msg.what) {
                        // Success: in portrait the path goes to the portrait strip; in landscape
                        // the strip is made visible first and then told whether the user had it
                        // open.
                        case 0: {
                              if (!isHmAlarm) {
                                    if (mModeID == PlayViewManager.PLAY_VIEW_PORT) {
                                          mMFHorizontalscrollviewPort.setSmoothEvent(true, (String)msg.obj, true);
                                    } else {
                                          if (mMFHorizontalscrollviewLand.getVisibility() == View.GONE) {
                                                mMFHorizontalscrollviewLand.setVisibility(View.VISIBLE);
                                          }
                                          mMFHorizontalscrollviewLand.setSmoothEvent(mIsHscrollviewLandShowed, (String)msg.obj, true);
                                    }
                              }

                              break;
                        }
                        // Failure: with isHmAlarm set, a toast appears and the flag is cleared;
                        // otherwise the strip for the current mode gets a failure entry, with
                        // msg.obj null here.
                        case 1: {
                              if (isHmAlarm) {
                                    isHmAlarm = false;
                                    Alert.Toast(mContext, R.string.play_snatch_fail);
                              } else {
                                    if (mModeID == PlayViewManager.PLAY_VIEW_PORT) {
                                          mMFHorizontalscrollviewPort.setSmoothEvent(true, (String)msg.obj, false);
                                    } else {
                                          if (mMFHorizontalscrollviewLand.getVisibility() == View.GONE) {
                                                mMFHorizontalscrollviewLand.setVisibility(View.VISIBLE);
                                          }
                                          mMFHorizontalscrollviewLand.setSmoothEvent(mIsHscrollviewLandShowed, (String)msg.obj, false);
                                    }
                              }

                              break;
                        }
                  }

            }
      };

      /**
       * Maps the grid position to a toolbar entry id through the adaptor and acts on the focused
       * slot.
       */
      private AdapterView.OnItemClickListener mPlayToolItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                  int id = mPlayToolbarAdaptor.getID(position);
                  switch (id) {
                        case 3: {
                              onSnatchListener();
                              break;
                        }
                        // Opens PlayBack with the focused camera in a one-item "camerlist"; if the
                        // context is an Activity, it is finished, so this screen closes.
                        case 1: {
                              PlayViewLayout l = (PlayViewLayout)mSurfaceViewList.get(mForcusIndex);
                              PlayView v = l.getPlayView();
                              ArrayList<AirimosCamera> cameras = new ArrayList<AirimosCamera>();
                              cameras.add(v.getCameraInfo());

                              Intent intent = new Intent();
                              intent.putParcelableArrayListExtra("camerlist", cameras);
                              intent.setClass(mContext, PlayBack.class);
                              mContext.startActivity(intent);
                              if (mContext instanceof Activity) {
                                    ((Activity)mContext).finish();
                              }
                              break;
                        }
                        // PTZ is toggled and pager touch handling updated; if PTZ turned on while
                        // in split mode, a synthetic double-click enlarges the slot.
                        case 2: {
                              _setPZStatus(mForcusIndex);
                              PlayView playView = ((PlayViewLayout)mSurfaceViewList.get(mForcusIndex)).getPlayView();
                              _setViewPagerTouch(playView);
                              if (playView.isPtzing() && mIsSmallOrBig)
                                    mPlayCallback.onPlayEvent(playView, playView.getIndex(), 2);
                              break;
                        }
                        // Sends a synthetic double-click for the focused slot, converting it to
                        // the 1-based index the callback expects.
                        case 7: {
                              mPlayCallback.onPlayEvent(getPlayView(mForcusIndex), mForcusIndex + 1, 2);
                              break;
                        }
                        // Sets the opposite of the earlier mute state, with entry 8 active meaning
                        // sound on; the layout receives the earlier state, and pauseMusic may take
                        // audio focus from other players.
                        case 8: {
                              PlayViewLayout playlayout = (PlayViewLayout)mSurfaceViewList.get(mForcusIndex);
                              PlayView splayView = playlayout.getPlayView();
                              boolean isMute = splayView.isMute();
                              if (isMute) {
                                    splayView.setMute(false);
                                    mPlayToolbarAdaptor.setActive(8, 1);
                              } else {
                                    splayView.setMute(true);
                                    mPlayToolbarAdaptor.setActive(8, 0);
                              }
                              splayView.setMute(!isMute);
                              playlayout.setSoundStatus(isMute);
                              pauseMusic();
                              break;
                        }
                        // Toggles recording on the focused slot. With two recordings running, a
                        // third start only shows a toast, and stopping one lowers the count and
                        // the badge.
                        case 4: {
                              PlayViewLayout playviewlayout = (PlayViewLayout)mSurfaceViewList.get(mForcusIndex);
                              PlayView replayView = playviewlayout.getPlayView();
                              if (replayView.isRecording()) {
                                    replayView.stopRecord();
                                    playviewlayout.setRecord(false);
                                    mRecordCounts--;
                                    mPlayToolbarAdaptor.setRecordCount(4, mRecordCounts + "");
                                    mPlayToolbarAdaptor.setActive(4, 0);
                              } else {
                                    if (mRecordCounts >= PLAY_RECORD_MAX) {
                                          Alert.Toast(mContext, R.string.play_record_exceed_max);
                                    } else {
                                          replayView.startRecord();
                                          playviewlayout.setRecord(true);
                                          mRecordCounts++;
                                          mPlayToolbarAdaptor.setRecordCount(4, mRecordCounts + "");
                                          mPlayToolbarAdaptor.setActive(4, 1);
                                    }
                              }
                              break;
                        }
                        case 6: {
                              if (mSearchView.getVisibility() == View.VISIBLE) {
                                    showSearchView(1);
                              } else {
                                    showSearchView(0);
                              }
                              break;
                        }
                        // The active state is read by grid position but set by entry id 10; the
                        // chosen stretch is applied to every slot.
                        case 10: {
                              if (mPlayToolbarAdaptor.isActived(position)) {
                                    _setPlayViewSize(false);
                                    mPlayToolbarAdaptor.setActive(10, 0);
                              } else {
                                    _setPlayViewSize(true);
                                    mPlayToolbarAdaptor.setActive(10, 1);
                              }
                              mPlayToolbarAdaptor.notifyDataSetChanged();
                              break;
                        }

                  }

            }
      };

///////////////////////////////////////// 设置清晰度优先或者流畅度优先 ////////////////////////////////////////////////////////////
      @Override
      public void onClick(View v) {
            // Either quality button gives the focused slot priority 1 and either fluency button
            // priority 2; the stream layout shows it at the next _setPlayToolbarStatus.
            switch (v.getId()) {
                  case R.id.btn_port_quality_first:
                  case R.id.btn_land_quality_first: {
                        getPlayView(mForcusIndex).setStreamPriority(1);
                        break;
                  }
                  case R.id.btn_land_fluency_first:
                  case R.id.btn_port_fluency_first: {
                        getPlayView(mForcusIndex).setStreamPriority(2);
                        break;
                  }
            }

      }

      /////////////////////////////////////// 对Hacker Monitor进行的相关操作 /////////////////////////////////////////////

      private void _showHMAlarmDialog(final String imgpath , final boolean isalarm){
      }

      /**
       * Returns true only when a popup that was showing has been closed and released.
       */
      public boolean dismissVsPopuWindow() {
            boolean z = false;
            if (mVsPopuWindow != null && mVsPopuWindow.isShowing()) {
                  mVsPopuWindow.destroyPopuWindow();
                  mVsPopuWindow = null;
                  z = true;
            }
            return z;
      }

      /**
       * Takes a 0-based slot index and refreshes both grids and the stream layout from that slot's
       * view.
       */
      public void updatePlayToolbarStatus(int mFucIndex) {
            _setPlayToolbarStatus(getPlayView(mFucIndex));
      }

      @Override
      public void onPanelClosed(SlidingDrawerPanel panel) {

      }

      @Override
      public void onPanelOpened(SlidingDrawerPanel panel) {
      }

      /**
       * Called with true when a slot starts loading, false after a source is deleted, and the
       * focused slot's requested flag on focus changes; mode is mModeID.
       */
      public interface PlayViewListener {
            public void onDeleterBtnListener(boolean status, int mode);
      }

      public void setPlayViewListener(PlayViewListener l) {
            this.mPlayViewListener = l;
      }

      /**
       * Does nothing when no listener is set, including after destroy.
       */
      private void _callPlayViewListener(boolean flag, int id) {
            if (mPlayViewListener != null) {
                  mPlayViewListener.onDeleterBtnListener(flag, id);
            }
      }

      @Override
      public void onSnatchForwardListener(String imgpath) {
            _showHMAlarmDialog(imgpath,false);
      }

      @Override
      public void onSnatchListener() {
            // Asks the focused view for a snapshot; a result reaching
            // MyPlayCallback.onSnatchComplete is shown in the current mode's strip.
            getPlayView(mForcusIndex).snatch();
      }

      /**
       * Serializes the live slot map to JSON under "_PlayingCameras_" in the default shared
       * preferences; commit writes it synchronously. loadPlayingInfo reads the same key back.
       */
      public void dumpPlayingInfo(){
            PlayingDumpInfo info = new PlayingDumpInfo();
            info.setPlayMap(this.getPlayMap());

            Gson gson = new Gson();
            String json = gson.toJson(info);
            Log.d("PlayView","dumpPlayingInfo:" +json);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("_PlayingCameras_", json);
            edit.commit();
      }

      /**
       * Returns null when nothing is stored, because a missing key yields the empty default;
       * otherwise Gson rebuilds the stored object.
       */
      public PlayingDumpInfo loadPlayingInfo(){
            PlayingDumpInfo info = null;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            String json = sp.getString("_PlayingCameras_", "");
            Log.d("PlayView","loadPlayingInfo:" +json);
            if (json.isEmpty() == false) {
                  Gson gson = new Gson();
                  info = gson.fromJson(json, PlayingDumpInfo.class);
            }
            return info;
      }

      /**
       * Returns the live map, not a copy, and null after destroy; changing it changes which slots
       * the start and stop helpers act on.
       */
      public Map<Integer, PlayCameraInfo> getPlayMap(){
            return this.mPlayMap;
      }
}
