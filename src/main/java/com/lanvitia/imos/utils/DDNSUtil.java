/*
 * Talks to a remote account and device-registry service over HTTPS, and builds the sign-in and
 * sign-up dialogs that drive it. Each request creates its own AsyncHttpClient. It either posts a
 * JSON command or issues a basic-auth GET to a base URL chosen from ConfigManager's service area,
 * then reports back through a small listener interface; every POST call also shows a loading
 * dialog that both callbacks dismiss. The account state (name, hashed password, login flag,
 * contact details, agreement flag) lives in static fields shared by all callers. userLogin or the
 * sign-up dialog fills it, and userLogout clears it. Changes are announced on the default EventBus
 * as CloudUserStatusChangeEvent, with 0 after a successful login or registration and 1 on logout
 * or before switching accounts.
 */
package com.lanvitia.imos.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanvitia.airimos.event.CloudUserStatusChangeEvent;
import com.lanvitia.airimos.manager.ConfigManager;
import com.lanvitia.airimos.util.LogUtil;
import com.lanvitia.airimos.util.MD5;
import com.lanvitia.imos.data.DDNSDevice;
import com.lanvitia.imos.data.DDNSDeviceDetail;
import com.lanvitia.imos.data.DDNSUserInfo;
import com.lanvitia.imos.resale.R;
import com.lanvitia.imos.ui.CollectionAgreementActivity;
import com.lanvitia.imos.ui.TermActivity;
import com.lanvitia.imos.widget.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Utility for DDNS service
 */
public class DDNSUtil
{
    private static final String TAG = DDNSUtil.class.getSimpleName();

    // user name and password
    private static String mUserName;
    /**
     * After userLogin or the sign-up dialog, this holds the MD5.md5 form of the password, not the
     * typed text, and the short-form device calls and setUserInfo's basic auth send it unchanged.
     * userLogout sets both name and password to the empty string rather than null, so code that
     * tests for null cannot detect a logged-out state.
     */
    private static String mPassword;

    // user information
    private static String mMobile = null;
    /**
     * Filled only from a successful login response; the sign-up path does not set these, and
     * setUserInfo does not update them after a change.
     */
    private static String mEmail = null;
    /**
     * Raw "agreeflag" string from the login response; showSecTipActivity treats null, empty or the
     * text "null" as no agreement on record.
     */
    private static String mCollectionAgreement = null;

    // login status
    private static boolean mIsLogin = false;

    /**
     * Evaluated on every request, so changing the service area (for example through a dialog
     * spinner) redirects the very next call without any restart. CHINA gets one host and every
     * other area the other.
     */
    private static String getDomain()
    {
        if (ConfigManager.ServiceArea.CHINA == ConfigManager.getServiceArea())
        {
            return "https://mycloud.lanvitia.com";
        }
        else
        {
            return "https://en.mycloud.lanvitia.com";
        }
    }

    /**
     * Shared by all JSON POST commands (account create, login, device register and unregister);
     * the server tells them apart by the "t" and "cf" fields, not by path.
     */
    private static String getPostUrl()
    {
        return getDomain() + "/s";
    }

    /**
     * Used bare for the device list and with "/" plus a device name for a single device.
     */
    private static String getGetUrl()
    {
        return getDomain() + "/m";
    }

    /**
     * Used only by setUserInfo.
     */
    private static String getSetUserUrl()
    {
        return getDomain() + "/su";
    }

    /**
     * result is true only when the response field "r" equals "OK", ignoring case. Otherwise
     * extraInfo holds either the server's "r" code or the localized request-failed string for
     * transport and parse errors, so ErrorMsg.getErrorMsg can turn either into display text. On
     * success extraInfo is "", except for registerDevice, which passes the server's "n".
     */
    public interface OnDDNSResultListener
    {
        void onResult(boolean result, String extraInfo);
    }

