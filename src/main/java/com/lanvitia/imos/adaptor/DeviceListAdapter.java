/*
 * Drives a two-level expandable list in which each group row is a device and each child row is one
 * of that device's cameras. Per-camera selection flags live in a map keyed by
 * DeviceUtil.getDeviceUnique. The constructor copies the groups and the camera map, then
 * initSelectedStatus builds one false flag per camera. A child click toggles one flag and a group
 * checkbox click sets all of that device's flags, and both then call notifyDataSetChanged. That
 * override first pushes getSelectedCameras to the listener and only then redraws. In replay mode
 * the checkboxes are hidden, and a child click instead reports just that camera.
 */
package com.lanvitia.imos.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.airimos.db.AirimosCamera;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.CameraUtils;
import com.lanvitia.imos.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "DeviceListAdapter";

    /** 未选中 */
    private static final int CHECKBOX_SELECTED_NONE = 0x0000;

    /** 全选中 */
    private static final int CHECKBOX_SELECTED_ALL = 1;

    /** 选中部分 */
    private static final int CHECKBOX_SELECTED_PART = 2;

    /**
     * When true, rows hide their checkboxes and a tap on a camera reports that single camera
     * instead of toggling its flag.
     */
    private boolean mIsReplay; // 是否回放模式

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * The adapter's own list, filled in the constructor, so adding to or removing from the
     * caller's list does not shift group positions here.
     */
    private List<AirimosDevice> mGourps;

    /**
     * Cameras per device, keyed by getDeviceUnique; a device with no entry shows no children.
     */
    private Map<String, List<AirimosCamera>> mChildren;

    /**
     * For each device key, flag i belongs to camera i of that key's list in mChildren, with
     * lengths fixed when initSelectedStatus last ran; if mChildren changes, rerun it so
     * getSelectedCameras does not read past or beside the camera lists.
     */
    private Map<String, List<Boolean>> mChildrenSelectStatus;

    private DevicesSelectedListener mSelectedListener;

    public boolean isReplay() {
        return mIsReplay;
    }

    /**
     * Redrawing shows or hides every checkbox, and through the notifyDataSetChanged override it
     * also re-sends the current selection to the listener.
     */
    public void setIsReplay(boolean mIsReplay) {
        this.mIsReplay = mIsReplay;
        notifyDataSetChanged();
    }

    /**
     * Both containers are copied before initSelectedStatus, because the flags are sized from
     * mChildren.
     */
    public DeviceListAdapter(Context context, List<AirimosDevice> groups, Map<String, List<AirimosCamera>> children) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;

        this.mGourps = new ArrayList<AirimosDevice>();
        this.mGourps.addAll(groups);

        this.mChildren = new HashMap<String, List<AirimosCamera>>();
        this.mChildren.putAll(children);

        initSelectedStatus();
    }

    public void setSelectedListener(DevicesSelectedListener listener) {
        mSelectedListener = listener;
    }

    /**
     * Resets every camera to unselected without redrawing; a device whose camera list is null or
     * empty still gets an empty flag list, so getGroupView and getSelectedCameras always find an
     * entry for each device in mGourps.
     */
    public void initSelectedStatus() {
        mChildrenSelectStatus = new HashMap<String, List<Boolean>>();

        for (AirimosDevice dev : mGourps) {
            List<Boolean> selectStatus = new ArrayList<Boolean>();
            List<AirimosCamera> cameras = this.mChildren.get(DeviceUtil.getDeviceUnique(dev));
            if ((null != cameras) && !cameras.isEmpty()) {
                for (int i = 0; i < cameras.size(); i++) {
                    selectStatus.add(false);
                }
            }
            mChildrenSelectStatus.put(DeviceUtil.getDeviceUnique(dev), selectStatus);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only valid for devices that have a camera list; the positions come from
        // getChildrenCount, which reports 0 otherwise.
        return this.mChildren.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final AirimosCamera camera = this.mChildren.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).get(childPosition);
        // A null element in the camera list yields no row view.
        if (null == camera) {
            return null;
        }

        View rowView;
        ChildViewHolder cvh;
        // A fresh row gets a holder attached as its tag by newChildView; a recycled row reads that
        // same holder back.
        if (convertView == null) {
            cvh = new ChildViewHolder();
            rowView = newChildView(cvh);
        }
        else {
            rowView = convertView;
            cvh = (ChildViewHolder) rowView.getTag();
        }

        // 摄像头名称
        TextView tvDesc = cvh.getDescTV();

        boolean isOnline = camera.getOnline();
        // Offline cameras keep their name but get the offline suffix and a gray color.
        if (isOnline) {
            tvDesc.setText(camera.getName());
            tvDesc.setTextColor(Color.BLACK);
        }
        else {
            String cameraName = camera.getName() + mContext.getString(R.string.camera_offline);
            tvDesc.setText(cameraName);
            tvDesc.setTextColor(Color.GRAY);
        }

        // 是否选中 checkbox
        ImageView selectBox = cvh.getSelectCB();

        ImageView devIconIV = cvh.getDevIconIV();

        // PTZ cameras get their own icon; all others share the plain camera icon.
        boolean isPtzCamera = CameraUtils.isPtzCamera(camera);
        if (isPtzCamera) {
            devIconIV.setImageResource(R.drawable.page09_25);
        }
        else {
            devIconIV.setImageResource(R.drawable.page09_10);
        }

        if (!mIsReplay) {

            // 显示选择框
            selectBox.setVisibility(View.VISIBLE);

            // Reads the flag at the same index as the camera, so the drawn box tracks the
            // selection map rather than any state stored in the view.
            if (mChildrenSelectStatus.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).get(childPosition)) {
                selectBox.setImageResource(R.drawable.checkbox_all_selected);
            }
            else {
                selectBox.setImageResource(R.drawable.checkbox_none_selected);
            }
        }
        else {
            selectBox.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so a recycled row's captured positions always
        // match the camera it now shows.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In replay mode the listener gets a one-element list and the flags are left
                // untouched.
                if (mIsReplay) { // 回放状态，点中item，选中摄像头
                    List<AirimosCamera> cameras = new ArrayList<>();
                    cameras.add(camera);
                    if (null != mSelectedListener) {
                        mSelectedListener.onCamerasSelected(cameras);
                    }
                }
                else { // 非回放状态，点中item，改选中状态
                    // Toggles this camera's flag; notifyDataSetChanged then redraws this row and
                    // the group's tri-state box, and reports the full selection.
                    mChildrenSelectStatus.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).set(childPosition,
                        !mChildrenSelectStatus.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).get(childPosition));
                    notifyDataSetChanged();
                }
            }
        });

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children appear only when the device has a logged-in session and a camera list. For
        // example, a logged-in device with 3 cameras gives 3, while a device with no session gives
        // 0 and cannot be expanded, though its flags remain.
        return (SessionManager.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))) != null) && SessionManager.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).isLogin()
            && (this.mChildren.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))) != null) ? this.mChildren
            .get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition))).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mGourps.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mGourps.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        AirimosDevice dev = this.mGourps.get(groupPosition);
        // A null device is logged and yields no row view.
        if (null == dev) {
            Log.e(TAG, "mGroups(" + groupPosition + ") is null");
            return null;
        }

        // Uses the same logged-in test as getChildrenCount, so an expand arrow is only drawn for
        // groups that can actually show children.
        boolean isDevLogin = false;
        if ((SessionManager.get(DeviceUtil.getDeviceUnique(dev)) != null) && SessionManager.get(DeviceUtil.getDeviceUnique(dev)).isLogin()) {
            isDevLogin = true;
        }

        View rowView;
        GroupViewHolder gvh;
        if (convertView == null) {
            gvh = new GroupViewHolder();
            rowView = newGroupView(gvh);
        }
        else {
            rowView = convertView;
            gvh = (GroupViewHolder) rowView.getTag();
        }

        // 设备名称
        TextView tvDesc = gvh.getDescTV();
        // 设备状态图标. 在线 or 离线
        ImageView ivIcon = gvh.getDevIconIV();

        // 是否选中 checkbox
        ImageView selectBox = gvh.getSelectCB();

        if (isDevLogin) { // 在线设备

            // 显示是否需要展开的指示符
            if (isExpanded) {
                gvh.getParentAllow().setImageResource(R.drawable.uaio_indicator_expanded);
            }
            else {
                gvh.getParentAllow().setImageResource(R.drawable.uaio_indicator_unexpanded);
            }
            gvh.getParentAllow().setVisibility(View.VISIBLE);

            tvDesc.setText(dev.getName());
            tvDesc.setTextColor(Color.DKGRAY);

            // A null type is treated like any type other than 3 and gets the device icon; only
            // type 3 gets the camera icon.
            if ((null == dev.getType()) || (dev.getType() != 3)) {
                // 主设备
                ivIcon.setImageResource(R.drawable.dev_icon);
            }
            else {
                // 视频源
                ivIcon.setImageResource(R.drawable.cam_icon);
            }
        }
        else { // 离线设备
            // INVISIBLE rather than GONE keeps the arrow's space, so offline names stay aligned
            // with online ones.
            gvh.getParentAllow().setVisibility(View.INVISIBLE);

            tvDesc.setText(dev.getName() + mContext.getString(R.string.camera_offline));
            tvDesc.setTextColor(Color.LTGRAY);

            if ((null == dev.getType()) || (dev.getType() != 3)) {
                ivIcon.setImageResource(R.drawable.dev_icon_unconnect);
            }
            else {
                ivIcon.setImageResource(R.drawable.cam_icon_unconnect);
            }
        }

        if (!mIsReplay) {

            // 显示选择框
            selectBox.setVisibility(View.VISIBLE);

            // This entry exists for every device, because initSelectedStatus adds one even for
            // devices without cameras.
            List<Boolean> childrenSelectStatus = mChildrenSelectStatus.get(DeviceUtil.getDeviceUnique(dev));
            // Folds the flags with AND and OR: [true,false,true] gives AND false and OR true,
            // which draws a partial check; [true,true] gives AND true, which draws a full check.
            boolean statusAnd = true;
            boolean statusOr = false;

            for (int i = 0; i < childrenSelectStatus.size(); i++) {
                boolean status = childrenSelectStatus.get(i);
                statusAnd &= status;
                statusOr |= status;
            }

            // An empty list leaves AND at its start value of true, which would wrongly draw a
            // device with no cameras as fully selected; forcing it to false makes it draw as
            // unselected.
            if (childrenSelectStatus.size() == 0) {
                statusAnd = false;
            }

            int status;
            if (statusAnd) {
                // 设备下摄像头全选中
                selectBox.setImageResource(R.drawable.checkbox_all_selected);
                status = CHECKBOX_SELECTED_ALL;
            }
            else if (!statusOr) {
                // 设备下摄像头全未选中
                selectBox.setImageResource(R.drawable.checkbox_none_selected);
                status = CHECKBOX_SELECTED_NONE;
            }
            else {
                // 设备下摄像头部分选中
                selectBox.setImageResource(R.drawable.checkbox_part_selected);
                status = CHECKBOX_SELECTED_PART;
            }

            // The drawn state is kept on the view, so the click handler below acts on what the
            // user saw.
            selectBox.setTag(status);
            selectBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A fully selected device becomes all unselected, and a device in any other
                    // state becomes all selected; for example, partial [true,false] becomes
                    // [true,true].
                    List<Boolean> selectStatus = mChildrenSelectStatus.get(DeviceUtil.getDeviceUnique(mGourps.get(groupPosition)));
                    int s = (Integer) v.getTag();

                    if (s == CHECKBOX_SELECTED_ALL) {
                        // 全选中, 点击操作 -> 全未选中
                        for (int i = 0; i < selectStatus.size(); i++) {
                            selectStatus.set(i, false);
                        }
                    }
                    else {
                        // 其它状态 -> 全选中
                        for (int i = 0; i < selectStatus.size(); i++) {
                            selectStatus.set(i, true);
                        }
                    }
                    // Redraws the group and its children and, through the override, reports the
                    // new selection.
                    notifyDataSetChanged();
                }
            });
        }
        else {
            // 隐藏选择框
            selectBox.setVisibility(View.GONE);
        }

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable to the list; taps are handled by the row listener
        // set in getChildView instead.
        return false;
    }

    private View newGroupView(GroupViewHolder vh) {
        // The holder is stored as the view's tag so that getGroupView can reuse it when this view
        // is recycled.
        View parentView = mLayoutInflater.inflate(R.layout.layout_device_list_group, null);
        ImageView devIcon = (ImageView) parentView.findViewById(R.id.iv_dev_icon);
        vh.setDevIconIV(devIcon);
        TextView text = (TextView) parentView.findViewById(R.id.tv_text);
        vh.setDescTV(text);
        ImageView selectCheck = (ImageView) parentView.findViewById(R.id.iv_checkbox);
        vh.setSelectCB(selectCheck);
        ImageView parentAllow = (ImageView) parentView.findViewById(R.id.iv_groupparent);
        vh.setParentAllow(parentAllow);
        parentView.setTag(vh);
        return parentView;
    }

    private View newChildView(ChildViewHolder vh) {
        View parentView = mLayoutInflater.inflate(R.layout.activity_device_list_item, null);
        ImageView devIcon = (ImageView) parentView.findViewById(R.id.main_grid_layout_images);
        vh.setDevIconIV(devIcon);
        TextView text = (TextView) parentView.findViewById(R.id.main_grid_layout_text);
        vh.setDescTV(text);
        ImageView selectCheck = (ImageView) parentView.findViewById(R.id.check);
        vh.setSelectCB(selectCheck);
        parentView.setTag(vh);
        return parentView;
    }

    /**
     * Receives either the whole current selection, on each notifyDataSetChanged, or a single
     * tapped camera in replay mode.
     */
    public interface DevicesSelectedListener {
        void onCamerasSelected(List<AirimosCamera> cameras);
    }

    /**
     * Walks the devices in group order and each device's flags in index order, collecting the
     * camera at every true index. For example, device A with flags [false,true] and device B with
     * flags [true] give A's camera 1 followed by B's camera 0.
     */
    public List<AirimosCamera> getSelectedCameras() {

        List<AirimosCamera> cameras = new ArrayList<>();

        for (AirimosDevice dev : mGourps) {
            List<Boolean> selectStatus = mChildrenSelectStatus.get(DeviceUtil.getDeviceUnique(dev));
            int size = selectStatus.size();

            for (int i = 0; i < size; i++) {
                if (selectStatus.get(i)) {
                    // A true flag can only exist where initSelectedStatus found a non-empty camera
                    // list for this key.
                    AirimosCamera cam = mChildren.get(DeviceUtil.getDeviceUnique(dev)).get(i);
                    cameras.add(cam);
                }
            }
        }

        return cameras;
    }

    @Override
    public void notifyDataSetChanged() {

        // The listener is told first, so it hears the selection even when nothing is on screen to
        // redraw; setIsReplay triggers this as well.
        if (null != mSelectedListener) {
            mSelectedListener.onCamerasSelected(getSelectedCameras());
        }

        super.notifyDataSetChanged();
    }

    // 设备
    class GroupViewHolder {
        private ImageView mDevIcon;
        private TextView  mText;
        private ImageView mSelectCheck;
        /**
         * The group's expand or collapse arrow, hidden for offline devices.
         */
        private ImageView mParentAllow;

        public ImageView getDevIconIV() {
            return mDevIcon;
        }

        public void setDevIconIV(ImageView devIcon) {
            this.mDevIcon = devIcon;
        }

        public TextView getDescTV() {
            return mText;
        }

        public void setDescTV(TextView text) {
            this.mText = text;
        }

        public ImageView getSelectCB() {
            return mSelectCheck;
        }

        public void setSelectCB(ImageView selectCheck) {
            this.mSelectCheck = selectCheck;
        }

        public ImageView getParentAllow() {
            return mParentAllow;
        }

        public void setParentAllow(ImageView mParentAllow) {
            this.mParentAllow = mParentAllow;
        }
    }

    // 视频源
    class ChildViewHolder {
        private ImageView mDevIcon;
        private TextView  mText;
        private ImageView mSelectCheck;

        public ImageView getDevIconIV() {
            return mDevIcon;
        }

        public void setDevIconIV(ImageView devIcon) {
            this.mDevIcon = devIcon;
        }

        public TextView getDescTV() {
            return mText;
        }

        public void setDescTV(TextView text) {
            this.mText = text;
        }

        public ImageView getSelectCB() {
            return mSelectCheck;
        }

        public void setSelectCB(ImageView selectCheck) {
            this.mSelectCheck = selectCheck;
        }
    }
}
