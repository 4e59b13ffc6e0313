/*
 * Custom title bar that inflates a fixed layout into itself and wires a left button, a right
 * button and a centre title from XML attributes. init runs from both constructors: it reads the
 * styled attributes, sets the icons, visibility and title, then recycles the TypedArray. The
 * public setters afterwards change the same three child views at runtime, so they depend on init
 * having found them by id.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;

/**
 * Airimos标题栏
 */
public class AirimosActionbar extends LinearLayout {

    private Context mContext;
    private View mView;

    private TextView mTitleView;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;

    public AirimosActionbar(Context context) {
        this(context, null);
    }

    public AirimosActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Attributes are read by index 0 to 4 in the order title, left icon, left visible, right
        // icon, right visible, so the declare-styleable order must match. With no attrs, as from
        // the one-argument constructor, every default below applies: both buttons are shown with
        // their default icons.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AirimosActionbar);
        final String title = ta.getString(0);
        int leftBtnIcon = ta.getResourceId(1, R.drawable.page0301_04);
        boolean leftBtnIconVisible = ta.getBoolean(2, true);
        int rightBtnIcon = ta.getResourceId(3, R.drawable.airimos_actionbar_more);
        boolean rightBtnIconVisible = ta.getBoolean(4, true);

        // Attaching to this makes the layout's children children of the bar, which is why
        // findViewById on this works right after.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_airimos_actionbar, this, true);

        mLeftBtn = (ImageButton) findViewById(R.id.header_btn_left);
        mLeftBtn.setImageResource(leftBtnIcon);
        if (leftBtnIconVisible) {
            mLeftBtn.setVisibility(View.VISIBLE);
        } else {
            mLeftBtn.setVisibility(View.GONE);
        }
        mRightBtn = (ImageButton) findViewById(R.id.header_btn_right);
        mRightBtn.setImageResource(rightBtnIcon);
        if (rightBtnIconVisible) {
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
        }

        mTitleView = (TextView) findViewById(R.id.header_title);
        mTitleView.setText(title);

        ta.recycle();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTitle(int id) {
        mTitleView.setText(getResources().getString(id));
    }

    public void setLeftBtnDrawable(int resId) {
        mLeftBtn.setImageResource(resId);
    }

    public void setRightBtnDrawable(int resId) {
        mRightBtn.setImageResource(resId);
    }

    public void setLeftBtnVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setRightBtnVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setOnLeftBtnClickListener(OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setOnRightBtnClickListener(OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

}
