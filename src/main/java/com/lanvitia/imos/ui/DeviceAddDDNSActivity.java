/*
 * Registers a cloud (DDNS) device by name and serial number, either adding a new one or editing
 * one passed in the "device_info" extra. onStart picks the mode, asks for a DDNS login or
 * registration through dialogs when the user is not logged in, and wires the buttons. Saving
 * validates both fields and calls DDNSUtil.registerDevice. On success it stores the device with
 * the device manager's updateCloudDevice. In add mode it first fetches the device details with
 * getDDNSDevice and copies the server, the port and possibly the serial number onto the device. A
 * scan started from the scan button fills the serial field through onActivityResult.
 */
package com.lanvitia.imos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.simplify.CaptureActivity;
import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.imos.data.DDNSDeviceDetail;
import com.lanvitia.imos.data.DDNSUserInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DDNSUtil.OnDDNSGetDeviceListener;
import com.lanvitia.imos.utils.DDNSUtil.OnDDNSLoginListener;
import com.lanvitia.imos.utils.DDNSUtil.OnDDNSRegisterListener;
import com.lanvitia.imos.utils.DDNSUtil.OnDDNSResultListener;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.utils.ValidityUtil;
import com.lanvitia.imos.widget.AirimosActionbar;

public class DeviceAddDDNSActivity extends Base
{
    private static final String   TAG        = DeviceAddDDNSActivity.class.getSimpleName();

    private static final int      MODE_ADD    = 1;
    private static final int      MODE_MODIFY = 2;

    /**
     * Starts as MODE_ADD and is only ever switched to MODE_MODIFY in onStart, never back.
     */
    private int                   mMode       = MODE_ADD;

    /**
     * Device being edited, taken from the intent extra; null means add mode. In modify mode the
     * save handler writes the edited values straight onto this object.
     */
    private AirimosDevice         mModifyDevice;

    private AirimosActionbar      mActionbar;
    private EditText              mEditName;
    private EditText              mEditSn;
    private ImageButton           mBtnScan;
    private Button                mBtnSave;

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.imos.ui.Base#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_device_add_ddns);

        mActionbar = (AirimosActionbar)findViewById(R.id.actionbar);
        mEditName = (EditText)findViewById(R.id.edit_name);
        // The name starts as a default label, which onStart overwrites in modify mode.
        mEditName.setText(R.string.LABEL_DEFAULT_DEVICE_NAME);
        mEditSn = (EditText)findViewById(R.id.edit_sn);
        mBtnSave = (Button)findViewById(R.id.btn_save);
        mBtnScan = (ImageButton)findViewById(R.id.btn_scan);

        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.imos.ui.Base#onStart()
     */
    @Override
    protected void onStart()
    {
        // Runs on every start, so in modify mode the name and SN fields are set again from the
        // extra each time the activity starts.
        mModifyDevice = (AirimosDevice)getIntent().getSerializableExtra("device_info");

        mActionbar.setRightBtnVisibility(View.GONE);

        if (mModifyDevice == null)
        {
            mEditSn.setEnabled(true);
            mBtnScan.setEnabled(true);
        }
        else
        {
            mMode = MODE_MODIFY;

            mActionbar.setTitle(R.string.LABEL_MODIFY_MYCLOUD_DEVICE);
            mEditName.setText(mModifyDevice.getName());
            mEditSn.setText(mModifyDevice.getSn());
            // The field and the scanner are locked in modify mode, so the serial number of an
            // edited device keeps the value from the extra.
            mEditSn.setEnabled(false);
            mBtnScan.setEnabled(false);

            // The right action-bar button, which reveals debug info, is hidden above and shown
            // again only for a device that DeviceUtil reports as not logged in.
            if (!DeviceUtil.isDeviceLogin(mModifyDevice))
            {
                mActionbar.setRightBtnVisibility(View.VISIBLE);
            }
        }

        // A login dialog is shown when DDNS reports no login. Cancelling it, or cancelling the
        // register dialog it can lead to, finishes this activity.
        if (!DDNSUtil.isLogin())
        {
            DDNSUtil.showLoginDialog(this, new OnDDNSLoginListener()
            {

                @Override
                public void onLogined(DialogInterface dialog, DDNSUserInfo userInfo)
                {
                    dialog.dismiss();
                }

                @Override
                public void onCanceled(DialogInterface dialog)
                {
                    DeviceAddDDNSActivity.this.finish();
                    dialog.dismiss();
                }

                @Override
                public void onToRegister(DialogInterface dialog)
                {
                    dialog.dismiss();
                    DDNSUtil.showRegisterDialog(DeviceAddDDNSActivity.this, new OnDDNSRegisterListener()
                    {

                        @Override
                        public void onRegistered(DialogInterface dialog, DDNSUserInfo ui)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCanceled(DialogInterface dialog)
                        {
                            DeviceAddDDNSActivity.this.finish();
                            dialog.dismiss();
                        }

                    });
                }

            });
        }

        // Goes back by starting DeviceManageActivity explicitly and finishing this activity.
        mActionbar.setOnLeftBtnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DeviceAddDDNSActivity.this, DeviceManageActivity.class);
                startActivity(intent);

