/*
 * Builds and shows the app's common dialogs: a loading dialog with optional text, a list dialog,
 * and confirm/cancel dialogs whose buttons report back through listeners. The quit, download and
 * custom dialogs all go through _initDialog, which builds a ReplayDialog and stores it in the
 * shared field mSettingDialog. While that field holds a dialog, a later call reshows it rather
 * than creating a new one. Each button click, or a cancel of that same dialog, clears the field.
 * Register the listeners before the user can click: ConstDialogListener receives button clicks,
 * and ListViewDialogListener receives list picks when no adapter is passed.
 */
package com.lanvitia.imos.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.widget.ReplayDialog;

/**
 * 
 * login 登录界面常用dialog加载类，只提供布局，处理在个别调用类中处理
 * 
 */
public class ConstDialog {

    /**
     * The confirm/cancel dialog that _initDialog last created and that has not yet been dismissed
     * or cancelled; null means _initDialog will build a fresh one.
     */
    private Dialog mSettingDialog = null;

    /**
     * Receives positive and negative button clicks from every dialog built by _initDialog; may
     * stay null, in which case clicks only dismiss.
     */
    private ConstDialogListener mConstDialogListener = null;

    /**
     * Receives the picked row index from list dialogs that use the built-in adapter; may stay
     * null.
     */
    private ListViewDialogListener mListViewDialogListener = null;

    public Dialog getmSettingDialog() {
        return mSettingDialog;
    }

    public void setmSettingDialog(Dialog mSettingDialog) {
        this.mSettingDialog = mSettingDialog;
    }

    /**
     * 创建加载dialog
     * 
     * @param context
     * @param msg
     *            加载内容提示
     * @return
     */
    public Dialog createAndShowLoadDialog(Context context, String msg) {
        // This dialog is not tracked in any field, so the caller owns the returned instance and
        // must dismiss it.
        Dialog loadDialog = new Dialog(context, R.style.login_loadingdialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.login_loading_dialog_view, null);

        // 加载提示
        TextView tv = (TextView) view.findViewById(R.id.login_loading_txt);
        // A null message hides the text view entirely instead of showing an empty line.
        if (msg != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(msg);
        } else {
            tv.setVisibility(View.GONE);
        }

        loadDialog.setContentView(view);
        // Touching outside does not dismiss it, so the loading state lasts until the caller
        // dismisses it.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();

        return loadDialog;
    }

    /**
     * 创建和显示listview的dialog
     * 
     * @param context
     * @param title
     * @param items
     * @param adapter
     */
    public void createAndShowListViewDialog(Context context, String title, String[] items, BaseAdapter adapter) {

        // The dialog is final so the anonymous item-click listener below can dismiss it after a
        // pick.
        final Dialog listviewDialog = new Dialog(context, R.style.ReplayDialog);
        listviewDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.listview_dialog_view, null);
        ((TextView) view.findViewById(R.id.listview_dialog_title)).setText(title);

