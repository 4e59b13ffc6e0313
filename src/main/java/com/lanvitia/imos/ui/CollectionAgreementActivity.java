/*
 * Shows a consent screen that collects a phone number or an email address and sends it, with the
 * state of the agreement checkbox, through DDNSUtil.setUserInfo. The service area from
 * ConfigManager decides which field is shown and required: outside China only the email is shown
 * and checked, in China the phone is shown and checked. Views are bound in onCreate and listeners
 * are attached in onStart, so onCreate must have run first. The screen closes itself once
 * setUserInfo reports back: on success after the agree button, and on any result after the Back
 * key.
 */
package com.lanvitia.imos.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvitia.airimos.manager.ConfigManager;
import com.lanvitia.airimos.manager.ConfigManager.ServiceArea;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.utils.DDNSUtil;
import com.lanvitia.imos.utils.DDNSUtil.ErrorMsg;
import com.lanvitia.imos.utils.DDNSUtil.OnDDNSResultListener;

public class CollectionAgreementActivity extends Base
{
    private EditText       mEditPhone;
    private EditText       mEditEmail;
    private CheckBox       mCheckAgree;
    private Button         mBtnAgree;

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvitia.imos.ui.Base#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are looked up and pre-filled with the mobile and email returned by DDNSUtil before
        // super.onCreate is called.
        setContentView(R.layout.activity_collection_agreement);

        mEditPhone = (EditText)findViewById(R.id.edit_phone);
        mEditPhone.setText(DDNSUtil.getMobile());
        mEditEmail = (EditText)findViewById(R.id.edit_email);
        mEditEmail.setText(DDNSUtil.getEmail());

        mCheckAgree = (CheckBox)findViewById(R.id.checkbox_agree_term);
        mBtnAgree = (Button)findViewById(R.id.btn_agree_collection);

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
        // Runs on every start. The trailing " *" on a hint marks the field that the click handler
        // will require.
        if (ConfigManager.getServiceArea() != ServiceArea.CHINA)
        {
            mEditPhone.setVisibility(View.GONE);
            mEditEmail.setHint(getString(R.string.LABEL_EMAIL) + " *");
        }
        else
        {
            mEditPhone.setVisibility(View.VISIBLE);
            mEditPhone.setHint(getString(R.string.LABEL_PHONE) + " *");
            mEditEmail.setHint(getString(R.string.LABEL_EMAIL));
        }
        // setOnClickListener replaces any earlier listener, so repeated onStart calls still leave
        // one handler on the button.
        mBtnAgree.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Validation runs only when the box is ticked. With the box unticked, the handler
                // goes straight to setUserInfo with agreement false; this is the skip path whose
                // label is set below.
                if (mCheckAgree.isChecked())
                {
                    if (ConfigManager.getServiceArea() != ServiceArea.CHINA)
                    {
                        String email = mEditEmail.getText().toString();
                        // The untrimmed text is checked only for being non-empty and containing an
                        // '@', so "a@b" passes. The trimmed text is what gets sent.
                        if (email.isEmpty() || (email.indexOf("@") == -1))
                        {
                            Toast.makeText(CollectionAgreementActivity.this, R.string.tip_email_invalid,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    else
                    {
                        // The trimmed phone must have at least 11 characters: "13800138000" (11)
                        // passes, and "1380013800" (10) shows the invalid-mobile tip.
                        if (mEditPhone.getText().toString().trim().length() < 11)
                        {
                            Toast.makeText(CollectionAgreementActivity.this, R.string.tip_mobile_invalid,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                DDNSUtil.setUserInfo(CollectionAgreementActivity.this, mEditPhone.getText().toString().trim(),
                        mEditEmail.getText().toString().trim(), mCheckAgree.isChecked(), new OnDDNSResultListener()
                        {

                            @Override
                            public void onResult(boolean success, String extraInfo)
                            {
                                // On failure the screen stays open, and ErrorMsg turns extraInfo
                                // into the message shown.
                                if (success)
                                {
                                    CollectionAgreementActivity.this.finish();
                                }
                                else
                                {
                                    Toast.makeText(CollectionAgreementActivity.this,
                                            ErrorMsg.getErrorMsg(CollectionAgreementActivity.this, extraInfo),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }

        });
        mCheckAgree.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Swaps the button label so that a ticked box reads as confirm and an unticked one
                // as skip, matching the two paths in the click handler.
                if (isChecked)
                {
                    mBtnAgree.setText(R.string.btn_sure);
                }
                else
                {
                    mBtnAgree.setText(R.string.btn_skip);
                }
            }

        });
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Back sends an empty phone and email with agreement false, and closes the screen only
        // when the callback arrives, whatever its result. super.onKeyDown is not called for Back,
        // and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            DDNSUtil.setUserInfo(this, "", "", false, new OnDDNSResultListener()
            {

                @Override
                public void onResult(boolean success, String extraInfo)
                {
                    CollectionAgreementActivity.this.finish();
                }
            });
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
