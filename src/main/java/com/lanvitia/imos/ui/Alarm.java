/*
 * Lists alarm messages from AlarmMessageManager and lets the user select, inspect and confirm
 * them. Every UI change goes through mAlarmHandler. EventBus AlarmEvents, the message-count
 * broadcast and launch intents only post messages to it, so views are updated on the main thread.
 * Confirming an alarm first asks ServiceManager for the alarm's device. After success it tells
 * AlarmMessageManager and clears the selection. When opened from a notification, a sliding drawer
 * opens one second after resume and closes three seconds later. The drawer's checkbox stores the
 * inverse of its state in the "setting_alarm_to_titlebar" preference and broadcasts the new value.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.airimos.bean.ErrorInfo;
import com.lanvitia.airimos.db.AirimosMessage;
import com.lanvitia.airimos.event.AlarmEvent;
import com.lanvitia.airimos.listener.OnConfirmAlarmListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.parameter.ConfirmAlarmParam;
import com.lanvitia.airimos.protocol.PushMessageInfo;
import com.lanvitia.imos.adaptor.AlarmAdaptor;
import com.lanvitia.imos.adaptor.AlarmDetailAdaptor;
import com.lanvitia.imos.data.manager.AlarmMessageManager;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.ScreenSize;
import com.lanvitia.imos.widget.SlidingDrawerPanel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Alarm extends Base implements View.OnCreateContextMenuListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 滑动条延迟显示的时间
    private static final int ALARM_SLIDING_DRAWER_SHOW_DELAYED = 1000;
    // 滑动条显示的时间
    private static final int ALARM_SLIDING_DRAWER_SHOW_TIME = 3000;

    /**
     * What codes for mAlarmHandler. Each code has one case in handleMessage, and each is posted by
     * a different source: the intent, data changes, the count broadcast, scrolling, or the drawer
     * timing.
     */
    private static final int ALARM_MESSAGE_SELECT = 0;
    private static final int ALARM_MESSAGE_CHANGE = 1;
    private static final int ALARM_MESSAGE_SHOW_MSG_COUNT = 2;
    private static final int ALARM_MESSAGE_HIDE_MSG_COUNT = 3;
    private static final int ALARM_SLIDING_DRAWER_SHOW = 4;
    private static final int ALARM_SLIDING_DRAWER_HIDE = 5;

    /**
     * Extra key for a Serializable AirimosMessage that should be selected and scrolled to when the
     * intent arrives.
     */
    public static final String ALARM_ITEM_INDEX = "alarm_item_index";

    public static final int timeout = 15;
    public static boolean mIsUpdate = false;

    /**
     * Set from each incoming intent and read in onResume to decide whether to show the sliding
     * drawer.
     */
    private boolean mIsFromNotification;

    private Context mContext = null;

    private ArrayList<Object> mPara;
    private AlarmAdaptor mAlarmAdapter = null;
    /**
     * Fetched once, on the first ALARM_MESSAGE_CHANGE, and given to the adapter. Later change
     * messages only call notifyDataSetChanged, so they show new data only when this same list
     * object has changed.
     */
    private List<AirimosMessage> mAlarmMsgList = null;

    /**
     * Row position read from the tag of the clicked confirm button.
     */
    private Integer mPosition;
    private ListView mListview;
    private Dialog mDialog;
    private AlarmDetailAdaptor mAlarmDetailAda;
    private AlarmBroadcastReceiver mAlarmBroadcastReceiver = null;
    private ImageButton mBackImgBtn = null;
    private TextView mMsgCountTxt = null;
    private ScreenSize mScreenSize = null;
    private SlidingDrawerPanel mSlidingDrawerPanel = null;

    @SuppressLint("HandlerLeak")
    private Handler mAlarmHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case ALARM_MESSAGE_SELECT:
                    // 告警信息选中
                    AirimosMessage alarmSelect = (AirimosMessage) msg.obj;
                    // The selection is stored first; the search below only picks the scroll
                    // position.
                    mAlarmAdapter.setSelectedItem(alarmSelect);
                    // 滚动到选中项
                    if (mAlarmMsgList != null && mAlarmMsgList.size() > 0) {
                        if (alarmSelect != null) {
                            int size = mAlarmMsgList.size();
                            for (int i = 0; i < size; i++) {
                                // Rows match on device unique ID plus alarm event code rather than
                                // by reference. For example, with (A,5) at position 0 and (B,5) at
                                // position 1, selecting (B,5) scrolls to position 1.
                                if (mAlarmMsgList.get(i).getDeviceUnique().equals(alarmSelect.getDeviceUnique()) &&
                                        mAlarmMsgList.get(i).getAlarmEventCode().equals(alarmSelect.getAlarmEventCode())) {
                                    // 指定位置滚动
                                    mListview.setSelection(i);
                                    break;
                                }
                            }
                        }
                        mAlarmAdapter.notifyDataSetChanged();
                    }
                    break;

                // The first change with a non-null list creates the adapter and attaches it. Later
                // changes only refresh it.
                case ALARM_MESSAGE_CHANGE: {
                    if (mAlarmMsgList == null) {
                        mAlarmMsgList = AlarmMessageManager.getAlarmMessages();
                    }
                    if (mAlarmMsgList != null) {
                        if (mAlarmAdapter == null) {
                            mAlarmAdapter = new AlarmAdaptor(Alarm.this, mAlarmMsgList);
                            mListview.setAdapter(mAlarmAdapter);
                        }
                        mAlarmAdapter.notifyDataSetChanged();
                    }
                }
                break;

                case ALARM_MESSAGE_SHOW_MSG_COUNT: {
                    // arg1 holds the count taken from the broadcast's "sumcountvalue" extra.
                    mMsgCountTxt.setText(String.format(
                            getString(R.string.alarm_new_revice_count),
                            msg.arg1));
                }
                break;

                case ALARM_MESSAGE_HIDE_MSG_COUNT: {
                    mMsgCountTxt.setText("");
                }
                break;

                case ALARM_SLIDING_DRAWER_SHOW: {
                    mSlidingDrawerPanel.openPanel();
                    // Queues the hide, so the drawer stays open for
                    // ALARM_SLIDING_DRAWER_SHOW_TIME, which is 3000 ms.
                    mAlarmHandler.sendEmptyMessageDelayed(
                            Alarm.ALARM_SLIDING_DRAWER_HIDE,
                            ALARM_SLIDING_DRAWER_SHOW_TIME);
                }
                break;

                case ALARM_SLIDING_DRAWER_HIDE: {
                    mSlidingDrawerPanel.closePanel();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus drops its reference to
        // this activity when it is destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.alarm_view);
        mPara = new ArrayList<Object>();
        mContext = this;
        mBackImgBtn = (ImageButton) findViewById(R.id.alarm_back_btn);
        mBackImgBtn.setOnClickListener(this);
        mMsgCountTxt = (TextView) findViewById(R.id.alarm_msg_count_txt);
        mMsgCountTxt.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.alarm_title_txt);
        title.setText(R.string.TITLE_ALARM);

        mListview = (ListView) findViewById(R.id.alarm_listView);

        mListview.setOnCreateContextMenuListener(this);
        mListview.setOnScrollListener(this);

        mAlarmBroadcastReceiver = new AlarmBroadcastReceiver();
        mScreenSize = new ScreenSize(this);

        LinearLayout alarm_title_layout = (LinearLayout) findViewById(R.id.alarm_title_layout);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Paint paint = title.getPaint();
        // Width of only the first character of alarm_title_one.
        int charWidth = (int) paint.measureText(
                getString(R.string.alarm_title_one), 0, 1);
        // The title starts one character left of the screen center. For example, a 1080 px screen
        // and a 40 px character give 540 - 40 = 500.
        titleLp.leftMargin = mScreenSize.getScreenWidth() / 2 - charWidth;
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        alarm_title_layout.setLayoutParams(titleLp);

        mListview.setOnItemClickListener(this);

        mSlidingDrawerPanel = (SlidingDrawerPanel) findViewById(R.id.alarm_slidingdrawer);

        CheckBox checkBox = (CheckBox) findViewById(R.id.alarm_checkbox);
        // The checkbox shows the inverse of the preference, so the default of true leaves it
        // unchecked.
        checkBox.setChecked(!_getAlarm2TitleBarBool());
        checkBox.setOnCheckedChangeListener(this);
        // Reset before the intent is read; only the notification's intent sets it to true.
        mIsFromNotification = false;

        // Posted before the intent is read, so the CHANGE message is queued ahead of any SELECT
        // and the adapter exists when the selection is applied.
        if (mAlarmHandler != null) {
            mAlarmHandler.sendEmptyMessage(ALARM_MESSAGE_CHANGE);
        }

        _getBooleanFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _getBooleanFromIntent(intent);
    }

    /**
     * Intents without ALARM_ITEM_INDEX leave the selection unchanged. The notification's intent
     * carries only "from_notification", which is read for every intent.
     */
    private void _getBooleanFromIntent(Intent intent) {
        if (intent != null) {
            AirimosMessage index = (AirimosMessage) intent.getSerializableExtra(ALARM_ITEM_INDEX);
            if (index != null) {
                mAlarmHandler.obtainMessage(ALARM_MESSAGE_SELECT, index).sendToTarget();
            }
            // A missing extra yields false, so any later intent without it clears the flag.
            mIsFromNotification = intent.getBooleanExtra("from_notification", false);
        }
    }


    public void backFn(View v) {
        // The "lanvitia_broadcast_alarm_back" broadcast is sent before the activity finishes.
        Intent i = new Intent("lanvitia_broadcast_alarm_back");
        sendBroadcast(i);
        finish();
    }

    /**
     * One adapter and one dialog are built on the first call and reused. Later calls swap the
     * data, retitle the dialog and refresh the rows.
     */
    public void showDetail(HashMap<String, Object> data) {
        if (mAlarmDetailAda == null) {
            mAlarmDetailAda = new AlarmDetailAdaptor(this, data);
        } else {
            mAlarmDetailAda.setData(data);
        }

        // The title is the entry stored under the ALARM_SRC_CODE field name, read as a String.
        String title = (String) data.get(PushMessageInfo._Fields.ALARM_SRC_CODE.getFieldName());

        if (mDialog == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            ListView lst = new ListView(this);
            lst.setAdapter(mAlarmDetailAda);
            b.setView(lst);
            b.setTitle(title);
            b.setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mDialog.dismiss();
                }
            });
            mDialog = b.create();
        } else {
            mDialog.setTitle(title);
            mAlarmDetailAda.notifyDataSetChanged();
        }

        mDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap selects the row; tapping the row that is already selected, compared with equals,
        // clears the selection.
        if (mAlarmAdapter.getSelectedItem() == null) {
            mAlarmAdapter.setSelectedItem(mAlarmAdapter.getItem(position));
        } else {
            if (mAlarmAdapter.getSelectedItem().equals(mAlarmAdapter.getItem(position))) {
                mAlarmAdapter.setSelectedItem(null);
            } else {
                mAlarmAdapter.setSelectedItem(mAlarmAdapter.getItem(position));
            }
        }
        mAlarmAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the pair stays balanced and counts
        // arrive only while the screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lanvitia_broadcast_alarm_msg_sum_count");
        registerReceiver(mAlarmBroadcastReceiver, intentFilter);
        // The drawer shows after a 1000 ms delay, then hides itself through the SHOW case.
        if (mIsFromNotification) {
            if (mAlarmHandler != null) {
                mAlarmHandler.sendEmptyMessageDelayed(
                        ALARM_SLIDING_DRAWER_SHOW, ALARM_SLIDING_DRAWER_SHOW_DELAYED);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mAlarmBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mAlarmHandler != null) {
            // Drops pending messages, including delayed drawer show and hide messages, so none
            // runs after destruction.
            mAlarmHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Public entry point; it posts to mAlarmHandler, so the refresh runs on the handler's thread.
     */
    public void updateAlarmData() {
        if (mAlarmHandler != null) {
            mAlarmHandler.sendEmptyMessage(ALARM_MESSAGE_CHANGE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Clears the current selection.
                mAlarmAdapter.setSelectedItem(null);
                mAlarmAdapter.notifyDataSetChanged();
                break;
            case R.id.check:
                // The view's tag must be an Integer row position, or the cast fails.
                mPosition = (Integer) view.getTag();

                final AirimosMessage info = mAlarmAdapter.getItem(mPosition);
                ConfirmAlarmParam param = new ConfirmAlarmParam(
                        info.getAlarmEventCode(),
                        getString(R.string.text_alarm_confirm_description));
                // Sends the confirmation to the service of the alarm's own device, using the alarm
                // event code and the standard confirmation text.
                ServiceManager.get(info.getDeviceUnique()).confirmAlarm(param, new OnConfirmAlarmListener() {
                    @Override
                    public void onConfirmAlarmResult(ErrorInfo error) {
                        // Only after the device reports success is the local data updated and the
                        // selection cleared; on failure the error description is shown as a toast.
                        if (error.isSuccessful()) {
                            //通知数据层确认
                            AlarmMessageManager.confirmAlarm(mContext, info);
                            mAlarmAdapter.setSelectedItem(null);
                            mAlarmAdapter.notifyDataSetChanged();
                            toast(mContext.getResources().getString(R.string.DETAIL_ALARM_CONFIRMED));
                        } else {
                            toast(error.getErrorDesc());
                        }
                    }
                });
                break;
            case R.id.alarm_back_btn:
                backFn(null);
                break;
            case R.id.alarm_msg_count_txt:
                // Scrolls to the top, where newly counted messages are expected.
                if (mListview != null) {
                    mListview.smoothScrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // At the top of the list, or with no rows shown, the new-message count text is cleared.
        if (visibleItemCount == 0 || firstVisibleItem == 0) {
            mAlarmHandler.sendEmptyMessage(ALARM_MESSAGE_HIDE_MSG_COUNT);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private class AlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Action = intent.getAction();
            if (Action.equals("lanvitia_broadcast_alarm_msg_sum_count")) {
                // Only broadcasts whose "sumcount" is true update the count; other broadcasts
                // leave the text unchanged.
                if (intent.getBooleanExtra("sumcount", false)) {
                    Message msg = mAlarmHandler.obtainMessage();
                    msg.what = ALARM_MESSAGE_SHOW_MSG_COUNT;
                    msg.arg1 = intent.getIntExtra("sumcountvalue", 0);
                    mAlarmHandler.sendMessage(msg);
                }
            }
        }
    }

    private boolean _getAlarm2TitleBarBool() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(Alarm.this);
        // Defaults to true when the preference has never been written.
        return sp.getBoolean("setting_alarm_to_titlebar", true);
    }

    private void _setAlarm2TitleBarBool(boolean bool) {
        // Closes the drawer at once, before the preference is changed.
        mAlarmHandler.sendEmptyMessage(ALARM_SLIDING_DRAWER_HIDE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Alarm.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setting_alarm_to_titlebar", bool);
        // The new value is committed synchronously before the broadcast carries it under "value".
        editor.commit();
        Intent intent = new Intent("lanvitia_broadcast_alarm_to_titlebar_switch");
        intent.putExtra("value", bool);
        sendBroadcast(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.alarm_checkbox:
                // Inverted because the checkbox shows the negation of the stored preference.
                _setAlarm2TitleBarBool(!isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Event bus
     */

    public void onEvent(AlarmEvent event) {
        // greenrobot EventBus calls onEvent on the posting thread by default, so the refresh is
        // handed to mAlarmHandler instead of touching views here.
        mAlarmHandler.obtainMessage(ALARM_MESSAGE_CHANGE).sendToTarget();
    }
}
