/*
 * Adds or edits a device that is reached directly by server address, port, user and password.
 * onStart takes the mode from the "device_info" extra and fills the form once. The save handler
 * validates every field, then probes the server with ServiceManager.adjustDeviceCategory, and the
 * category it reports decides both whether the device is saved and how the password is stored. Add
 * mode saves a new device. Modify mode saves an edited clone; when DeviceUtil.isSimilarDevice says
 * the clone differs from the original, the old entry is replaced, and it is put back if the save
 * fails. A loading dialog covers the probe, and every successful save returns to
 * DeviceManageActivity.
 */
package com.lanvitia.imos.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvitia.airimos.db.AirimosDevice;
import com.lanvitia.airimos.listener.OnGotCategoryListener;
import com.lanvitia.airimos.manager.ServiceManager;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DeviceUtil;
import com.lanvitia.imos.utils.ValidityUtil;
import com.lanvitia.imos.widget.AirimosActionbar;

public class DeviceAddLocalActivity extends Base
{
    private static final String TAG        = DeviceAddLocalActivity.class.getSimpleName();

    private static final int    MODE_ADD    = 1;
    private static final int    MODE_MODIFY = 2;

    /**
     * Starts as MODE_ADD and is only ever switched to MODE_MODIFY in onStart, never back.
     */
    private int                 mMode       = MODE_ADD;

    /**
     * Device being edited, from the intent extra. The save handler applies the edits to the result
     * of its clone() rather than to this object.
     */
    private AirimosDevice       mModifyDevice;

    private AirimosActionbar    mActionbar;
    private EditText            mEditName;
    private EditText            mEditServer;
    private EditText            mEditPort;
    private EditText            mEditUser;
    private EditText            mEditPasswd;
    private Button              mBtnSave;

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.imos.ui.Base#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are bound before super.onCreate, and onStart relies on these fields being set.
        setContentView(R.layout.activity_device_add_local);

        mActionbar = (AirimosActionbar)findViewById(R.id.actionbar);
        mEditName = (EditText)findViewById(R.id.edit_name);
        mEditServer = (EditText)findViewById(R.id.edit_server);
        mEditPort = (EditText)findViewById(R.id.edit_port);
        mEditUser = (EditText)findViewById(R.id.edit_user);
        mEditPasswd = (EditText)findViewById(R.id.edit_passwd);
        mBtnSave = (Button)findViewById(R.id.btn_save);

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
        // Hidden on every start, and shown again below only for an edited device that is not
        // logged in.
        mActionbar.setRightBtnVisibility(View.GONE);

        // mModifyDevice is still null only before the first start. This flag therefore makes the
        // form fill happen once, so text the user typed stays when the activity is started again.
        boolean firstStart = (mModifyDevice == null);
        mModifyDevice = (AirimosDevice)getIntent().getSerializableExtra("device_info");

        if (mModifyDevice != null)
        {
            mMode = MODE_MODIFY;

            mActionbar.setTitle(R.string.LABEL_MODIFY_LOCAL_DEVICE);
            if (firstStart)
            {
                mEditName.setText(mModifyDevice.getName());
                mEditServer.setText(mModifyDevice.getServer());
                mEditPort.setText(String.valueOf(mModifyDevice.getPort()));
                mEditUser.setText(mModifyDevice.getUser());
                // Only the first six characters of a stored password are shown; a stored
                // "abcdefghij" appears as "abcdef". The save handler matches this prefix to tell
                // whether the password was changed.
                if ((mModifyDevice.getPassword() != null) && mModifyDevice.getPassword().length() > 6)
                {
                    mEditPasswd.setText(mModifyDevice.getPassword().substring(0, 6));
                }
                else
                {
                    mEditPasswd.setText(mModifyDevice.getPassword());
                }
            }

            if (!DeviceUtil.isDeviceLogin(mModifyDevice))
            {
                mActionbar.setRightBtnVisibility(View.VISIBLE);
            }
        }

        // Goes back by starting DeviceManageActivity explicitly and finishing this activity.
        mActionbar.setOnLeftBtnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(DeviceAddLocalActivity.this, DeviceManageActivity.class);
                startActivity(intent);

