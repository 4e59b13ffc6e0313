/*
 * Row of image views acting as a rating bar: tapping the n-th image lights it and every image
 * before it, dims the rest, and reports n through HMAlarmRatingBarListener. initView must be
 * called once the child images exist. destroyData drops the list, so clicks do nothing until
 * initView runs again.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvitia.imos.resale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * HM Alarm报警设置popu中评级行为控件
 */
public class HMAlarmRatingBar extends LinearLayout implements View.OnClickListener {

    private List<ImageView> mImageViews = null;
    private HMAlarmRatingBarListener mCallBackListener = null;

    public HMAlarmRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child must be an ImageView. Only the first starts lit, with tag 1 for on and 0 for
     * off, and each child's id is overwritten with its index.
     */
    public void initView() {
        if (null == mImageViews) {
            mImageViews = new ArrayList<ImageView>();
            int childsize = this.getChildCount();
            for (int i = 0; i < childsize; i++) {
                ImageView image = null;
                if (0 == i) {
                    image = (ImageView) this.getChildAt(i);
                    image.setBackgroundResource(R.drawable.hm_alarm_popu_alarm_level_on_bg);
                    image.setTag(1);
                } else {
                    image = (ImageView) this.getChildAt(i);
                    image.setBackgroundResource(R.drawable.hm_alarm_popu_alarm_level_off_bg);
                    image.setTag(0);
                }
                image.setId(i);
                image.setOnClickListener(this);
                mImageViews.add(image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != mImageViews) {
            int size = mImageViews.size();
            int status = (Integer) v.getTag();
            int index = v.getId();
            // The tapped image is only ever turned on, so tapping the current rating again leaves
            // it unchanged instead of clearing it.
            if (status <= 0) {
                v.setBackgroundResource(R.drawable.hm_alarm_popu_alarm_level_on_bg);
                v.setTag(1);
            }
            for (int i = 0; i < size; i++) {
                ImageView image = mImageViews.get(i);
                // For example, with five images, tapping index 2 lights 0 to 2, dims 3 and 4, and
                // reports a rating of 3.
                if (i < index) {
                    image.setBackgroundResource(R.drawable.hm_alarm_popu_alarm_level_on_bg);
                    image.setTag(1);
                } else if (i > index) {
                    image.setBackgroundResource(R.drawable.hm_alarm_popu_alarm_level_off_bg);
                    image.setTag(0);
                }
            }
            if (null != mCallBackListener) {
                mCallBackListener.onClickListener(index + 1);
            }
        }
    }

    public void destroyData() {
        if (null != mImageViews) {
            mImageViews.clear();
            mImageViews = null;
        }
    }

    public void setHMAlarmRatingBarListener(
            HMAlarmRatingBarListener l) {
        mCallBackListener = l;
    }

    public interface HMAlarmRatingBarListener {

        /**
         * 单击事件回调
         */
        void onClickListener(int rating);
    }
}
