/*
 * Settings screen that shows the DDNS login state and the stored stream policy and protocol, and
 * lets the user log in, register, log out, toggle two alarm options, check for updates and open
 * the terms and about screens. All persisted values live in the default SharedPreferences, which
 * onCreate loads before _initView reads the checkbox states from it. _initData rebuilds the login
 * and stream labels. It runs on every onStart, and again whenever the receiver registered between
 * onStart and onStop sees the relogin broadcast. Checkbox changes are written back to preferences,
 * and for the two alarm options they are also sent out as broadcasts.
 */
package com.lanvitia.imos.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.imos.data.DDNSUserInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.UpdateUtil;

@SuppressLint("HandlerLeak")
public class Setting extends Base implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = Setting.class.getSimpleName();

    private static final int SETTING_STREAM_PROTOCOL = 0;

    private static final int SETTING_STREAM_POLICY = 1;

    /**
     * Rows and controls found in _initView; each row and the logout button forward their clicks to
     * onClick on this activity.
     */
    private RelativeLayout mLoginInfoRL = null;

    private RelativeLayout mStreamPolicyRL = null;

    private RelativeLayout mStreamProtocolRL = null;

    private RelativeLayout mUpdateRL = null;

    private RelativeLayout mAboutRL = null;

    private RelativeLayout mTermRL = null;

    private Button mLogout = null;

    private CheckBox mRAlarmCheckBox = null;

    private CheckBox mRAlarm2BarCheckBox = null;

    /**
     * Shows either the logged-in user name or the not-signed-in message; written by _initData and
     * by the login and register dialog callbacks.
     */
    private TextView mLoginMsgTV = null;

    private TextView mStreamPolicyTV = null;

    private TextView mStreamProtocolTV = null;

    /**
     * Default preferences of the app, loaded in onCreate; every preference read and write on this
     * screen goes through it.
     */
    private SharedPreferences mSharedPreferences = null;

    private ImageButton mBackImgBtn = null;

    /**
     * Non-null only between onStart and onStop, so relogin broadcasts refresh the labels only
     * while the screen is started.
     */
    private SettingBroadcastReceiver mSettingBroadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view);
        // Must be assigned before _initView, which reads the saved checkbox states from it.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                this);
        _initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is registered on each start and unregistered on the matching stop, so
        // registrations do not stack up across restarts.
        mSettingBroadcastReceiver = new SettingBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("lanvitia_broadcast_relogin");
        registerReceiver(mSettingBroadcastReceiver, filter);
        // Refreshing here rather than in onCreate picks up login or preference changes made while
        // another screen was in front.
        _initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the registration in onStart; the field is then cleared so the next onStart
        // creates a new receiver.
        unregisterReceiver(mSettingBroadcastReceiver);
        mSettingBroadcastReceiver = null;

    }

    private void _initView() {
        mLoginInfoRL = (RelativeLayout) findViewById(
                R.id.setting_login_info_layout);
        mStreamPolicyRL = (RelativeLayout) findViewById(
                R.id.setting_stream_policy_layout);
        mStreamProtocolRL = (RelativeLayout) findViewById(
                R.id.setting_stream_protocol_layout);
        mAboutRL = (RelativeLayout) findViewById(R.id.setting_about_layout);
        mUpdateRL = (RelativeLayout) findViewById(R.id.setting_update_layout);
        mLogout = (Button) findViewById(R.id.setting_btn_logout);
        mTermRL = (RelativeLayout) findViewById(R.id.setting_term_layout);

        mLoginInfoRL.setOnClickListener(this);
        mStreamPolicyRL.setOnClickListener(this);
        mStreamProtocolRL.setOnClickListener(this);
        mAboutRL.setOnClickListener(this);
        mUpdateRL.setOnClickListener(this);
        mTermRL.setOnClickListener(this);
        mLogout.setOnClickListener(this);

        mRAlarmCheckBox = (CheckBox) findViewById(
                R.id.setting_receive_alarm_switch);
        mRAlarm2BarCheckBox = (CheckBox) findViewById(
                R.id.setting_receive_alarm_to_title_bar_switch);
        // Missing keys default to true, so on first run both options show as checked. The states
        // are applied before the listeners are attached below, so loading them neither rewrites
        // preferences nor sends switch broadcasts.
        mRAlarmCheckBox.setChecked(mSharedPreferences
                .getBoolean("setting_receive_alarm", true));
        mRAlarm2BarCheckBox.setChecked(mSharedPreferences
                .getBoolean("setting_alarm_to_titlebar", true));
        mRAlarmCheckBox.setOnCheckedChangeListener(this);
        mRAlarm2BarCheckBox.setOnCheckedChangeListener(this);

        mLoginMsgTV = (TextView) findViewById(R.id.setting_login_info_msg);

        mStreamPolicyTV = (TextView) findViewById(
                R.id.setting_stream_policy_sub_value);

        mStreamProtocolTV = (TextView) findViewById(
                R.id.setting_stream_protocol_sub_value);

        mBackImgBtn = (ImageButton) findViewById(R.id.setting_back_img);
        mBackImgBtn.setOnClickListener(this);
    }

    private void _initData() {
        // The logout button is shown only while DDNSUtil reports a logged-in user, whose name
        // fills the user_logined format string.
        if (DDNSUtil.isLogin()) {
            mLogout.setVisibility(View.VISIBLE);
            mLoginMsgTV.setText(
                    String.format(getString(R.string.user_logined),
                            DDNSUtil.getUserName()));
        } else {
            mLogout.setVisibility(View.GONE);
            mLoginMsgTV.setText(getString(R.string.LABEL_SETTING_USER_NOT_SIGNIN));
        }
        // A missing key falls back to the sub-stream value; any stored value other than that exact
        // string is shown as the prime stream.
        String policy = mSharedPreferences.getString(
                "setting_stream_policy",
                getString(R.string.play_stream_sub_value));
        if (policy.equals(getString(R.string.play_stream_sub_value))) {
            mStreamPolicyTV.setText(getString(R.string.play_stream_sub));
        } else {
            mStreamPolicyTV.setText(getString(R.string.play_stream_prime));
        }
        // Only a stored value equal to the UDP value string shows UDP; everything else, including
        // a missing key (whose fallback is the TCP label), shows TCP.
        String protocol = mSharedPreferences.getString(
                "setting_stream_protocol",
                getString(R.string.play_stream_protocol_tcp));
        if (protocol.equals(getString(R.string.play_stream_protocol_udp_value))) {
            mStreamProtocolTV.setText(getString(R.string.play_stream_protocol_udp));
        } else {
            mStreamProtocolTV.setText(getString(R.string.play_stream_protocol_tcp));
        }
    }

    /**
     * Fires on "lanvitia_broadcast_relogin" and redraws from the current login state and
     * preferences.
     */
    private class SettingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("lanvitia_broadcast_relogin")) {
                _initData();
            }
        }
    }

    /**
     * Sends the new checkbox state as a boolean extra named "value" under the given action, for
     * whatever receivers listen for it.
     */
    private void _sendSwitchBroadcast(String action, boolean isChecked) {
        Intent intent = new Intent(action);
        intent.putExtra("value",
                isChecked);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id; ids with no case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.setting_back_img:
                finish();
                break;
            case R.id.setting_login_info_layout:
                // On a successful login the label and logout button are updated from the returned
                // user info straight away, without waiting for the relogin broadcast; each branch
                // of the listener dismisses the dialog itself.
                DDNSUtil.showLoginDialog(Setting.this,
                        new DDNSUtil.OnDDNSLoginListener() {
                            @Override
                            public void onLogined(DialogInterface dialog,
                                    DDNSUserInfo result) {
                                mLoginMsgTV
                                        .setTextColor(Color.GRAY);
                                mLoginMsgTV.setText(String.format(
                                        getString(
                                                R.string.user_logined),
                                        result.getUser()));
                                mLogout.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCanceled(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onToRegister(DialogInterface dialog) {
                                // The login dialog is dismissed before the register dialog opens,
                                // so only one is on screen; a successful registration updates the
                                // label and button the same way a login does.
                                dialog.dismiss();
                                DDNSUtil.showRegisterDialog(Setting.this,
                                        new DDNSUtil.OnDDNSRegisterListener() {
                                            @Override
                                            public void onRegistered(
                                                    DialogInterface dialog,
                                                    DDNSUserInfo result) {
                                                mLoginMsgTV.setTextColor(
                                                        Color.GRAY);
                                                mLoginMsgTV.setText(
                                                        String.format(
                                                                getString(
                                                                        R.string.user_logined),
                                                                result.getUser()));
                                                mLogout.setVisibility(
                                                        View.VISIBLE);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCanceled(
                                                    DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                break;
            case R.id.setting_btn_logout:
                // Logout resets the label and hides the button first, then clears the saved
                // password and the auto-login flag with a synchronous commit, so the cleared
                // values are stored before DDNSUtil.userLogout runs.
                mLoginMsgTV.setText(getString(R.string.LABEL_SETTING_USER_NOT_SIGNIN));
                mLogout.setVisibility(View.GONE);
                SharedPreferences.Editor edit = mSharedPreferences.edit();
                edit.putString("setting_login_passwd", "");
                edit.putBoolean("setting_login_auto", false);
                edit.commit();
                DDNSUtil.userLogout(Setting.this);
                break;
            case R.id.setting_update_layout:
                UpdateUtil.checkUpdate(this, false, null);
                break;
            // Terms and about each start their own activity; this screen stays beneath them and
            // refreshes in onStart when they close.
            case R.id.setting_term_layout:
                intent = new Intent();
                intent.setClass(this, TermActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_about_layout:
                _onAboutClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        String key = null;
        boolean value = isChecked;
        // Maps the changed checkbox to its preference key; the two alarm options also broadcast
        // the new state. The auto-login id only persists its value, and an id with no case leaves
        // key null so nothing is written.
        switch (buttonView.getId()) {
            case R.id.setting_receive_alarm_switch:
                key = "setting_receive_alarm";
                _sendSwitchBroadcast(
                        "lanvitia_broadcast_alarm_switch",
                        isChecked);
                break;
            case R.id.setting_receive_alarm_to_title_bar_switch:
                key = "setting_alarm_to_titlebar";
                _sendSwitchBroadcast(
                        "lanvitia_broadcast_alarm_to_titlebar_switch",
                        isChecked);
                break;
            case R.id.checkbox_auto_login:
                key = "setting_login_auto";
                break;
        }
        if (key != null) {
            // commit writes synchronously, so the value is stored before this callback returns.
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    private void _onAboutClick() {
        Intent intent = new Intent();
        intent.setClass(Setting.this, About.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // _destroyData only nulls view and preference references; the receiver is handled
        // separately in onStop.
        _destroyData();
        super.onDestroy();
    }

    private void _destroyData() {
        mLoginInfoRL = null;
        mStreamPolicyRL = null;
        mStreamProtocolRL = null;
        mAboutRL = null;
        mUpdateRL = null;
        mLogout = null;
        mRAlarmCheckBox = null;
        mLoginMsgTV = null;
        mStreamPolicyTV = null;
        mStreamProtocolTV = null;
        mSharedPreferences = null;
        mBackImgBtn = null;
    }
}
