/*
 * Backs a flat device-management list from a device list that is either passed in or taken from
 * DeviceManager.getDevices(), which refreshStatus reloads. Each row shows an icon chosen by device
 * type, the device name, a status line chosen from the session state, and DDNS and upgrade
 * markers. A row's delete button only reports the device to OnDeviceDeleteListener. deleteDevice
 * does the removal from the held list, tells OnDeviceListChangeListener and redraws.
 */
package com.lanvitia.imos.adaptor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.airimos.bean.AirimosSession;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.manager.DeviceManager;
import com.lanvitia.airimos.manager.SessionManager;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;

import java.util.List;

/**
 * 设备管理列表适配器
 */
public class DeviceManageAdapter extends BaseAdapter {

    private static final String TAG = DeviceManageAdapter.class.getSimpleName();

    BroadcastReceiver mDeviceReceiver;

    private LayoutInflater mLayoutInflater;

    /**
     * May be null; getCount then reports an empty list.
     */
    private List<AirimosDevice> mDeviceList;

    private Context mContext;

    private OnDeviceDeleteListener mListener;

    private OnDeviceListChangeListener mChangeListener;

    public DeviceManageAdapter(Context context) {
        // Starts from the device list held by DeviceManager.
        this(context, DeviceManager.getDevices());
    }

