/*
 * Picks a start date and time and returns them to the caller as one string. Two picker fragments
 * declared in the layout are toggled so one is visible at a time: onCreate shows the date picker,
 * and the date and time buttons swap them. Each picker's callback writes its value into its own
 * text view, with the date defaulting to today and the time to 00:00:00. Confirm sets RESULT_OK
 * with a "datetime" extra built from the two views; confirm and cancel both finish the activity.
 */
package com.lanvitia.imos.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.RadialPickerLayout;
import mirko.android.datetimepicker.time.TimePickerDialog;

public class TimeFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    private Context mContext;

    private LinearLayout mStartLayout;
    private ImageButton mTimeImg;
    private ImageButton mDateImg;
    private Button mCancelBtn;
    private Button mConfirmBtn;

    /**
     * Colors loaded in onCreate; mBlue colors the three start labels.
     */
    private int mBlue;
    private int mGray;

    /**
     * True while the date picker is the visible fragment; lets repeated taps on the same button
     * skip a needless transaction.
     */
    private boolean isDateShow;
    /**
     * Set by the confirm/cancel listener just before finish; true only after confirm.
     */
    private boolean isConfirm;

    private FragmentManager mFragmentManager;

    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    private TextView mStartTV;
    private TextView mStartDateTV;
    private TextView mStartTimeTV;

    /**
     * Writes the picked date as yyyy-MM-dd. monthOfYear is treated as zero-based, so month 0
     * prints "01"; pad adds a leading zero below 10, e.g. day 5 becomes "05".
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog dialog, int year,
                int monthOfYear, int dayOfMonth) {
            mStartDateTV.setText(new StringBuilder().append(pad(year))
                    .append("-").append(pad(monthOfYear + 1)).append("-")
                    .append(pad(dayOfMonth)));
        }
    };

    /**
     * Writes the picked time with seconds fixed at 00; hour 9, minute 5 gives "09:05:00".
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                int minute) {
            mStartTimeTV.setText(new StringBuilder().append(pad(hourOfDay))
                    .append(":").append(pad(minute)).append(":").append("00"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.hd_replay_time_activity);
        mContext = this;
        // Stretches the picker container to the full screen width in pixels; the cast requires its
        // parent to be a LinearLayout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        FrameLayout layout = (FrameLayout) findViewById(R.id.layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = dm.widthPixels;
        layout.setLayoutParams(layoutParams);

        mFragmentManager = getSupportFragmentManager();

        // The pickers are fragments declared in the layout and found by id; their listeners must
        // be set here for picks to reach the text views.
        mDatePickerDialog = (DatePickerDialog) mFragmentManager
                .findFragmentById(R.id.DatePickerDialog);
        mTimePickerDialog = (TimePickerDialog) mFragmentManager
                .findFragmentById(R.id.TimePickerDialog);

        mTimePickerDialog.setOnTimeSetListener(mTimeSetListener);
        mDatePickerDialog.setOnDateSetListener(mDateSetListener);

        mDateImg = (ImageButton) findViewById(R.id.btnChangeDate);
        mTimeImg = (ImageButton) findViewById(R.id.btnChangeTime);
        mDateImg.setOnClickListener(this);
        mTimeImg.setOnClickListener(this);
        // Date picker starts visible and time picker hidden, matching isDateShow = true.
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.hide(mTimePickerDialog);
        mFragmentTransaction.show(mDatePickerDialog);
        mFragmentTransaction.commit();
        isDateShow = true;

        Resources res = getResources();

        mGray = res.getColor(R.color.time_textcolor);
        mBlue = res.getColor(R.color.date_picker_blue);

        mStartLayout = (LinearLayout) findViewById(R.id.start_layout);

        mStartTV = (TextView) findViewById(R.id.replay_start);
        mStartDateTV = (TextView) findViewById(R.id.replay_start_date);
        mStartTimeTV = (TextView) findViewById(R.id.replay_start_time);

        mStartTV.setTextColor(mBlue);
        mStartDateTV.setTextColor(mBlue);
        mStartTimeTV.setTextColor(mBlue);

        mCancelBtn = (Button) findViewById(R.id.time_cancel);
        mConfirmBtn = (Button) findViewById(R.id.time_confirm);

        mCancelBtn.setOnClickListener(mDialogClickListener);
        mConfirmBtn.setOnClickListener(mDialogClickListener);

        // Defaults shown before any pick: today's date as yyyy-MM-dd and midnight, the same shapes
        // the picker callbacks write.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        Date d = new Date(System.currentTimeMillis());

        mStartDateTV.setText(sdf.format(d));
        mStartTimeTV.setText("00:00:00");

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangeDate:
                if (!isDateShow) {
                    isDateShow = true;
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.hide(mTimePickerDialog);
                    mFragmentTransaction.show(mDatePickerDialog);
                    mFragmentTransaction.commit();
                }

                break;
            case R.id.btnChangeTime:
                if (isDateShow) {
                    isDateShow = false;
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.hide(mDatePickerDialog);
                    mFragmentTransaction.show(mTimePickerDialog);
                    mFragmentTransaction.commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two-digit padding for non-negative values: 7 gives "07", 12 gives "12"; larger values come
     * back unchanged, so a four-digit year stays whole.
     */
    private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result joins the date and time views with one space, giving "yyyy-MM-dd
            // HH:mm:ss". When this activity runs inside a parent activity, the result is set on
            // the parent instead of on this one.
            if (v.getId() == R.id.time_confirm) {
                Intent intent = new Intent();
                intent.putExtra("datetime", mStartDateTV.getText() + " "
                        + mStartTimeTV.getText());
                if (TimeFragmentActivity.this.getParent() == null) {
                    TimeFragmentActivity.this.setResult(RESULT_OK, intent);
                } else {
                    TimeFragmentActivity.this.getParent()
                            .setResult(RESULT_OK, intent);
                }
                isConfirm = true;
            } else {
                // Cancel sets no result, so the caller receives RESULT_CANCELED, the default for
                // an activity that finishes without one.
                isConfirm = false;
            }
            finish();
        }
    };

}
