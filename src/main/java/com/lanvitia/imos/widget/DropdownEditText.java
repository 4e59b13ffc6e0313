/*
 * Single-line text field with an arrow button that opens a popup list of candidate items,
 * optionally with a delete button on each row. Both child views are created in code by init.
 * setCandidate converts the DropdownEditItem list into label/data maps and builds a fresh adapter
 * each time, but creates the popup view, list and window once and reuses them afterwards. Row taps
 * and deletes are reported through DropdownEditTextEventListener. Deletes also remove the entry
 * from the shown list and from the candidate list, keeping the text, arrow and popup in step.
 */
package com.lanvitia.imos.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanvitia.imos.data.DropdownEditItem;
import com.lanvitia.imos.resale.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下拉自定义EditText
 */
public class DropdownEditText extends RelativeLayout {

    private EditText mLabelEdit;
    private ImageButton mDropdownBtn;

    private PopupWindow mDropdownWindow = null;
    private DropdownAdapter mDropdownAdapter = null;
    private ListView mDropdownListView = null;
    private View mDropdownPopuView = null;

    private Context mContext;
    private List<DropdownEditItem> mEditItems;
    private DropdownEditTextEventListener mEventListener;
    /**
     * Read in getView for each row, so a change takes effect on rows bound after it.
     */
    private Boolean mDeletable = false; //主要用来标识是否需要显示删除键

    public DropdownEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DropdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DropdownEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public void setText(CharSequence text) {
        mLabelEdit.setText(text);
    }

    public Editable getText() {
        return mLabelEdit.getText();
    }