    public DeviceManageAdapter(Context context, List<AirimosDevice> list) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        // The list is kept by reference, so deleteDevice and getList act on the very object passed
        // in.
        this.mDeviceList = list;
    }

    /**
     * Swaps in a fresh device list; connection state is re-read from SessionManager on each
     * getView, so the redraw also updates status lines.
     */
    public void refreshStatus() {
        mDeviceList = DeviceManager.getDevices();
        notifyDataSetChanged();
    }

    /**
     * Fired by a row's delete button with that row's device; the adapter removes nothing itself,
     * and the listener can call deleteDevice.
     */
    public interface OnDeviceDeleteListener {
        void onDeviceDelete(AirimosDevice dev);
    }

    public void setOnDeviceDeleteListener(OnDeviceDeleteListener listener) {
        this.mListener = listener;
    }

    public interface OnDeviceListChangeListener {
        void onDeviceListChange();
    }

    public void setOnDeviceListChangeListener(OnDeviceListChangeListener listener) {
        this.mChangeListener = listener;
    }

    /**
     * With a null list this does nothing. Otherwise the change listener fires and the list redraws
     * even when the device was not in the list, because the result of remove is ignored.
     */
    public void deleteDevice(AirimosDevice dev) {
        if (this.mDeviceList != null) {
            mDeviceList.remove(dev);
            if (null != mChangeListener) {
                mChangeListener.onDeviceListChange();
            }
            notifyDataSetChanged();
        }
    }

    public List<AirimosDevice> getList() {
        return mDeviceList;
    }

    @Override
    public int getCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mDeviceList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {

        // Rows are bound straight from the current list, so the position must come from getCount
        // on that same list.
        final AirimosDevice device = this.mDeviceList.get(pos);

        View rowView = null;
        ViewHolder vh;

        // A fresh row gets a holder tag from newView; a recycled row reuses it.
        if (convertView == null) {
            vh = new ViewHolder();
            rowView = newView(vh);
        }
        else {
            rowView = convertView;
            vh = (ViewHolder) rowView.getTag();
        }

        // A null type and every type except 3 get the device icon; type 3 gets the camera icon.
        if ((null == device.getType()) || device.getType() != 3) {
            vh.getDevIconIV().setImageResource(R.drawable.dev_icon);
        }
        else {
            vh.getDevIconIV().setImageResource(R.drawable.cam_icon);
        }

        vh.getDevNameTV().setText(device.getName());

        // 设备信息，可能是连接状态，也可能是服务器地址
        String strInfo;

        AirimosSession devSession = SessionManager.get(DeviceUtil.getDeviceUnique(device));
        // Online means a session exists for the device's unique key and reports logged in;
        // anything else shows the not-connected text.
        if ((null != devSession) && devSession.isLogin()) {
            // 在线
            if (3 == devSession.getNetMode()) {
                if (device.getNetModeDesc().equalsIgnoreCase("Turn")) {
                    strInfo = mContext.getString(R.string.tip_tun_mode_turn);
                }
                else { // Stun
                    strInfo = mContext.getString(R.string.tip_tun_mode_stun);
                }
            }
            else { // 非tun
                strInfo = device.getServer();
            }
        }
        else {
            // 离线
            strInfo = mContext.getString(R.string.tip_not_connect);
        }
        vh.getDevInfoTV().setText(strInfo);

        // 是否是DDNS
        if (Boolean.TRUE.equals(device.getDdns())) {// 支持
            vh.getDevDDNSBadge().setVisibility(View.VISIBLE);
        }
        else {// 不支持
            vh.getDevDDNSBadge().setVisibility(View.GONE);
        }

        if (device.isNeedUpgrade()) {
            vh.getIconUpgrade().setVisibility(View.VISIBLE);
        }
        else {
            vh.getIconUpgrade().setVisibility(View.GONE);
        }

        // 删除按钮
        vh.getDevDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onDeviceDelete(device);
                }
            }
        });

        return rowView;
    }

    private View newView(ViewHolder vh) {
        // Inflated without a parent; the holder is attached as the tag for reuse in getView.
        View parentView = mLayoutInflater.inflate(R.layout.layout_device_item, null);
        ImageView devIcon = (ImageView) parentView.findViewById(R.id.iv_dev_icon);
        vh.setDevIconIV(devIcon);
        TextView devName = (TextView) parentView.findViewById(R.id.tv_dev_name);
        vh.setDevNameTV(devName);
        TextView devInfo = (TextView) parentView.findViewById(R.id.tv_dev_info);
        vh.setDevInfoTV(devInfo);

        TextView ddnsBadge = (TextView) parentView.findViewById(R.id.tv_badge_ddns);
        vh.setDevDDNSBadge(ddnsBadge);

        ImageButton deleteBtn = (ImageButton) parentView.findViewById(R.id.ib_delete_dev);
        vh.setDevDeleteBtn(deleteBtn);

        ImageView iconUpgrade = (ImageView) parentView.findViewById(R.id.icon_need_upgrade);
        vh.setIconUpgrade(iconUpgrade);

        parentView.setTag(vh);
        return parentView;
    }

    class ViewHolder {
        private ImageView   iconUpgrade;

        private ImageView   mDevIconIV;
        private TextView    mDevNameTV;
        private TextView    mDevInfoTV;

        private TextView    mDevDDNSBadge;

        private ImageButton mDevDeleteBtn;

        public ImageView getDevIconIV() {
            return mDevIconIV;
        }

        public void setDevIconIV(ImageView devIconIV) {
            this.mDevIconIV = devIconIV;
        }

        public TextView getDevNameTV() {
            return mDevNameTV;
        }

        public void setDevNameTV(TextView devNameTV) {
            this.mDevNameTV = devNameTV;
        }

        public TextView getDevInfoTV() {
            return mDevInfoTV;
        }

        public void setDevInfoTV(TextView devInfoTV) {
            this.mDevInfoTV = devInfoTV;
        }

        public TextView getDevDDNSBadge() {
            return mDevDDNSBadge;
        }

        public void setDevDDNSBadge(TextView devDDNSBadge) {
            this.mDevDDNSBadge = devDDNSBadge;
        }

        public ImageButton getDevDeleteBtn() {
            return mDevDeleteBtn;
        }

        public void setDevDeleteBtn(ImageButton devDeleteBtn) {
            this.mDevDeleteBtn = devDeleteBtn;
        }

        public ImageView getIconUpgrade() {

            return iconUpgrade;
        }

        public void setIconUpgrade(ImageView iconUpgrade) {
            this.iconUpgrade = iconUpgrade;
        }
    }
}