        ListView listView = (ListView) view.findViewById(R.id.listview_dialog_listview);
        // With no adapter, items must be non-null because the built-in adapter reads its length. A
        // caller-supplied adapter makes items unused and gets no click listener, so
        // mListViewDialogListener is never called for it.
        if (adapter == null) {
            ListViewAdapter listadapter = new ListViewAdapter(inflater, items);
            listView.setAdapter(listadapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListViewDialogListener != null) {
                        // The position is the index into items, since the built-in adapter uses
                        // the index as the item id.
                        mListViewDialogListener.onItemSelectListener(position);
                    }
                    if (listviewDialog != null) {
                        listviewDialog.dismiss();
                    }
                }
            });
        } else {
            listView.setAdapter(adapter);
        }

        // Width is 90 percent of the screen's smaller side, for example 720 gives 648 pixels; the
        // height wraps the list.
        ScreenSize screenSize = new ScreenSize(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) ((screenSize.getScreenSmallSize() * 9) / 10.00),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        listviewDialog.setContentView(view);
        listviewDialog.show();
    }

    /**
     * 自定义创建dialog
     * 
     * @param context
     * @param view
     */
    public void createAndShowCustonDialog(Context context, View view) {
        _initDialog(context, view, R.string.btn_sure, R.string.btn_cancel);
    }

    /**
     * 退出dialog
     * 
     * @param context
     * @param titleid
     *            标题
     * @param messageid
     *            内容
     */
    public void createAndShowQuitDialog(Context context, int titleid, int messageid) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.const_dialog_view, null);
        // The view is sized to 90 percent of the smaller side by one third of it; with a smaller
        // side of 720 that gives 648 by 240, and the height uses integer division.
        ScreenSize screenSize = new ScreenSize(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) ((screenSize.getScreenSmallSize() * 9) / 10.00),
                screenSize.getScreenSmallSize() / 3);
        view.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.const_dialog_title)).setText(context.getResources().getString(titleid));
        ((TextView) view.findViewById(R.id.const_dialog_message)).setText(context.getResources().getString(messageid));

        _initDialog(context, view, R.string.btn_sure, R.string.btn_cancel);
    }

    /**
     * 任务下载dialog
     * 
     * @param context
     * @param titleid
     * @param messageid
     */
    public void createAndShowDownloadDialog(Context context, int titleid, int messageid) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.const_dialog_view, null);
        ScreenSize screenSize = new ScreenSize(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) ((screenSize.getScreenSmallSize() * 9) / 10.00),
                screenSize.getScreenSmallSize() / 3);
        view.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.const_dialog_title)).setText(context.getResources().getString(titleid));
        ((TextView) view.findViewById(R.id.const_dialog_message)).setText(context.getResources().getString(messageid));

        // Here the positive button shows create_photo_mark and the negative shows
        // create_record_download, so a listener's onPositiveListener and onNegativeListener map to
        // those two choices.
        _initDialog(context, view, R.string.create_photo_mark, R.string.create_record_download);
    }

    // 初始dialog数据
    private void _initDialog(Context context, View view, int comfirmid, int cancelid) {
        ReplayDialog.Builder replayBuilder = new ReplayDialog.Builder(context);

        // Both handlers dismiss the held dialog and clear the field before calling the listener,
        // so the listener can open another dialog through this class and get a new one.
        replayBuilder.setContentView(view).setNegativeButton(
                context.getResources().getString(cancelid), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSettingDialog != null) {
                            mSettingDialog.dismiss();
                            mSettingDialog = null;
                        }
                        if (mConstDialogListener != null)
                            mConstDialogListener.onNegativeListener(which);
                    }
                }).setPositiveButton(context.getResources().getString(comfirmid),
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSettingDialog != null) {
                            mSettingDialog.dismiss();
                            mSettingDialog = null;
                        }
                        if (mConstDialogListener != null)
                            mConstDialogListener.onPositiveListener(which);
                    }
                });

        // If a dialog is still held, the builder and view prepared in this call are not used, and
        // the held dialog is shown again as it was.
        if (mSettingDialog == null) {
            mSettingDialog = replayBuilder.create();
            mSettingDialog.setCanceledOnTouchOutside(true);
            mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // The identity check keeps a late cancel from an older dialog from clearing a
                    // newer one held in the field.
                    if (mSettingDialog == dialog) {
                        mSettingDialog = null;
                    }
                }
            });
            mSettingDialog.show();
        } else
            mSettingDialog.show();
    }

    public void setConstDialogListener(ConstDialogListener l) {
        mConstDialogListener = l;
    }

    public void setListViewDialogListener(ListViewDialogListener l) {
        mListViewDialogListener = l;
    }

    /**
     * Caches a row's text view in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView textview = null;

    }

    private class ListViewAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        String[] items = null;

        public ListViewAdapter(LayoutInflater inflater, String[] items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means the list has no recycled row, so one is inflated and its
            // holder attached; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_dialog_item, null);
                holder = new ViewHolder();
                holder.textview = (TextView) convertView.findViewById(R.id.listview_dialog_item_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textview.setText(items[position]);
            return convertView;
        }
    }

    /**
     * keyCode carries the which value that the dialog button click passes, not a key event code.
     */
    public interface ConstDialogListener {
        public void onPositiveListener(int keyCode);

        public void onNegativeListener(int keyCode);
    }

    public interface ListViewDialogListener {
        public void onItemSelectListener(int pos);
    }
}