    /**
     * Creates an account by sending the name and the MD5 of the password with cf "true"; the body
     * otherwise matches userLogin's. The static login state is left alone; showRegisterDialog sets
     * it on success. If building the JSON throws, the method returns without a loading dialog and
     * never calls the listener.
     */
    static public void userRegister(final Context context, String user,
        String passwd, final OnDDNSResultListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject param = new JSONObject();
        try
        {
            param.put("t", "Register");
            param.put("cf", "true");
            param.put("u", user);
            param.put("p", MD5.md5(passwd));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // The JSON text is encoded with the platform default charset, and the content type is
        // given separately in the post call.
        ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes());

        // show loading dialog
        final android.app.Dialog loading =
            new ConstDialog().createAndShowLoadDialog(context, null);

        // The loader must exist before posting so both callbacks can dismiss it. In this method it
        // is dismissed after the listener runs, so anything the listener shows appears while the
        // loader is still up.
        client.post(context, getPostUrl(), entity, "application/json",
        new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try
                {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // getString throws when "r" is missing; the catch then reports the generic
                    // request-failed text instead.
                    if (obj.getString("r").equalsIgnoreCase("OK"))
                    {
                        if (listener != null)
                        {
                            listener.onResult(true, "");
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onResult(false, obj.getString("r"));
                        }
                    }
                }
                catch (Exception e)
                {
                    if (listener != null)
                    {
                        listener.onResult(false,
                            context.getString(R.string.error_request_failed));
                    }
                }

                // Sits outside the try, so the loader closes whether parsing succeeded or threw.
                loading.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // getMessage may return null; String.valueOf turns that into the text "null"
                // instead of throwing inside Log.d.
                Log.d("onFailure", String.valueOf(error.getMessage()));
                loading.dismiss();

                if (listener != null)
                {
                    listener.onResult(false,
                        context.getString(R.string.error_request_failed));
                }
            }
        });
    }

    /**
     * Posts the sign-out event first so subscribers still receive the outgoing user's name, then
     * clears the fields. The context argument is unused, and saved preferences are left untouched.
     */
    public static void userLogout(final Context context)
    {
        EventBus.getDefault().post(
            new CloudUserStatusChangeEvent(getUserName(), 1));
        // clear status
        mIsLogin = false;
        mUserName = "";
        mPassword = "";
    }

    /**
     * Checks credentials with the same Register command as userRegister but cf "false". On "OK" it
     * stores the name, hashed password, email, mobile and agreement flag, sets the login flag,
     * posts event 0 and then calls the listener. Failures leave the static state unchanged apart
     * from what is noted below.
     */
    static public void userLogin(final Context context, final String user,
        final String passwd, final OnDDNSResultListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        // Only login sets a timeout (5000 ms); the other requests use the client's default.
        client.setTimeout(5000);

        final JSONObject param = new JSONObject();
        try
        {
            param.put("t", "Register");
            param.put("cf", "false");
            param.put("u", user);
            param.put("p", MD5.md5(passwd));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes());

        // show login loading dialog
        final android.app.Dialog loading =
            new ConstDialog().createAndShowLoadDialog(context, null);

        // Unlike userRegister, the loader is dismissed before the body is parsed, so the listener
        // runs with it already closed.
        client.post(context, getPostUrl(), entity, "application/json",
        new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.d("11111", "userLogin onSuccess:" + new String(responseBody));
                loading.dismiss();

                try
                {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (obj.getString("r").equalsIgnoreCase("OK"))
                    {
                        // Reading back from param rather than passwd makes the stored password the
                        // same hash that was sent, which registerDevice and basic auth later reuse
                        // as is.
                        setUserName(param.getString("u"));
                        setPassword(param.getString("p"));
                        // If any of these keys is absent, getString throws into the catch. The
                        // listener then gets the failure text and mIsLogin is not set, though
                        // fields assigned before the missing key keep their new values.
                        setEmail(obj.getString("email"));
                        setMobile(obj.getString("mobile"));
                        setCollectionAgreement(obj.getString("agreeflag"));
                        // Set only after every field is assigned, so isLogin() returning true
                        // after this path means all five were read.
                        mIsLogin = true;
                        // Posted before the listener runs, so event subscribers learn of the new
                        // user before the caller's callback.
                        EventBus.getDefault().post(
                            new CloudUserStatusChangeEvent(user, 0));
                        if (listener != null)
                        {
                            listener.onResult(true, "");
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onResult(false, obj.getString("r"));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null)
                    {
                        listener.onResult(false,
                            context.getString(R.string.error_request_failed));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                loading.dismiss();
                if (listener != null)
                {
                    listener.onResult(false,
                        context.getString(R.string.error_request_failed));
                }
            }
        });
    }

    /**
     * Uses the stored name and hashed password and derives serviceflag from the area: 1 for CHINA,
     * 2 for any other.
     */
    static public void setUserInfo(final Context context, String mobile,
        String email, boolean collectionAgreement,
        final OnDDNSResultListener listener)
    {
        int serviceFlag = 2;
        if (ConfigManager.ServiceArea.CHINA == ConfigManager.getServiceArea())
        {
            serviceFlag = 1;
        }
        setUserInfo(context, getUserName(), getPassword(), mobile, email,
            collectionAgreement, serviceFlag, listener);
    }

    /**
     * Sends profile fields as a SetUserInfo command to the separate endpoint. Basic auth always
     * uses the stored static credentials; the user and passwd arguments go only into the body as
     * "name" and "password". The boolean and int are sent as strings, for example true becomes
     * "true" and 2 becomes "2". A success does not update mMobile, mEmail or mCollectionAgreement.
     */
    static public void setUserInfo(final Context context, final String user,
        String passwd, String mobile, String email,
        boolean collectionAgreement, int serviceFlag,
        final OnDDNSResultListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth(getUserName(), getPassword());

        JSONObject param = new JSONObject();
        try
        {
            param.put("t", "SetUserInfo");
            param.put("name", user);
            param.put("password", passwd);
            param.put("mobile", mobile);
            param.put("email", email);
            param.put("agreeflag", String.valueOf(collectionAgreement));
            param.put("serviceflag", String.valueOf(serviceFlag));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes());

        // show loading dialog
        final android.app.Dialog loading =
            new ConstDialog().createAndShowLoadDialog(context, null);

        client.post(context, getSetUserUrl(), entity, "application/json",
        new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.d("1111", "setUserInfo onSuccess:" + new String(responseBody));
                loading.dismiss();

                try
                {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (obj.getString("r").equalsIgnoreCase("OK"))
                    {
                        if (listener != null)
                        {
                            listener.onResult(true, "");
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onResult(false, obj.getString("r"));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null)
                    {
                        listener.onResult(false,
                            context.getString(R.string.error_request_failed));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // On failure responseBody can be null, so it is checked before building a string
                // for the log.
                Log.d("1111", "setUserInfo onSuccess:"
                    + (responseBody == null ? "" : new String(responseBody)));
                loading.dismiss();
                if (listener != null)
                {
                    listener.onResult(false,
                        context.getString(R.string.error_request_failed));
                }
            }
        });
    }

    /**
     * The stored password is already the hash from login, so registerDevice sends it on as "p"
     * unchanged.
     */
    static public void registerDevice(final Context context, String devName,
        String devSerialNo, final OnDDNSResultListener listener)
    {
        registerDevice(context, mUserName, mPassword, devName, devSerialNo,
            listener);
    }

    /**
     * Unlike userLogin, "p" is sent exactly as passed, not hashed, so callers must supply the
     * hashed form. On "OK" the listener receives the server's "n" field as extraInfo.
     */
    static public void registerDevice(final Context context, String user,
        String passwd, String devName, String devSerialNo,
        final OnDDNSResultListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject param = new JSONObject();
        try
        {
            param.put("t", "Register");
            param.put("cf", "false");
            param.put("n", devName);
            param.put("sn", devSerialNo);
            param.put("u", user);
            param.put("p", passwd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes());

        // show register loading dialog
        final android.app.Dialog loading =
            new ConstDialog().createAndShowLoadDialog(context, null);

        client.post(context, getPostUrl(), entity, "application/json",
        new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                loading.dismiss();
                try
                {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (obj.getString("r").equalsIgnoreCase("OK"))
                    {
                        if (listener != null)
                        {
                            // A reply of "OK" without an "n" field throws here and is reported as
                            // the generic failure.
                            listener.onResult(true, obj.getString("n"));
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onResult(false, obj.getString("r"));
                        }
                    }
                }
                catch (Exception e)
                {
                    if (listener != null)
                    {
                        listener.onResult(false,
                            context.getString(R.string.error_request_failed));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                loading.dismiss();
                if (listener != null)
                {
                    listener.onResult(false,
                        context.getString(R.string.error_request_failed));
                }
            }
        });
    }

    /**
     * Falls back to the static credentials without checking the login flag.
     */
    static public void unregisterDevice(final Context context,
        String devSerialNo, final OnDDNSResultListener listener)
    {
        unregisterDevice(context, mUserName, mPassword, devSerialNo, listener);
    }

    /**
     * Sends the same Register request as registerDevice, but with "n" set to the empty string.
     */
    static public void unregisterDevice(final Context context, String user,
        String passwd, String devSerialNo, final OnDDNSResultListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();

        JSONObject param = new JSONObject();
        try
        {
            param.put("t", "Register");
            param.put("cf", "false");
            param.put("n", "");
            param.put("sn", devSerialNo);
            param.put("u", user);
            param.put("p", passwd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        ByteArrayEntity entity = new ByteArrayEntity(param.toString().getBytes());

        // show loading dialog
        final android.app.Dialog loading =
            new ConstDialog().createAndShowLoadDialog(context, null);

        client.post(context, getPostUrl(), entity, "application/json",
        new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                loading.dismiss();
                try
                {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (obj.getString("r").equalsIgnoreCase("OK"))
                    {
                        if (listener != null)
                        {
                            listener.onResult(true, "");
                        }
                    }
                    else
                    {
                        if (listener != null)
                        {
                            listener.onResult(false, obj.getString("r"));
                        }
                    }
                }
                catch (Exception e)
                {
                    if (listener != null)
                    {
                        listener.onResult(false,
                            context.getString(R.string.error_request_failed));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                loading.dismiss();
                if (listener != null)
                {
                    listener.onResult(false,
                        context.getString(R.string.error_request_failed));
                }
            }
        });
    }

    /**
     * Receives the parsed detail, or null when the request fails.
     */
    public interface OnDDNSGetDeviceListener
    {
        void onResult(DDNSDeviceDetail deviceDetailInfo);
    }

    /**
     * Does nothing when not logged in. The listener is then never called, so callers that wait for
     * it should check isLogin() first.
     */
    static public void getDDNSDevice(String devName,
        final OnDDNSGetDeviceListener listener)
    {
        if (mIsLogin)
        {
            getDDNSDevice(mUserName, mPassword, devName, listener);
        }
    }

    /**
     * A GET with basic auth to the device path; devName is appended as is, without URL encoding,
     * so it must already be valid in a path. No loading dialog is shown.
     */
    static public void getDDNSDevice(String user, String pass, String devName,
        final OnDDNSGetDeviceListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth(user, pass);
        String url = getGetUrl() + "/" + devName;
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Gson gs = new Gson();
                // Gson maps the JSON onto DDNSDeviceDetail by field name, and setFullString keeps
                // the unparsed body alongside the parsed fields.
                DDNSDeviceDetail devDetailInfo =
                    gs.fromJson(new String(responseBody),
                        DDNSDeviceDetail.class);
                devDetailInfo.setFullString(new String(responseBody));
                if (listener != null)
                {
                    listener.onResult(devDetailInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                if (listener != null)
                {
                    listener.onResult(null);
                }
            }
        });
    }

    public interface OnDDNSGetDevicesListener
    {
        void onResult(List<DDNSDevice> devices);
    }

    /**
     * Unlike getDDNSDevice, it does not check the login flag; whatever the static fields hold,
     * including "" after logout, is sent.
     */
    static public void getDDNSDevices(final OnDDNSGetDevicesListener listener)
    {
        getDDNSDevices(mUserName, mPassword, listener);
    }

    static public void getDDNSDevices(String user, String pass,
        final OnDDNSGetDevicesListener listener)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setBasicAuth(user, pass);
        client.get(getGetUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                LogUtil.d(TAG, "onSuccess:" + new String(responseBody));
                Gson gs = new Gson();
                // The anonymous TypeToken subclass carries the generic List<DDNSDevice> type,
                // which a plain class literal cannot express. Gson returns null for an empty body,
                // so the listener can get null even on HTTP success.
                List<DDNSDevice> devices = gs.fromJson(new String(responseBody),
                    new TypeToken<List<DDNSDevice>>() {
                    }.getType());
                if (listener != null)
                {
                    listener.onResult(devices);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                if (listener != null)
                {
                    listener.onResult(null);
                }
            }
        });
    }

    public static String getUserName()
    {
        return mUserName;
    }

    /**
     * Stores the value as given; the login and sign-up paths pass the name, and setPassword
     * receives the MD5 form.
     */
    public static void setUserName(String userName)
    {
        DDNSUtil.mUserName = userName;
    }

    public static String getPassword()
    {
        return mPassword;
    }

    public static void setPassword(String password)
    {
        DDNSUtil.mPassword = password;
    }

    /**
     * Only flips the flag; it posts no event and does not touch the name or password.
     */
    public static void setLogin(boolean isLogin)
    {
        mIsLogin = isLogin;
    }

    public static boolean isLogin()
    {
        return mIsLogin;
    }

    // /////////////////////ddns dialog////////////////////////////

    public static void showLoginDialog(final Context context, final OnDDNSLoginListener listener)
    {
        // Builds the sign-in dialog, prefilled from default preferences, with a service-area
        // spinner, an auto-login checkbox and sign-in, sign-up and cancel buttons whose handlers
        // are attached in onShow. Sign-in runs userLogin. Success saves the password, calls
        // onLogined and may open the agreement screen, while failure shows a toast and keeps the
        // dialog open. listener must be non-null, because every button and the cancel path call
        // into it.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String user = sp.getString("setting_login_user", "");
        String passwd = sp.getString("setting_login_passwd", "");
        // This is a constant true, so the saved password is always prefilled and the checkbox
        // always starts checked; the saved "setting_login_auto" value is not read here.
        Boolean autoLogin = true;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.settings_login, null);

        final EditText etUser = (EditText) view.findViewById(R.id.setting_username);
        etUser.setText(user);

        final EditText etPasswd = (EditText) view.findViewById(R.id.setting_password);
        if (autoLogin)
        {
            etPasswd.setText(passwd);
        }

        // Position 0 stands for CHINA and 1 for every other area. The selection handler passes the
        // raw position to ConfigManager.setServiceArea, so the spinner's entry order must match
        // what that method expects.
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner_service_area);
        ConfigManager.ServiceArea sa = ConfigManager.getServiceArea();
        if (ConfigManager.ServiceArea.CHINA == sa)
        {
            spinner.setSelection(0);
        }
        else
        {
            spinner.setSelection(1);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                LogUtil.d(TAG, "Service area select:" + position);
                ConfigManager.setServiceArea(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        final CheckBox cbAutoLogin = (CheckBox) view.findViewById(R.id.checkbox_auto_login);
        cbAutoLogin.setChecked(autoLogin);

        // The builder buttons get null listeners, and the real handlers are set on the button
        // views in onShow. That bypasses AlertDialog's automatic dismiss on click, so the dialog
        // stays open until the listener closes it.
        AlertDialog.Builder builder = new CustomDialog.Builder(
            new ContextThemeWrapper(context, R.style.MyTheme));
        builder.setTitle(context.getString(R.string.LABEL_MYCLOUD_ACCOUNT));
        builder.setView(view);
        builder.setNeutralButton(context.getString(R.string.LABEL_MYCLOUD_SIGNIN), null);
        builder.setPositiveButton(context.getString(R.string.LABEL_MYCLOUD_SIGNUP), null);
        builder.setNegativeButton(context.getString(R.string.LABEL_CANCEL), null);
        // Back press and touch outside (both enabled below) reach onCanceled through here, just
        // like the Cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog)
            {
                listener.onCanceled(dialog);
            }
        });

        final AlertDialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog)
            {
                // set cancel button event
                Button cancel = d.getButton(DialogInterface.BUTTON2);
                // BUTTON2 is the negative (Cancel) button, BUTTON1 the positive and BUTTON3 the
                // neutral. getButton only returns the views once the dialog is shown, which is why
                // this wiring lives in onShow.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onCanceled(dialog);
                    }
                });

                // set register button event
                Button register = d.getButton(DialogInterface.BUTTON1);
                // The positive button carries the sign-up label and only hands control to
                // onToRegister.
                register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onToRegister(dialog);
                    }
                });

                // set login button event
                Button login = d.getButton(DialogInterface.BUTTON3);
                login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        final String userName = etUser.getText().toString().trim();
                        final String passwd = etPasswd.getText().toString().trim();

                        // The name is saved and the stored password cleared before the request, so
                        // a failed attempt leaves no password saved; it is written back only on
                        // success.
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("setting_login_user", userName);
                        edit.putString("setting_login_passwd", "");
                        edit.commit();
                        // If an account is already signed in, its sign-out is announced first. The
                        // static fields themselves are overwritten only if the new login succeeds.
                        if(isLogin())
                        {
                            EventBus.getDefault().post(
                                new CloudUserStatusChangeEvent(getUserName(), 1));
                        }
                        DDNSUtil.userLogin(context, userName, passwd, new OnDDNSResultListener() {

                            @Override
                            public void onResult(boolean result, String extraInfo)
                            {
                                if (result)
                                {
                                    // save login information
                                    SharedPreferences.Editor edit = sp.edit();
                                    // The typed text, not the hash, is saved, because this is the
                                    // value loaded into the password field the next time the
                                    // dialog opens.
                                    edit.putString("setting_login_passwd", passwd);
                                    edit.putBoolean("setting_login_auto",
                                        cbAutoLogin.isChecked());
                                    edit.commit();

                                    listener.onLogined(dialog,
                                        new DDNSUserInfo(userName, passwd,
                                            cbAutoLogin.isChecked()));
                                    // 提示用户添加安全等级
                                    showSecTipActivity(context);
                                }
                                else
                                {
                                    // extraInfo is either a server code, which ErrorMsg maps to a
                                    // message, or the already localized failure text, which
                                    // ErrorMsg returns unchanged; the dialog stays open for
                                    // another try.
                                    Toast.makeText(
                                        context,
                                        ErrorMsg.getErrorMsg(context,
                                            extraInfo), Toast.LENGTH_SHORT)
                                        .show();
                                }
                            }
                        });
                    }
                });

            }
        });
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.show();
    }
    /**
     * 提示用户添加安全等级
     * 
     * @param context
     */
    private static void showSecTipActivity(final Context context)
    {
        // Opens the agreement screen when no flag is on record: null if no login has filled it,
        // empty, or the text "null" that org.json's getString yields for a JSON null. Registration
        // does not refresh the flag, so after sign-up it still reflects the last login, or null.
        if ((DDNSUtil.getCollectionAgreement() == null)
            || (DDNSUtil.getCollectionAgreement().isEmpty())
            || (DDNSUtil.getCollectionAgreement().equals("null")))
        {

            Intent intent = new Intent(context,
                CollectionAgreementActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the sign-up dialog with a terms link, name and password fields, a show/hide toggle,
     * an agreement checkbox, a service-area spinner and sign-up and cancel buttons. Sign-up checks
     * the input locally, calls userRegister and on success treats the new account as signed in
     * without a separate userLogin request.
     */
    public static void showRegisterDialog(final Context context, final OnDDNSRegisterListener listener)
    {
        PreferenceManager.getDefaultSharedPreferences(context);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.layout_user_register, null);

        // term of MyCloud
        TextView tvTermName = (TextView) view.findViewById(R.id.tv_term_name);
        // for underline
        tvTermName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The underline comes from a paint flag on the whole view rather than a text span; a tap
        // opens TermActivity.
        tvTermName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(context, TermActivity.class);
                context.startActivity(intent);
            }
        });

        final EditText etDDNSUser = (EditText) view.findViewById(R.id.setting_username);
        final EditText etDDNSPasswd = (EditText) view.findViewById(R.id.setting_password);

        final CheckBox cbAgreeTerm = (CheckBox) view.findViewById(R.id.checkbox_agree_term);

        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner_service_area);
        ConfigManager.ServiceArea sa = ConfigManager.getServiceArea();
        if (ConfigManager.ServiceArea.CHINA == sa)
        {
            spinner.setSelection(0);
        }
        else
        {
            spinner.setSelection(1);
        }
        // Uses the same position-to-area mapping as the sign-in dialog, so an area changed here
        // also changes the host used by userRegister.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                LogUtil.d(TAG, "Service area select:" + position);
                ConfigManager.setServiceArea(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // show/hide password
        final Button btnShowPasswd = (Button) view.findViewById(R.id.setting_btn_show_password);
        // The tag records whether the password is visible. It starts false (masked), and each
        // click flips it along with the button label and the transformation method.
        btnShowPasswd.setTag(false);
        btnShowPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Button btn = (Button) v;
                if ((Boolean) btn.getTag())
                {
                    btn.setTag(false);
                    btn.setText(context.getString(R.string.LABEL_SHOW));
                    etDDNSPasswd
                        .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etDDNSPasswd.setSelection(etDDNSPasswd.getText().length());// 文本光标移到末尾
                }
                else
                {
                    btn.setTag(true);
                    btn.setText(context.getString(R.string.LABEL_HIDE));
                    etDDNSPasswd
                        .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etDDNSPasswd.setSelection(etDDNSPasswd.getText().length());// 文本光标移到末尾
                }
            }
        });

        AlertDialog.Builder builder = new CustomDialog.Builder(
            new ContextThemeWrapper(context, R.style.MyTheme));
        builder.setTitle(context.getString(R.string.LABEL_MYCLOUD_SIGNUP));
        builder.setView(view);
        // As in the sign-in dialog, the null listener plus the handlers set in onShow keep the
        // dialog open after a failed check or request.
        builder.setPositiveButton(context.getString(R.string.LABEL_MYCLOUD_SIGNUP), null);
        builder.setNegativeButton(context.getString(R.string.LABEL_CANCEL), null);

        final AlertDialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog)
            {
                // set cancel button event
                Button cancel = d.getButton(DialogInterface.BUTTON2);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onCanceled(dialog);
                    }
                });
                // set register button event
                Button register = d.getButton(DialogInterface.BUTTON1);
                register.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        final String ddnsUserName = etDDNSUser.getText().toString().trim();
                        final String ddnsPasswd = etDDNSPasswd.getText().toString().trim();
                        // check param
                        if (!ValidityUtil.checkUserName(ddnsUserName))
                        {
                            // The checks run in the order name, password, agreement. The first
                            // failure shows its toast and returns, so no request is sent and the
                            // dialog stays open; the exact rules live in ValidityUtil.
                            Toast.makeText(context, R.string.tip_ddns_user_valid, Toast.LENGTH_LONG)
                                .show();
                            return;
                        }
                        if (!ValidityUtil.checkPassword(ddnsPasswd))
                        {
                            Toast.makeText(context, R.string.tip_ddns_passwd_valid,
                                Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (!cbAgreeTerm.isChecked())
                        {
                            Toast.makeText(context, R.string.tip_agree_term, Toast.LENGTH_LONG)
                                .show();
                            return;
                        }

                        userRegister(context, ddnsUserName, ddnsPasswd,
                            new DDNSUtil.OnDDNSResultListener() {
                                @Override
                                public void onResult(boolean result, String extraInfo)
                                {
                                    if (result)
                                    {
                                        Toast.makeText(context,
                                            String.format(
                                                    context.getString(R.string.TIP_USER_SIGNUP_SUCCESSFUL),
                                                    ddnsUserName), Toast.LENGTH_SHORT).show();
                                        // A previously signed-in account is announced as signed
                                        // out first, so subscribers see 1 for the old name and
                                        // then 0 for the new one.
                                        if (DDNSUtil.isLogin())
                                        {
                                            EventBus.getDefault().post(
                                                new CloudUserStatusChangeEvent(
                                                    getUserName(), 1));
                                        }
                                        // Sets the same name, hashed password and flag that
                                        // userLogin would. Email, mobile and the agreement flag
                                        // are not filled here.
                                        DDNSUtil.setUserName(ddnsUserName);
                                        DDNSUtil.setPassword(MD5.md5(ddnsPasswd));
                                        DDNSUtil.setLogin(true);
                                        // save login information
                                        final SharedPreferences sp = PreferenceManager
                                            .getDefaultSharedPreferences(context);
                                        // Saves the typed password and forces auto-login to true,
                                        // whereas the sign-in dialog saves the checkbox state.
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.putString("setting_login_user",
                                            ddnsUserName);
                                        edit.putString("setting_login_passwd",
                                            ddnsPasswd);
                                        edit.putBoolean("setting_login_auto",
                                            true);
                                        edit.commit();
                                        // send register success event
                                        EventBus.getDefault().post(
                                            new CloudUserStatusChangeEvent(ddnsUserName, 0));
                                        listener.onRegistered(dialog, new DDNSUserInfo(
                                                ddnsUserName, ddnsPasswd, true));
                                        // 提示用户添加安全等级
                                        showSecTipActivity(context);
                                    }
                                    else
                                    {
                                        // The server code is mapped through ErrorMsg; the dialog
                                        // stays open with the user's input intact.
                                        Toast.makeText(
                                            context,
                                            ErrorMsg.getErrorMsg(context,
                                                extraInfo), Toast.LENGTH_SHORT)
                                            .show();
                                    }
                                }
                            });
                    }
                });
            }
        });
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    public static String getMobile()
    {
        return mMobile;
    }

    public static void setMobile(String mobile)
    {
        mMobile = mobile;
    }

    public static String getEmail()
    {
        return mEmail;
    }

    public static void setEmail(String email)
    {
        mEmail = email;
    }

    public static String getCollectionAgreement()
    {
        return mCollectionAgreement;
    }

    public static void setCollectionAgreement(String collectionAgreement)
    {
        mCollectionAgreement = collectionAgreement;
    }

    /**
     * Neither dialog calls dismiss itself, so implementations decide when to close the dialog they
     * receive.
     */
    public interface OnDDNSRegisterListener
    {
        void onCanceled(DialogInterface dialog);

        void onRegistered(DialogInterface dialog, DDNSUserInfo userInfo);
    }

    /**
     * onToRegister comes from the sign-up button; this dialog is not closed by that click.
     */
    public interface OnDDNSLoginListener
    {
        void onCanceled(DialogInterface dialog);

        void onLogined(DialogInterface dialog, DDNSUserInfo userInfo);

        void onToRegister(DialogInterface dialog);
    }

    /**
     * Turns the "r" codes sent by the server into localized messages for toasts.
     */
    public static class ErrorMsg
    {
        /**
         * The codes as they appear in the response's "r" field; matching ignores case and
         * surrounding spaces.
         */
        private static final String errorOK = "OK";
        private static final String errorUserExist = "UserExist";
        private static final String errorUserPwdNotMatch = "UserPwdNotMatch";
        private static final String errorUserNotExist = "UserNotExist";
        private static final String errorNotYourDevice = "NotYourDevice";
        private static final String errorIllegal = "Illegal";
        private static final String errorUnknown = "Unknown";
        private static final String errorNotYourMobile = "NotYourMobile";
        private static final String errorNotYourEmail = "NotYourEmail";

        /**
         * Compares the trimmed result, ignoring case, against each code in turn; for example "
         * userexist " yields ERR_USER_EXIST. "OK" gives the empty string, and anything unmatched,
         * including the already localized request-failed text, is returned unchanged. result must
         * be non-null, since it is trimmed.
         */
        public static String getErrorMsg(Context context, String result)
        {
            String errorMsg = null;
            if (result.trim().equalsIgnoreCase(errorOK))
            {
                errorMsg = "";
            }
            else if (result.trim().equalsIgnoreCase(errorUserExist))
            {
                errorMsg = context.getString(R.string.ERR_USER_EXIST);
            }
            else if (result.trim().equalsIgnoreCase(errorUserPwdNotMatch))
            {
                errorMsg = context.getString(R.string.ERR_USER_PWD_NOT_MATCH);
            }
            else if (result.trim().equalsIgnoreCase(errorUserNotExist))
            {
                errorMsg = context.getString(R.string.ERR_USER_NOT_EXIST);
            }
            else if (result.trim().equalsIgnoreCase(errorNotYourDevice))
            {
                errorMsg = context.getString(R.string.ERR_USER_NOT_YOUR_DEVICE);
            }
            else if (result.trim().equalsIgnoreCase(errorIllegal))
            {
                errorMsg = context.getString(R.string.ERR_ILLEGAL);
            }
            else if (result.trim().equalsIgnoreCase(errorUnknown))
            {
                errorMsg = context.getString(R.string.ERR_UNKNOWN);
            }
            else if (result.trim().equalsIgnoreCase(errorNotYourMobile))
            {
                errorMsg = context.getString(R.string.ERR_USER_NOT_YOUR_MOBILE);
            }
            else if (result.trim().equalsIgnoreCase(errorNotYourEmail))
            {
                errorMsg = context.getString(R.string.ERR_USER_NOT_YOUR_EMAIL);
            }
            else
            {
                errorMsg = result;
            }
            return errorMsg;
        }
    }
}
