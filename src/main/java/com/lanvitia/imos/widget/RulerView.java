/*
 * Renders a draggable timeline: a tick ruler marked every half hour, coloured bars for
 * recorded-video intervals, an optional highlighted download range, the current date and time, and
 * pointer bitmaps. The centre of the view is the current moment. setCurrentTime parses a
 * "yyyy-MM-dd HH:mm:ss" string, derives the times at the left and right edges from the view width
 * and a fixed seconds-per-pixel scale, and rebuilds the recording rectangles by asking the
 * listener for each visible day's records. Touch drags shift the current moment and recompute
 * everything through the same path. A Handler runs playback updates and reports the end of a drag
 * 500 ms after release.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvitia.airimos.bean.RecordInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RulerView extends View {
    private final static String TAG = RulerView.class.getSimpleName();

    /**
     * Result codes of drawVideoRecordByDate, telling where a record's start and end fall relative
     * to the left edge, the visible span and the right edge; the record loops use them to stop
     * early.
     */
    private static final int START_LEFT_END_LEFT = 0;
    private static final int START_LEFT_END_MID = 1;
    private static final int START_LEFT_END_RIGHT = 2;
    private static final int START_MID_END_MID = 3;
    private static final int START_MID_END_RIGHT = 4;
    private static final int START_RIGHT_END_RIGHT = 5;
    private int mDY;
    private int mRulerTextTop;
    private int mBottomHeight;
    private int mTopTimeBgColor;
    private int mRightHour, mLefeHour, mRightMinute, mLeftMinute, mCurrentHour, mCurrentMinute, mCurrentSecond;
    private int mStartHour;
    private int mStartMinute;
    private int mTopTimeWidth;
    private int mDateColor, mTimeColor, mValuesColor, mRulerLimbColor;
    private int mDateMarginLeft, mDateMarginBottom;
    private int mTimeSize, mDateSize, mRulerValueSize;
    private Float mDateSizeHeight, mTimeSizeBottom, mValueSizeHeight;
    private RectF mTopTimeRectF, mDownLoadRectF;
    private Paint mTimePaint, mDatePaint;
    private Paint mMidTopPaint;
    private Paint mRulerValuePaint;
    private Paint mBgPaint;
    private Paint mBorderPaint;

    private Paint mVideoPaint, mDownLoadPaint;
    private int mRulerBgColor;
    private int mRulerBorderColor;

    private float mDown_X;
    private float mStartLocatX;
    private int mTopHeight;
    private Paint mRulerPaint;
    private int mRulerWidth;
    private int mRulerHeight;
    /**
     * Pixel gap between adjacent ticks, each gap standing for 30 minutes; these initial values are
     * replaced by dimension resources in iniView.
     */
    private int mRulerSpace = 50;
    private int mRulerMaxLen = 5;
    private int mRulerMinLen = 3;
    private int mRulerSize = 2;
    public Bitmap mLeftPointer = null;
    public Bitmap mRightPointer = null;
    public Bitmap mMidPointer = null;

    private int mDXMeseconds;
    private int mLeftWidth, mLeftHeight, mRightWidth, mRightHeight, mMidWidth, mMidHeight;
    private String mStrDate, mStrTime, mStrNow;
    private boolean isCanCallBack;

    /**
     * True from touch down until the delayed drag-complete message runs; while set,
     * updatePlayingTime is ignored so playback cannot move the ruler under the finger.
     */
    private boolean isDraging = false;
    private SimpleDateFormat mVideoDateFormat;

    /**
     * Millisecond timestamps from DateTimeUtil for the left edge, right edge and centre; every
     * pixel position of bars and selection is measured from mLeftMiSeconds.
     */
    private long mLeftMiSeconds, mRightMiSeconds;
    private long mCurrentMiSeconds;
    private String mLeftDate, mRightDate, mCurrentVDate, mRightVDate, mLeftVDate;
    /**
     * Bar rectangles in view coordinates, rebuilt on every setCurrentTime and only drawn in
     * onDraw.
     */
    private List<RectF> mVideoRectFList;
    private int mVideoRecordTop, mVideoRecordBottom;
    private int mRulerLeft, mRulerRight;
    private RulerViewListener mRulerViewListener;
    /**
     * mStartTimeMs anchors a download selection when the flag is turned on; the other end of the
     * selection is always the current centre time.
     */
    private long mStartTimeMs, mEndTimeMs;
    private boolean mDownLoadFlag;
    /**
     * Lets onSizeChanged skip the posted recompute for the first size when callbacks are enabled.
     */
    private boolean isFirst;
    /**
     * Seconds per pixel: 1800 seconds spread over one tick gap, so a 50 px gap gives 36 s per
     * pixel.
     */
    private float mRulerStep;
    /**
     * Created without a Looper argument, so it runs on the thread that built the view;
     * setCurrentTime and the drag-complete callback therefore execute there, even when a message
     * is sent from another thread.
     */
    private Handler mDispatchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    setCurrentTime(mStrNow, isCanCallBack);
                    break;
                // Reports mStrNow, which by now includes the final ACTION_UP movement; a listener
                // must be registered or this call fails.
                case MSG_DRAG_COMPLETE:
                    String time = mStrNow;
                    mRulerViewListener.onRulerDragComplete(time);
                    isDraging = false;
                    break;
                default:
                    break;
            }
        }
    };

    static final int MSG_UPDATE = 1;
    static final int MSG_DRAG_COMPLETE = 2;

    public RulerView(Context context) {
        super(context);
        iniView();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Loads dimensions and colours, builds paints, precomputes text baselines and the recording
     * band, decodes the pointer bitmaps and seeds mStrNow with the clock time; nothing is drawn
     * until setCurrentTime fills mStrDate.
     */
    private void iniView() {
        Resources rs = getResources();
        mRulerSpace = rs.getDimensionPixelOffset(R.dimen.ruler_space);
        mRulerMaxLen = rs.getDimensionPixelOffset(R.dimen.ruler_max_len);
        mRulerMinLen = rs.getDimensionPixelOffset(R.dimen.ruler_min_len);
        mRulerSize = rs.getDimensionPixelOffset(R.dimen.ruler_size);
        mTopHeight = rs.getDimensionPixelOffset(R.dimen.ruler_top_height);
        mTopTimeWidth = rs.getDimensionPixelOffset(R.dimen.ruler_top_time_width);
        mDateMarginLeft = rs.getDimensionPixelOffset(R.dimen.ruler_date_left_margin);
        mDateMarginBottom = rs.getDimensionPixelOffset(R.dimen.ruler_date_bottom_margin);
        mDY = rs.getDimensionPixelOffset(R.dimen.ruler_values_text_size_dx);
        mDateSize = rs.getDimensionPixelOffset(R.dimen.ruler_date_text_size);
        mTimeSize = rs.getDimensionPixelOffset(R.dimen.ruler_time_text_size);
        mRulerValueSize = rs.getDimensionPixelOffset(R.dimen.ruler_values_text_size);

        mRulerLimbColor = rs.getColor(R.color.ruler_limb_color);
        mDateColor = rs.getColor(R.color.ruler_date_text_color);
        mTimeColor = rs.getColor(R.color.ruler_time_text_color);
        mValuesColor = rs.getColor(R.color.ruler_values_text_color);
        mTopTimeBgColor = rs.getColor(R.color.ruler_top_time_bg_color);
        mRulerBgColor = rs.getColor(R.color.ruler_bg_color);
        mRulerBorderColor = rs.getColor(R.color.ruler_border_color);
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(mRulerBgColor);
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mRulerBorderColor);
        mRulerPaint = new Paint();
        mRulerPaint.setAntiAlias(true);
        mRulerPaint.setColor(mRulerLimbColor);
        mRulerPaint.setTextSize(mRulerSize);

        mRulerValuePaint = new Paint();
        mRulerValuePaint.setAntiAlias(true);
        mRulerValuePaint.setColor(mTimeColor);
        mRulerValuePaint.setTextSize(mRulerValueSize);

        mDatePaint = new Paint();
        mDatePaint.setAntiAlias(true);
        mDatePaint.setColor(mTimeColor);
        mDatePaint.setTextSize(mDateSize);
        mDatePaint.setTextAlign(Paint.Align.CENTER);

        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setColor(mTimeColor);
        mTimePaint.setTextSize(mTimeSize);
        mTimePaint.setTextAlign(Paint.Align.CENTER);

        mMidTopPaint = new Paint();
        mMidTopPaint.setAntiAlias(true);
        mMidTopPaint.setColor(mTopTimeBgColor);

        mVideoPaint = new Paint();
        mVideoPaint.setAntiAlias(true);
        mVideoPaint.setColor(rs.getColor(R.color.ruler_video_record_color));

        mDownLoadPaint = new Paint();
        mDownLoadPaint.setAntiAlias(true);
        mDownLoadPaint.setColor(rs.getColor(R.color.ruler_down_load_color));

        mRulerStep = 1800.0F / mRulerSpace;// 帧尺度

        Paint.FontMetrics fm = mDatePaint.getFontMetrics();
        mDateSizeHeight = (float) Math.ceil(fm.descent - fm.ascent);

        fm = mTimePaint.getFontMetrics();
        mTimeSizeBottom = fm.bottom - fm.top;
        // Baseline that vertically centres the time text in the top band: take the bottom of a
        // text box centred in mTopHeight and lift it by fm.bottom.
        mTimeSizeBottom = mTopHeight - (mTopHeight - mTimeSizeBottom) / 2 - fm.bottom;

        fm = mRulerValuePaint.getFontMetrics();
        mValueSizeHeight = (float) Math.ceil(fm.descent - fm.ascent) - mDY + 2;

        fm = mRulerPaint.getFontMetrics();
        // Baseline for the hour labels, placed so the text ends near the bottom of the long ticks;
        // mDY trims the font height.
        mRulerTextTop = (int) (mTopHeight + mRulerMaxLen - ((float) Math.ceil(fm.descent - fm.ascent) - mDY + 2));
        mRightPointer = BitmapFactory.decodeResource(this.getResources(), R.drawable.page04_28);
        mLeftPointer = BitmapFactory.decodeResource(this.getResources(), R.drawable.page04_25);

        mLeftWidth = mLeftPointer.getWidth();
        mLeftHeight = mLeftPointer.getHeight();

        mRightWidth = mRightPointer.getWidth();
        mRightHeight = mRightPointer.getHeight();
        mMidPointer = BitmapFactory.decodeResource(this.getResources(), R.drawable.page04_60);
        mMidWidth = mMidPointer.getWidth();
        mMidHeight = mMidPointer.getHeight();
        mVideoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Date now = new Date();
        mStrNow = mVideoDateFormat.format(now);
        // Recording bars sit below the long ticks, offset by 2 * mDY, with a height from a
        // dimension reduced by mDY.
        mVideoRecordTop = mTopHeight + mRulerMaxLen + 2 * mDY;
        mVideoRecordBottom = mVideoRecordTop + rs.getDimensionPixelOffset(R.dimen.ruler_video_record_height) - mDY;
        mVideoRectFList = new ArrayList<RectF>();
        mRulerLeft = 0;

        // The date paint centres text, so using half a sample date's width plus 10 px as the x
        // position keeps the date about 5 px from the left edge.
        int mDateTimeWidth = (int) (mDatePaint.measureText("yyyy-MM-dd") + 10);
        mDateMarginLeft = mDateTimeWidth / 2;
        isFirst = true;
    }

    /**
     * A zero drag recomputes the ruler at the unchanged time, so the listener is asked again with
     * the new flag; turning callbacks off also drops any download selection.
     */
    public void setCanCallBack(boolean isCanCallBack) {
        this.isCanCallBack = isCanCallBack;
        updateRulerView(0);
        if (!isCanCallBack) {
            mDownLoadFlag = false;

        }
    }

    /**
     * Turning the flag on anchors the selection at the current centre time; later drags move only
     * the other end.
     */
    public void setDownLoadFlag(boolean downloadflag) {
        mDownLoadFlag = downloadflag;
        if (mDownLoadFlag) {
            mStartTimeMs = mCurrentMiSeconds;
        }
    }

    public boolean getDownLoadFlag() {
        return mDownLoadFlag;
    }

    public String getCurrentDateTime() {
        return mStrNow;
    }

    /**
     * The new time is applied through the Handler, so the ruler work runs on the view's thread;
     * the string must use the "yyyy-MM-dd HH:mm:ss" layout.
     */
    public void updatePlayingTime(String time) {
        if (!isDraging) {
            mStrNow = time;
            mDispatchHandler.obtainMessage(MSG_UPDATE).sendToTarget();
        }
    }

    /**
     * A string without a space is ignored, but a malformed time part makes parseInt throw. The
     * visible half-span is widthPx * step / 2 seconds; with 1000 px at 36 s/px that is 18 000 s,
     * so the view covers the current time plus or minus five hours.
     */
    public void setCurrentTime(String nowdate, boolean isCanCallBack) {
        this.isCanCallBack = isCanCallBack;
        String[] date = nowdate.split(" ");
        if (date.length < 2) {
            return;
        }
        mStrDate = date[0];
        mStrTime = date[1];
        mStrNow = nowdate;
        String[] str = mStrTime.split(":");
        mCurrentHour = Integer.parseInt(str[0]);
        mCurrentMinute = Integer.parseInt(str[1]);
        mCurrentSecond = Integer.parseInt(str[2]);
        mCurrentMiSeconds = DateTimeUtil.getMSecondsByDate(nowdate, mVideoDateFormat);
        float dx = mRulerStep * mRulerWidth / 2;
        mLeftMiSeconds = mCurrentMiSeconds - (long) (dx * 1000);
        mLefeHour = DateTimeUtil.getHourByMSeconds(mLeftMiSeconds);
        mLeftMinute = DateTimeUtil.getMinuteByMSeconds(mLeftMiSeconds);
        mLeftDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mLeftMiSeconds, mVideoDateFormat);
        mRightMiSeconds = mCurrentMiSeconds + (long) (dx * 1000);
        mRightHour = DateTimeUtil.getHourByMSeconds(mRightMiSeconds);
        mRightMinute = DateTimeUtil.getMinuteByMSeconds(mRightMiSeconds);
        mRightDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mRightMiSeconds, mVideoDateFormat);
        // Must run after the edge times are set because bars are measured from mLeftMiSeconds, and
        // it calls the listener, so one must be registered before the first update.
        drawDateVieTimeQuantum();

        // Finds the first half-hour mark after the left edge and its x offset. Left edge 10:20
        // with 15 seconds from getSecondByMSeconds gives 10:30 at (600 - 15) / 36 ≈ 16.25 px. A
        // left edge of exactly 10:30:00 gives 11:00 at 1800 / 36 = 50 px, and hour 23 wraps to 0.
        if (mLeftMinute >= 30) {
            mStartHour = mLefeHour + 1;
            if (mStartHour >= 24) {
                mStartHour = 0;
            }
            mStartMinute = 0;
            mStartLocatX = ((60 - mLeftMinute) * 60 -
                    DateTimeUtil.getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        } else {
            mStartHour = mLefeHour;
            mStartMinute = 30;
            mStartLocatX = ((30 - mLeftMinute) * 60 -
                    DateTimeUtil.getSecondByMSeconds(mLeftMiSeconds)) / mRulerStep;
        }
        invalidate();
    }

    /**
     * Converts a timestamp to an x offset from the left edge, truncated toward zero: 72 000 ms
     * past the left edge at 36 s/px is 2 px; times before the left edge give negative values.
     */
    public int getPxLocationByMSeconds(long strSeconds) {
        return (int) ((strSeconds - mLeftMiSeconds) / (1000 * mRulerStep));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real width change counts; the recompute is posted rather than called so it runs
        // once the new mRulerWidth is stored and the size callback has returned.
        if (w > 0 && mRulerWidth != w) {
            mRulerWidth = w;
            mRulerHeight = h;
            mBottomHeight = mRulerHeight - mTopHeight;
            mRulerRight = mRulerWidth;
            mTopTimeRectF = new RectF((mRulerWidth - mTopTimeWidth) / 2, 0, (mRulerWidth + mTopTimeWidth) / 2, mTopHeight);
            if (isFirst && isCanCallBack) {
                isFirst = false;
            } else {
                isFirst = false;
                if (mDispatchHandler != null) {
                    mDispatchHandler.obtainMessage(MSG_UPDATE).sendToTarget();
                }
            }

        }
    }

    private void drawRuler(Canvas canvas) {
        canvas.drawLine(0, mTopHeight, mRulerWidth, mTopHeight, mRulerPaint);
        // Number of ticks from the first half-hour mark to the right edge, plus one so a partial
        // gap still gets its tick.
        int size = (int) ((mRulerWidth - mStartLocatX) / mRulerSpace) + 1;
        int h = mStartHour;
        int m = mStartMinute;
        float s = mStartLocatX;

        for (int i = 0; i < size; i++) {
            String time;
            if (h < 10) {
                time = "0" + h;
            } else {
                time = "" + h;
            }

            // Full hours get an "HH:00" label and, in the else branch below, a long tick; half
            // hours get a short tick and advance the hour, wrapping 23 to 0.
            if (m == 0) {
                time += ":00";
                canvas.drawText(time, s + 3, mRulerTextTop, mRulerValuePaint);
            }

            if (m == 30) {
                canvas.drawLine(s, mTopHeight, s, mTopHeight + mRulerMinLen, mRulerPaint);
                h++;
                if (h >= 24) {
                    h = 0;
                }
                m = 0;
            } else {
                canvas.drawLine(s, mTopHeight, s, mTopHeight + mRulerMaxLen, mRulerPaint);
                m = 30;
            }
            s += mRulerSpace;

        }
    }

    private void drawDateAndTime(Canvas canvas) {

        canvas.drawText(mStrDate, mDateMarginLeft, mRulerHeight - mDateMarginBottom, mDatePaint);
        canvas.drawRect(mTopTimeRectF, mMidTopPaint);
        canvas.drawText(mStrTime, mRulerWidth / 2, mTimeSizeBottom, mTimePaint);

    }

    /**
     * Edge pointers are vertically centred in the top band; the middle pointer hangs below the
     * band at the centre, marking the current time.
     */
    private void drawPointer(Canvas canvas) {
        canvas.drawBitmap(mLeftPointer, 0, (mTopHeight - mLeftHeight) / 2, mRulerPaint);
        canvas.drawBitmap(mRightPointer, mRulerWidth - mRightWidth, (mTopHeight - mRightHeight) / 2, mRulerPaint);
        canvas.drawBitmap(mMidPointer, (mRulerWidth - mMidWidth) / 2, mTopHeight, mRulerPaint);
    }

    /**
     * An anchor after the current time shades from the centre line rightward, clamped to the right
     * edge; an earlier anchor shades from its pixel, clamped to the left edge, to the centre line.
     */
    public void drawDownLoad(Canvas canvas) {
        if (mDownLoadFlag) {
            if (this.mStartTimeMs >= mCurrentMiSeconds) {
                long right;
                if (this.mStartTimeMs >= mRightMiSeconds) {
                    right = mRulerRight;
                } else {
                    right = mRulerLeft + getPxLocationByMSeconds(this.mStartTimeMs);
                }
                mDownLoadRectF = new RectF(mRulerLeft + mRulerWidth / 2, mVideoRecordTop,
                        right, mVideoRecordBottom);
            } else {
                long left;
                if (this.mStartTimeMs <= mLeftMiSeconds) {
                    left = mRulerLeft;
                } else {
                    left = mRulerLeft + getPxLocationByMSeconds(this.mStartTimeMs);
                }
                mDownLoadRectF = new RectF(left, mVideoRecordTop,
                        mRulerLeft + mRulerWidth / 2, mVideoRecordBottom);
            }
            canvas.drawRect(mDownLoadRectF, mDownLoadPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCurrentTime has parsed a date; this order puts bars over the
        // ruler and pointers on top.
        if (mStrDate != null) {
            drawRuler(canvas);
            drawVideoRecordByRectF(canvas);
            drawDownLoad(canvas);
            drawDateAndTime(canvas);
            drawPointer(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDraging = true;
                // A new touch cancels a pending drag-complete report, so quick successive drags
                // give a single report after the last release.
                mDispatchHandler.removeMessages(MSG_DRAG_COMPLETE);
                mDown_X = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging left gives dx > 0 and moves to later times; mDown_X is reset on each
                // move so each event applies only its own delta.
                float dx = (mDown_X - x);
                updateRulerView(dx);
                mDown_X = x;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Applies the last delta, then reports completion 500 ms later unless another
                // touch starts first.
                updateRulerView(mDown_X - x);
                Message msg = mDispatchHandler.obtainMessage(MSG_DRAG_COMPLETE);
                mDispatchHandler.sendMessageDelayed(msg, 500);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Converts a pixel delta to milliseconds and re-runs setCurrentTime with the formatted result;
     * dx = 10 px at 36 s/px adds 360 000 ms, six minutes.
     */
    private void updateRulerView(float dx) {
        int dMiSeconds = (int) (mRulerStep * dx * 1000);
        mCurrentMiSeconds += dMiSeconds;
        mStrNow = DateTimeUtil.getStrDateAndTimeByMSeconds(mCurrentMiSeconds,
                mVideoDateFormat);
        setCurrentTime(mStrNow, isCanCallBack);
    }

    /**
     * Rebuilds the bar list from up to three days' records: the day at the left edge, the day at
     * the centre and the day at the right edge. An edge day is skipped when its edge string equals
     * mStrNow, which happens at zero width.
     */
    private void drawDateVieTimeQuantum() {
        mVideoRectFList.clear();
        List<RecordInfo> videoRecords;

        if (!mLeftDate.equals(mStrNow)) {
            mLeftVDate = DateTimeUtil
                    .getStrDateAndTimeByMSeconds(mLeftMiSeconds, mVideoDateFormat)
                    .split(" ")[0];
            videoRecords = mRulerViewListener.getVideoInfoList(mLeftVDate, isCanCallBack);
            if (videoRecords != null && !videoRecords.isEmpty()) {
                drawVideoRecordByDown(videoRecords);
            }
        }

        mCurrentVDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mCurrentMiSeconds,
                mVideoDateFormat).split(" ")[0];
        videoRecords = mRulerViewListener.getVideoInfoList(mCurrentVDate, isCanCallBack);
        if (videoRecords != null && !videoRecords.isEmpty()) {
            drawVideoRecordByUp(videoRecords);
        }

        if (!mRightDate.equals(mStrNow)) {
            mRightVDate = DateTimeUtil.getStrDateAndTimeByMSeconds(mRightMiSeconds,
                    mVideoDateFormat).split(" ")[0];
            videoRecords = mRulerViewListener.getVideoInfoList(mRightVDate, isCanCallBack);
            if (videoRecords != null && !videoRecords.isEmpty()) {
                drawVideoRecordByUp(videoRecords);
            }
        }
    }

    /**
     * Walks records forward and stops at the first that reaches the right edge, since later ones
     * would lie off screen; this early exit assumes records in ascending time order.
     */
    private void drawVideoRecordByUp(List<RecordInfo> records) {
        int size = records.size();
        RecordInfo rec;
        int ret;
        for (int i = 0; i < size; i++) {
            rec = records.get(i);
            ret = drawVideoRecordByDate(rec.getBeginTimestamp(), rec.getEndTimestamp());
            if (ret == START_LEFT_END_RIGHT || ret == START_MID_END_RIGHT
                    || ret == START_RIGHT_END_RIGHT) {
                break;
            }
        }
    }

    /**
     * Walks the left-edge day's records backward and stops at one that ends at or before the left
     * edge or covers the whole view.
     */
    private void drawVideoRecordByDown(List<RecordInfo> records) {
        int ret;
        RecordInfo rec;
        for (int i = records.size() - 1; i >= 0; i--) {
            rec = records.get(i);
            ret = drawVideoRecordByDate(rec.getBeginTimestamp(), rec.getEndTimestamp());
            if (ret == START_LEFT_END_LEFT || ret == START_LEFT_END_RIGHT) {
                break;
            }
        }
    }

    /**
     * Classifies one interval against the visible span and adds a clipped bar when part of it is
     * visible. A start before the left edge and an end inside gives START_LEFT_END_MID with a bar
     * from the left edge to the end's pixel; an end exactly at the left edge adds nothing.
     */
    private int drawVideoRecordByDate(long starttimeMiseconds, long endtimeMiseconds) {
        int type = 0;
        if (starttimeMiseconds <= mLeftMiSeconds) {
            if (endtimeMiseconds >= mRightMiSeconds) {
                type = START_LEFT_END_RIGHT;
                RectF mRectF = new RectF(mRulerLeft, mVideoRecordTop, mRulerRight,
                        mVideoRecordBottom);
                mVideoRectFList.add(mRectF);
            } else if (endtimeMiseconds > mLeftMiSeconds) {
                type = START_LEFT_END_MID;
                RectF mRectF = new RectF(mRulerLeft, mVideoRecordTop, mRulerLeft
                        + getPxLocationByMSeconds(endtimeMiseconds), mVideoRecordBottom);
                mVideoRectFList.add(mRectF);
            } else {
                type = START_LEFT_END_LEFT;
            }
        } else {
            if (starttimeMiseconds < mRightMiSeconds) {
                if (endtimeMiseconds >= mRightMiSeconds) {
                    type = START_MID_END_RIGHT;
                    RectF mRectF = new RectF(
                            mRulerLeft + getPxLocationByMSeconds(starttimeMiseconds),
                            mVideoRecordTop, mRulerRight,
                            mVideoRecordBottom);
                    mVideoRectFList.add(mRectF);
                } else {
                    type = START_MID_END_MID;
                    RectF mRectF = new RectF(
                            mRulerLeft + getPxLocationByMSeconds(starttimeMiseconds),
                            mVideoRecordTop,
                            mRulerLeft + getPxLocationByMSeconds(endtimeMiseconds),
                            mVideoRecordBottom);
                    mVideoRectFList.add(mRectF);
                }
            } else {
                type = START_RIGHT_END_RIGHT;
            }
        }
        return type;
    }

    private void drawVideoRecordByRectF(Canvas canvas) {
        if (mVideoRectFList != null && !mVideoRectFList.isEmpty()) {
            int size = mVideoRectFList.size();
            for (int i = 0; i < size; i++) {
                canvas.drawRect(mVideoRectFList.get(i), mVideoPaint);
            }
        }
    }

    /**
     * Drops queued updates and drag reports so none run after teardown.
     */
    public void destroy() {
        mDispatchHandler.removeCallbacksAndMessages(null);
        mDispatchHandler = null;
    }

    public void setRulerViewListener(RulerViewListener l) {
        mRulerViewListener = l;
    }

    /**
     * Reports the range with the earlier time first, whichever side of the anchor the centre is
     * on, then clears the selection and redraws, even when no listener is given.
     */
    public void getDownLoadDateTime(RulerViewDownLoadListener mDownLoadListener) {
        if (mDownLoadFlag && mDownLoadListener != null) {
            String startDateTime = DateTimeUtil
                    .getStrDateAndTimeByMSeconds(mStartTimeMs, mVideoDateFormat);
            String endDateTime = DateTimeUtil
                    .getStrDateAndTimeByMSeconds(mCurrentMiSeconds, mVideoDateFormat);

            if (mStartTimeMs > mCurrentMiSeconds) {
                mDownLoadListener.onDownLoadListener(endDateTime, startDateTime);
            } else {
                mDownLoadListener.onDownLoadListener(startDateTime, endDateTime);
            }
        }
        mDownLoadFlag = false;
        invalidate();
    }

    /**
     * Holds a date string, a date-time string and a millisecond value together.
     */
    public static class RulerDate {
        public String strDate;
        public String strDateTime;
        public long lDateTime;

        public RulerDate(String strDate, String strDateTime, long lDateTime) {
            this.strDate = strDate;
            this.strDateTime = strDateTime;
            this.lDateTime = lDateTime;
        }
    }

    /**
     * getVideoInfoList is called synchronously during every time update with a "yyyy-MM-dd" date;
     * null or an empty list means no bars for that day.
     */
    public interface RulerViewListener {
        void onRulerDragComplete(String time);
        List<RecordInfo> getVideoInfoList(String date, boolean isCanCallBack);
    }

    /**
     * Receives the selected download range as two formatted date-times, earlier first.
     */
    public interface RulerViewDownLoadListener {
        void onDownLoadListener(String startDateTime, String endDateTime);
    }
}