    public void setItemDeletable(Boolean deletable) {
        mDeletable = deletable;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(true == hasWindowFocus){
            //下拉按钮最小高度与控件高度一致
            mDropdownBtn.setMinimumHeight(getHeight());
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Builds the edit field spanning the full width and the arrow button over its right end,
     * vertically centred; the arrow is added after the field so it draws above it.
     */
    private void init() {
        mLabelEdit = new EditText(mContext);
        mLabelEdit.setBackgroundColor(Color.WHITE);
        mLabelEdit.setSingleLine(true);

        RelativeLayout.LayoutParams mEditLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        addView(mLabelEdit, mEditLayout);

        mDropdownBtn = new ImageButton(mContext);
        mDropdownBtn
                .setImageDrawable(mContext.getResources().getDrawable(R.drawable.dropdown_down_arrow));
        mDropdownBtn.setBackgroundColor(Color.WHITE);
        
        
        RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        mDropdownBtn.setLayoutParams(btnLayout);
        // Hidden until setCandidate receives a non-empty list.
        mDropdownBtn.setVisibility(View.GONE);

        addView(mDropdownBtn);
        
        mDropdownBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mDropdownWindow) {
                    // Width is copied from the edit field on each open, since the window may have
                    // been created before this view had its final width.
                    mDropdownWindow.setWidth(mLabelEdit.getWidth());
                    if (!mDropdownWindow.isShowing()) {
                        mDropdownWindow.showAsDropDown(mLabelEdit);
                    } else {
                        mDropdownWindow.dismiss();
                    }

                } else {
                	// When no window exists, items from an earlier setCandidate call rebuild it;
                	// with no items or an empty list the click does nothing.
                	if(mEditItems != null){
                		if(mEditItems.size() > 0){
                			setCandidate(mEditItems);
                			mDropdownWindow.showAsDropDown(mLabelEdit);
                		}
                	}
                }
            }
        });
    }

    /**
     * 添加点击事件
     * @param listener
     */
    public void setEventListener(DropdownEditTextEventListener listener) {
        mEventListener = listener;
    }

    /**
     * 添加更新下拉框数据
     * @param candidates 下拉框列表数据
     */
    public void setCandidate(List<DropdownEditItem> candidates) {
    	mEditItems = candidates;
    	// A null list only clears the stored items; the arrow and any open popup are left as they
    	// are.
    	if(mEditItems != null){
        	// An open popup is closed before its adapter is replaced.
        	if (null != mDropdownWindow && mDropdownWindow.isShowing()) {
                mDropdownWindow.dismiss();
            }
        	List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < mEditItems.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("label", mEditItems.get(i).getLabel());
                map.put("data", mEditItems.get(i).getData());
                list.add(map);
            }
            // The arrow shows only when there is at least one candidate; an empty list hides it.
            if (list.size() > 0) {
                mDropdownBtn.setVisibility(View.VISIBLE);
            } else {
                mDropdownBtn.setVisibility(View.GONE);
            }
            mDropdownAdapter = new DropdownAdapter(mContext, list,
                    R.layout.layout_dropdwon_item, new String[] { "label" },
                    new int[] { R.id.textview });
            if (null == mDropdownPopuView) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                mDropdownPopuView = inflater.inflate(R.layout.dropdown_popu_view,
                        null);
            }
            if (null == mDropdownListView) {
                mDropdownListView = (ListView) mDropdownPopuView
                        .findViewById(R.id.dropdown_login_popu_listview);
            }
            mDropdownListView.setAdapter(mDropdownAdapter);
            if (null == mDropdownWindow) {
                mDropdownWindow = new PopupWindow(mDropdownPopuView,
                        this.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
                mDropdownWindow.setAnimationStyle(R.style.Pull_down_PopupWindowAnimation);
                mDropdownWindow.setFocusable(true);
                mDropdownWindow.setOutsideTouchable(true);
                mDropdownWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.color.white));
            }
        }
    }

    public interface DropdownEditTextEventListener {

        /**
         * 点击列表项响应事件
         * @param data 列表项值
         */
        public void onItemSelected(Object data);

        /**
         * 点击删除响应事件
         */
        public void onItemDeleted(Object data);

    }

    /**
     * Keeps its own reference to the map list it was given, the same list SimpleAdapter holds, so
     * removing from mItemMap changes what both see.
     */
    class DropdownAdapter extends SimpleAdapter {

        private List<HashMap<String, Object>> mItemMap;

        public DropdownAdapter(Context context,
                List<HashMap<String, Object>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            mItemMap = data;

        }

        @Override
        public int getCount() {
            return mItemMap.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_dropdwon_item, null);
                holder.btn = (ImageButton) convertView.findViewById(R.id.delete);
                holder.tv = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both the delete button and the label carry the item's data object as tag, which is
            // what the listener callbacks receive.
            holder.btn.setTag(mItemMap.get(position).get("data"));
            holder.tv.setTag(mItemMap.get(position).get("data"));
            holder.tv.setText(mItemMap.get(position).get("label").toString());

            // Listeners are set again on every bind, so the captured position belongs to the row
            // now shown even when convertView is reused.
            holder.tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no event listener a tap neither closes the popup nor reports anything.
                    if (null != mEventListener) {
                        mDropdownWindow.dismiss();
                        mEventListener.onItemSelected(v.getTag());
                    }

                }
            });
            if (mDeletable) {
                holder.btn.setVisibility(View.VISIBLE);
            } else {
                holder.btn.setVisibility(View.GONE);
            }
            holder.btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mEventListener) {
                        // The listener is told first, then the item is removed locally; the popup
                        // is closed and reopened so it shows the shortened list.
                        mEventListener.onItemDeleted(v.getTag());
                        if (mItemMap.size() > 0) {
                            mDropdownWindow.dismiss();
                            String label = mItemMap.get(position).get("label")
                                    .toString();
                            mItemMap.remove(position);
                            // The matching candidate is found by label, so with duplicate labels
                            // the first one in mEditItems is removed.
                            for (DropdownEditItem item : mEditItems) {
                                if (item.getLabel().equals(label)) {
                                    mEditItems.remove(item);
                                    break;
                                }
                            }
                            if (mItemMap.size() > 0) {
                                DropdownAdapter.this.notifyDataSetChanged();
                                mDropdownWindow.showAsDropDown(mLabelEdit);
                                // If the deleted label was the current text, the text moves to the
                                // first remaining label; for example, deleting b from a, b while b
                                // is shown sets the text to a.
                                if (mLabelEdit.getText().toString()
                                        .equals(label)) {
                                    mLabelEdit.setText(mItemMap.get(0)
                                            .get("label").toString());
                                }

                            } else {
                                // With the last item gone, the text is cleared and the arrow
                                // hidden, while the window stays for a later setCandidate.
                                mLabelEdit.setText("");
                                mDropdownBtn.setVisibility(View.GONE);
                            }
                        } else {
                            mDropdownWindow.dismiss();
                            // Dropping the window makes the next arrow click or setCandidate build
                            // a new one.
                            mDropdownWindow = null;
                        }

                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the delete button and label of a row layout, stored as the row's tag so reused rows
     * skip findViewById.
     */
    class ViewHolder {
        private ImageButton btn;
        private TextView tv;
    }
}