                DeviceAddDDNSActivity.this.finish();
            }
        });

        mActionbar.setOnRightBtnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Makes the debug view visible. Only in modify mode is it given the device's debug
                // text; otherwise it keeps whatever the layout holds.
                TextView debugInfo = (TextView)findViewById(R.id.tv_debug_info);
                debugInfo.setVisibility(View.VISIBLE);

                if (mModifyDevice != null)
                {
                    debugInfo.setText(mModifyDevice.getDebugInfo());
                }
            }
        });

        mBtnScan.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(DeviceAddDDNSActivity.this, CaptureActivity.class);
                // Request code 1 is the value onActivityResult checks to recognise the scan
                // result.
                startActivityForResult(i, 1);
            }
        });

        mBtnSave.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The name is checked with the device-name rule and the SN with the generic
                // ValidityUtil.check. Only the first failing field gets a toast, and nothing is
                // sent until both pass.
                if (!ValidityUtil.checkDeviceName(mEditName.getText().toString().trim()))
                {
                    Toast.makeText(DeviceAddDDNSActivity.this, R.string.tip_ddns_dev_name_valid, Toast.LENGTH_LONG)
                            .show();
                }
                else if (!ValidityUtil.check(mEditSn, 0))
                {
                    Toast.makeText(DeviceAddDDNSActivity.this, R.string.tip_ddns_dev_sn_valid, Toast.LENGTH_LONG)
                            .show();
                }
                else
                {
                    // In modify mode the existing object is reused and changed in place, so its
                    // name, SN and DDNS flag are already changed even if registration later fails.
                    final AirimosDevice dev = (mMode == MODE_MODIFY) ? mModifyDevice : new AirimosDevice();
                    dev.setName(mEditName.getText().toString().trim());
                    dev.setSn(mEditSn.getText().toString().trim());
                    dev.setDdns(true);

                    DDNSUtil.registerDevice(DeviceAddDDNSActivity.this, dev.getName(), dev.getSn(),
                            new OnDDNSResultListener()
                            {

                                @Override
                                public void onResult(boolean success, String extraInfo)
                                {
                                    LogUtil.d(TAG, "registerDevice:" + extraInfo);
                                    if (success)
                                    {
                                        final AirimosDevice device = dev;
                                        // On success, extraInfo carries the name the service
                                        // registered. If the request used "Cam" and extraInfo is
                                        // "Cam1", the name-assigned toast is shown and the device
                                        // is renamed "Cam1".
                                        if (!extraInfo.equals(device.getName()))
                                        {
                                            Toast.makeText(DeviceAddDDNSActivity.this,
                                                    R.string.register_mycloude_device_name_assigned, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                        device.setName(extraInfo);
                                        if (mMode == MODE_ADD)
                                        {
                                            // Add mode looks the registered name up on DDNS to get
                                            // the server address and port before storing the
                                            // device.
                                            DDNSUtil.getDDNSDevice(device.getName(), new OnDDNSGetDeviceListener()
                                            {

                                                @Override
                                                public void onResult(DDNSDeviceDetail detail)
                                                {
                                                    // A missing detail, or a detail without a name, ends
                                                    // the flow silently: nothing is stored and the
                                                    // screen stays open with no message.
                                                    if ((detail == null) || (detail.getN() == null))
                                                    {
                                                        return;
                                                    }

                                                    // The serial number from DDNS replaces the typed one
                                                    // only when a non-empty IP came back. The name,
                                                    // server and port are copied in any case.
                                                    if ((detail.getIp() != null) && !detail.getIp().isEmpty())
                                                    {
                                                        device.setSn(detail.getSn());
                                                    }
                                                    device.setName(detail.getN());
                                                    device.setServer(detail.getIp());
                                                    device.setPort(detail.getPort());

                                                    // A false return from updateCloudDevice is reported
                                                    // as the device already existing; only true leads
                                                    // back to the device list.
                                                    boolean ret = getDeviceManager().updateCloudDevice(device);
                                                    if (ret)
                                                    {
                                                        Intent intent = new Intent(DeviceAddDDNSActivity.this,
                                                                DeviceManageActivity.class);
                                                        startActivity(intent);

                                                        DeviceAddDDNSActivity.this.finish();
                                                    }
                                                    else
                                                    {
                                                        Toast.makeText(DeviceAddDDNSActivity.this,
                                                                R.string.add_device_failed_exist, Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                }
                                            });
                                        }
                                        else
                                        {
                                            // Modify mode stores the device without looking at the
                                            // result and always returns to the device list.
                                            getDeviceManager().updateCloudDevice(device);
                                            Intent intent = new Intent(DeviceAddDDNSActivity.this,
                                                    DeviceManageActivity.class);
                                            startActivity(intent);

                                            DeviceAddDDNSActivity.this.finish();
                                        }
                                    }
                                    else
                                    {
                                        // ErrorMsg turns extraInfo into the error text, and the
                                        // form stays filled for another try.
                                        Toast.makeText(DeviceAddDDNSActivity.this,
                                                DDNSUtil.ErrorMsg.getErrorMsg(DeviceAddDDNSActivity.this, extraInfo),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both request code 1 (the scan) and result code 1 are required; any other result is
        // ignored.
        if (requestCode == 1 && resultCode == 1)
        {
            Bundle ext = data.getExtras();
            String res = ext.getString("Result");
            if (res != null)
            {
                // The serial is the text after the first '?', so "x?ABC123" gives "ABC123". With
                // no '?', indexOf returns -1 and substring(0) keeps the whole string.
                int pos = res.indexOf("?");
                mEditSn.setText(res.substring(pos + 1));
            }
        }
    }
}