                DeviceAddLocalActivity.this.finish();
            }
        });
        mActionbar.setOnRightBtnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Makes the debug view visible. Only in modify mode is it given the device's debug
                // text.
                TextView debugInfo = (TextView)findViewById(R.id.tv_debug_info);
                debugInfo.setVisibility(View.VISIBLE);

                if (mModifyDevice != null)
                {
                    debugInfo.setText(mModifyDevice.getDebugInfo());
                }
            }
        });

        mBtnSave.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // &= evaluates the right side even after an earlier check has failed, so all five
                // fields are checked on each tap.
                boolean checkOK = true;

                checkOK &= ValidityUtil.check(mEditName, 0);
                checkOK &= ValidityUtil.check(mEditServer, 0);
                checkOK &= ValidityUtil.check(mEditPort, 0);
                checkOK &= ValidityUtil.check(mEditUser, 0);
                checkOK &= ValidityUtil.check(mEditPasswd, 0);

                if (checkOK)
                {
                    if (MODE_ADD == mMode)
                    {
                        final AirimosDevice dev = new AirimosDevice();
                        dev.setName(mEditName.getText().toString().trim());
                        dev.setServer(mEditServer.getText().toString().trim());
                        // Integer.valueOf throws NumberFormatException for text that is not a
                        // decimal integer. Only ValidityUtil.check runs before it.
                        dev.setPort(Integer.valueOf(mEditPort.getText().toString().trim()));
                        dev.setUser(mEditUser.getText().toString().trim());

                        // The dialog is shown while the probe runs and is dismissed first in the
                        // callback, so every outcome closes it.
                        final Dialog loadingDialog = getBaseLoadDialog();

                        loadingDialog.show();
                        // The probe decides the outcome: a category of 0 stops with the offline
                        // message and saves nothing, and any other value saves the device.
                        ServiceManager.adjustDeviceCategory(dev, new OnGotCategoryListener()
                        {

                            @Override
                            public void onGotCategory(int category)
                            {
                                loadingDialog.dismiss();

                                // category 0: the device could not be reached
                                if (category == 0)
                                {
                                    Toast.makeText(DeviceAddLocalActivity.this, R.string.add_device_failed_offline,
                                            Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // category 3 takes the plain password, the others its MD5 hash
                                    if (category == 3)
                                    {
                                        dev.setPassword(mEditPasswd.getText().toString().trim());
                                    }
                                    else
                                    {
                                        dev.setPassword(MD5.md5(mEditPasswd.getText().toString().trim()));
                                    }
                                    // A false return from updateDevice is reported as the device
                                    // already existing, and the form stays open.
                                    boolean ret = getDeviceManager().updateDevice(dev);
                                    if (ret)
                                    {
                                        Intent intent = new Intent(DeviceAddLocalActivity.this,
                                                DeviceManageActivity.class);
                                        startActivity(intent);

                                        DeviceAddLocalActivity.this.finish();
                                    }
                                    else
                                    {
                                        Toast.makeText(DeviceAddLocalActivity.this, R.string.add_device_failed_exist,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                    else if (mModifyDevice != null)
                    {
                        // The probe needs only the server, so a throwaway device carrying the
                        // typed server is used and the edited device is not touched yet.
                        AirimosDevice tempDev = new AirimosDevice();
                        tempDev.setServer(mEditServer.getText().toString().trim());

                        final Dialog loadingDialog = getBaseLoadDialog();

                        loadingDialog.show();
                        ServiceManager.adjustDeviceCategory(tempDev, new OnGotCategoryListener()
                        {

                            @Override
                            public void onGotCategory(int category)
                            {
                                loadingDialog.dismiss();

                                // category 0: the device could not be reached
                                if (category == 0)
                                {
                                    Toast.makeText(DeviceAddLocalActivity.this, R.string.add_device_failed_offline,
                                            Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    AirimosDevice dev = null;
                                    try
                                    {
                                        // Edits go onto a clone. If cloning throws, the stack
                                        // trace is printed and the save ends with no message,
                                        // after the dialog has already closed.
                                        dev = (AirimosDevice)mModifyDevice.clone();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        return;
                                    }
                                    dev.setName(mEditName.getText().toString().trim());
                                    dev.setServer(mEditServer.getText().toString().trim());
                                    dev.setPort(Integer.valueOf(mEditPort.getText().toString().trim()));
                                    dev.setUser(mEditUser.getText().toString().trim());
                                    // The stored password is cut to the same six-character prefix
                                    // the field shows. A null stored password skips the match, so
                                    // the typed text is always used.
                                    String oldPasswd = mModifyDevice.getPassword();
                                    if (oldPasswd != null && oldPasswd.length() > 6)
                                    {
                                        oldPasswd = oldPasswd.substring(0, 6);
                                    }
                                    // the field still shows the stored password, keep it unchanged
                                    if (oldPasswd != null && mEditPasswd.getText().toString().endsWith(oldPasswd))
                                    {
                                        // endsWith runs on the untrimmed field text. The stored
                                        // value is also kept when text is typed before the prefix:
                                        // "xyzabcdef" still ends with "abcdef".
                                        dev.setPassword(mModifyDevice.getPassword());
                                    }
                                    else
                                    {
                                        // Same rule as in add mode: category 3 stores the typed
                                        // text, any other category stores its MD5.
                                        if (category == 3)
                                        {
                                            dev.setPassword(mEditPasswd.getText().toString().trim());
                                        }
                                        else
                                        {
                                            dev.setPassword(MD5.md5(mEditPasswd.getText().toString().trim()));
                                        }
                                    }

                                    // When the edit makes dev a different device by
                                    // isSimilarDevice, the old entry is removed before the new one
                                    // is written.
                                    if (!DeviceUtil.isSimilarDevice(dev, mModifyDevice))
                                    {
                                        getDeviceManager().removeDevice(mModifyDevice);
                                    }
                                    boolean ret = getDeviceManager().updateDevice(dev);
                                    if (ret)
                                    {
                                        Intent intent = new Intent(DeviceAddLocalActivity.this,
                                                DeviceManageActivity.class);
                                        startActivity(intent);

                                        DeviceAddLocalActivity.this.finish();
                                    }
                                    else
                                    {
                                        // After a failed save, the removed original is written
                                        // back so the list still holds it. When the two devices
                                        // are similar nothing was removed, so nothing is restored.
                                        if (!DeviceUtil.isSimilarDevice(dev, mModifyDevice))
                                        {
                                            getDeviceManager().updateDevice(mModifyDevice);
                                        }
                                        Toast.makeText(DeviceAddLocalActivity.this, R.string.add_device_failed_exist,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        super.onStart();
    }
}
