/*
 * Popup window holding a vertical list of text rows, built up by addItem calls and reporting a
 * chosen row through a single listener. Each addItem inflates a row, binds its label and a click
 * handler that captures the id and label, then appends it to the menu_items container, so rows
 * appear in call order.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.resale.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Airimos弹出菜单
 */
public class AirimosPopupMenu extends PopupWindow {

    private Context mContext;
    private LinearLayout mMenuList;
    private OnMenuItemSelectedListener mListener;

    private List<Map<String, Object>> mMenuItems;

    public interface OnMenuItemSelectedListener {

        void onMenuItemSelected(int id, String label);

    }

    public AirimosPopupMenu(Context context) {
        super(
                LayoutInflater.from(context).inflate(R.layout.layout_airimos_popup_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;

        mMenuList = (LinearLayout) getContentView().findViewById(R.id.menu_items);

        // Outside touches, focus and a non-null background together let the window close when the
        // user taps outside it or presses back.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void addItem(final int id, final String label) {
        // The id/label record is stored only when mMenuItems is non-null; the row view below is
        // added either way.
        if (mMenuItems != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            map.put("label", label);
            mMenuItems.add(map);
        }

        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_menu_item, null);
        TextView labelView = (TextView) v.findViewById(R.id.menu_item_label);
        labelView.setText(label);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing, not even dismiss; with one the window
                // closes before the callback runs.
                if (null != mListener) {
                    dismiss();
                    mListener.onMenuItemSelected(id, label);
                }
            }
        });

        mMenuList.addView(v);
        LogUtil.d("------------------", "mMenuList.getChildCount():" + mMenuList.getChildCount());
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        mListener = listener;
    }
}
