/*
 * Runs the SDK's account login and registration screen, built on a ViewFlipper whose child 0 is
 * the login form and child 1 the register form. setupViews inflates the layout and opens the login
 * form. Every switch goes through setupLoginViews or setupRegisterViews, which flip the
 * ViewFlipper and then call initViews to re-bind all widget fields from the current child and
 * re-attach listeners. Clicks validate input with checkLoginOrRegisterParam and start a LoginTask,
 * RegisterTask or OauthLoginTask with this activity passed as listener; the result callbacks
 * re-enable buttons, hide the loading view and, on success, finish and hand the account to
 * JodoCallbackManager.
 */
package com.ralradex.paysdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Session;
import com.ralradex.jpoint.JPoint_Splash;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.acitivity.BaseActivity;
import com.ralradex.paysdk.api.OauthLoginTask;
import com.ralradex.paysdk.api.RegisterTask;
import com.ralradex.paysdk.api.LoginTask;
import com.ralradex.paysdk.api.LoginListener;
import com.ralradex.paysdk.api.RegisterListener;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.StringUtils;
import com.ralradex.paysdk.util.CredentialTokenHelper;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.HashUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.manager.FacebookSession;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.model.FingerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements the click and touch listeners for its own widgets, and the login and register
 * listener interfaces so it can be passed directly as the result callback of every task it starts.
 */
public class JodoLoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, LoginListener, RegisterListener {

    /**
     * Plain account names are 6 to 50 letters, digits or underscores; checkLoginOrRegisterParam
     * also accepts anything StringUtils.isEmail approves, so an email passes even though '.' and
     * '@' fail this pattern.
     */
    private static final Pattern ACCOUNT_PATTERN = Pattern
            .compile("^[a-zA-Z0-9\\_]{6,50}$");
    /**
     * Passwords are 7 to 15 letters or digits only, so 'abc1234' passes but 'abc_1234' fails on
     * the underscore.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern
            .compile("^[a-zA-Z0-9]{7,15}$");

    /**
     * Both editors are re-bound by initViews each time the flipper changes child, so they refer to
     * the fields of the form currently shown.
     */
    EditText mAccountEditor;
    EditText mPswEditor;

    Button mRegisterBtn;
    ImageButton mToLoginBtn;
    // 登录界面底部立即注册按钮
    ViewGroup mToRegisterBtn;
    //注册界面
    Button mToRegisterBtn2;
    //重获密码界面
    ViewGroup mRegetPswView;
    Button mRegetPswView2;
    // 是否同意游戏点协议界面
    CheckBox mAgreeMentCheckBox;
    TextView mAgreeMentBtn;
    //facebook登录按钮
    View mFacebookOauth;
    //登录界面 游客登录
    View mQuickTrial;

    ViewFlipper mViewFlipper;
    Button mLoginBtn;

    /**
     * True while child 0, the login form, is shown; initViews and onKeyDown branch on it, so it
     * must be set before initViews runs.
     */
    boolean mIsOnLoginView = true;

    View mSelectAccountBtn;
    View mPswViewBtn;
    ViewGroup mLinkBtn1;

    /**
     * Gains an entry in onCreate and loses it in onDestroy; being static, it lives beyond any
     * single activity.
     */
    private static List mInstanceList = new ArrayList();
    /**
     * Fixed suffix appended to the device data before hashing in both visitor generators; changing
     * it changes every visitor id and token.
     */
    private static final String VISITOR_NAME_PSW = "0x7b96f3";

    /**
     * True when at least one instance was added in onCreate and not yet removed in onDestroy.
     */
    public static boolean existInstance() {
        return mInstanceList != null && mInstanceList.size() > 0;
    }

    /**
     * Builds a visitor id that stays the same for one device and app: IMEI, Android ID, package
     * name and the fixed suffix are joined, hashed, and the first 16 characters of the digest
     * kept. Any exception is swallowed and the empty string returned, which oauthLogin and
     * singleGameLogin treat as no visitor login.
     */
    public static String generateVisitorOpenid(Context context) {
        String openId = "";
        try {
            FingerInfo finger = FingerInfo.getFinger(context);
            StringBuffer buff = new StringBuffer()
                    .append(finger.getImei())
                    .append(finger.getAndroid_id())
                    .append(context.getPackageName()).append(VISITOR_NAME_PSW);
            String hash = HashUtil.digest(buff.toString());
            openId = hash.substring(0, 16);
        } catch (Throwable e) {
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }
        return openId;
    }
    /**
     * Same recipe as generateVisitorOpenid but with Android ID before IMEI, so the hashed input,
     * and thus the 16-character token, differs from the id while staying just as stable.
     */
    public static String generateVisitorToken(Context context) {
        String token = "";
        try {
            FingerInfo finger = FingerInfo.getFinger(context);
            StringBuffer buff = new StringBuffer()
                    .append(finger.getAndroid_id())
                    .append(finger.getImei())
                    .append(context.getPackageName()).append(VISITOR_NAME_PSW);
            String hash = HashUtil.digest(buff.toString());
            token = hash.substring(0, 16);
        } catch (Throwable e) {
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }
        return token;
    }

    /**
     * Checks the name, then the password, in a fixed order and toasts only the first problem,
     * returning true only when every check passes. Example: name 'abc' toasts the too-short
     * message and the password is never examined; name 'player_01' with password 'pass12' fails on
     * password length, 6 being below 7.
     */
    private boolean checkLoginOrRegisterParam(String username, String password) {

        boolean result = false;

        if (StringUtils.isEmpty(username)) {
            toast(getStringByName("jodoplay_login_name_no_empty"));
        } else if (username.length() < 6) {
            toast(getStringByName("jodoplay_login_name_too_short"));
        } else if (username.length() > 50) {
            toast(getStringByName("jodoplay_login_name_too_long"));
        } else if (!ACCOUNT_PATTERN.matcher(username).matches()
                && !StringUtils.isEmail(username)) {// 支持邮箱作为账号名
            toast(getStringByName("jodoplay_login_name_format_wrong"));
        } else if (StringUtils.isEmpty(password)) {
            toast(getStringByName("jodoplay_password_no_empty"));
        } else if (password.length() < 7) {
            toast(getStringByName("jodoplay_password_too_short"));
        } else if (password.length() > 15) {
            toast(getStringByName("jodoplay_password_too_long"));
        } else if (!PASSWORD_PATTERN.matcher(password).matches()) {
            toast(getStringByName("jodoplay_password_format_wrong"));
        } else {
            result = true;
        }

        return result;

    }

    /**
     * Walks the device accounts and returns the first name that looks like an email, or null when
     * none does or the lookup throws; the register form uses it to prefill the account field.
     */
    final String getDefaultMail() {
        AccountManager accountManager;
        Account[] accounts;
        String mail = null;
        try {
            accountManager = AccountManager.get(this);
            accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                Log.d("account", account.toString());
                if (account != null && StringUtils.isEmail(account.name)) {
                    mail = account.name;
                    break;
                }

            }
        } catch (Throwable e) {
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }
        return mail;
    }

    /**
     * Takes the first three characters of the IMEI, falling back to the IMSI when the IMEI is null
     * or blank, and appends the digits 12345678; a prefix 'abc' gives 'abc12345678', 11
     * characters, within PASSWORD_PATTERN when the prefix is alphanumeric.
     */
    final String getDefaultPassword() {
        FingerInfo finger = FingerInfo.getFinger(this);
        String password = finger.getImei();
        if (password == null || password.trim().length() == 0) {
            password = finger.getImsi();
        }
        password = password.substring(0, 3) + "12345678";
        return password;
    }

    /**
     * Resolves a string resource id from its name through ResourceUtil, then reads the text.
     */
    final String getStringByName(String name) {
        return getString(ResourceUtil.getResId(this, "string", name));
    }

    /**
     * mSelectAccountBtn and mPswViewBtn are used without a null check, so both forms must contain
     * them; every other widget is wired only when found in the current child. Running this on each
     * switch just replaces each click listener, so none is added twice.
     */
    private void initListener() {
        mSelectAccountBtn.setOnClickListener(this);
        mPswViewBtn.setOnClickListener(this);

        if (mRegisterBtn != null){
            mRegisterBtn.setOnClickListener(this);
        }
        if (mToRegisterBtn!=null){
            mToRegisterBtn.setOnClickListener(this);
        }
        if (mToRegisterBtn2!=null){
            mToRegisterBtn2.setOnClickListener(this);
        }
        if (mLoginBtn!=null){
            mLoginBtn.setOnClickListener(this);
        }
        if (mToLoginBtn!=null){
            mToLoginBtn.setOnClickListener(this);
        }
        if (mRegetPswView!=null){
            mRegetPswView.setOnClickListener(this);
        }
        if (mRegetPswView2!=null){
            mRegetPswView2.setOnClickListener(this);
        }
        if (mAgreeMentBtn!=null){
            mAgreeMentBtn.setOnClickListener(this);
        }
        if (mFacebookOauth!=null){
            mFacebookOauth.setOnClickListener(this);
            mFacebookOauth.setOnTouchListener(this);
        }
        if (mQuickTrial!=null){
            mQuickTrial.setOnClickListener(this);
        }
        if (mLinkBtn1!=null){
            mLinkBtn1.setOnClickListener(this);
        }

    }

    /**
     * Removing before adding keeps one copy of mPswFilter attached, because addTextChangedListener
     * stacks watchers and initViews can reach this repeatedly.
     */
    private void initPswFilter() {
        if (mPswEditor != null) {
            mPswEditor.removeTextChangedListener(mPswFilter);
            mPswEditor.addTextChangedListener(mPswFilter);
        }
    }

    /**
     * Starts the network login only after validation passes; the buttons stay disabled until
     * onLoginSuccess or an onLoginFailed callback re-enables them, blocking a second submit while
     * the first is pending.
     */
    private void login() {
        String loginName = mAccountEditor.getEditableText().toString();
        String password = mPswEditor.getEditableText().toString();

        if (checkLoginOrRegisterParam(loginName, password)) {

            LoginTask loginTask = new LoginTask(this, loginName, password,
                    this);
            loginTask.login();
            showLoadingView(true, getStringByName("jodoplay_network_communicating"));

            setActionBtnEnable(false);

        }

    }

    /**
     * Acts only for the visitor and Facebook types with a non-empty id and token; any other input
     * starts nothing and leaves the buttons and loading view as they were.
     */
    final void oauthLogin(int type,String openId, String token, int expiresIn){

        if ((type == JodoAccount.TYPE_VISITOR||type == JodoAccount.TYPE_FACEBOOK) && !StringUtils.isEmpty(openId)
                && !StringUtils.isEmpty(token)) {

            OauthLoginTask oauthLoginTask = new OauthLoginTask(this,
                    type, openId, token, expiresIn, this);
            oauthLoginTask.login();
            showLoadingView(true,
                    getStringByName("jodoplay_network_communicating"));
            setActionBtnEnable(false);

        }


    }

    /**
     * Shows the generic failure text, appending the code in brackets when there is one, so code
     * '12' gives the text followed by ' [12]'.
     */
    final void oauthPreLoginFailed(String errorCode){
        String msg = getStringByName("jodoplay_login_failed");
        boolean hasCode = errorCode!=null&&errorCode.length()>0;
        if(hasCode){
            msg += " ["+errorCode+"]";
        }
        toast(msg);
    }


    /**
     * Same validation as login, plus the terms checkbox when the form has one; a layout without
     * the checkbox skips that check.
     */
    private void register() {
        String loginName = mAccountEditor.getEditableText().toString();
        String password = mPswEditor.getEditableText().toString();

        if (checkLoginOrRegisterParam(loginName, password)) {

            if (mAgreeMentCheckBox != null && !mAgreeMentCheckBox.isChecked()) {
                toast(getStringByName("jodoplay_must_agree_jodoplay_terms"));
            } else {
                RegisterTask registerTask = new RegisterTask(this, loginName,
                        password, this);
                registerTask.register();

                showLoadingView(true,
                        getStringByName("jodoplay_network_communicating"));
                setActionBtnEnable(false);
            }
        }

    }

    /**
     * Toggles every button that can start a request; false when a task starts, true from each
     * result callback.
     */
    private void setActionBtnEnable(boolean enable) {
        if (mRegisterBtn != null)
            mRegisterBtn.setEnabled(enable);
        if (mLoginBtn != null)
            mLoginBtn.setEnabled(enable);
        if (mFacebookOauth != null)
            mFacebookOauth.setEnabled(enable);
        if (mQuickTrial != null)
            mQuickTrial.setEnabled(enable);
    }

    /**
     * With a remembered Facebook account the list starts with that identity, so the new-account
     * and privacy items sit one position later than without it; hasAccount passes that layout on
     * to the item listener.
     */
    private void showFacebookSelectAccount() {
        final JodoAccount jodoAccount = JodoAccountManager.getInstance(
                getApplicationContext()).getFacebookAccount();
        boolean hasFacebookAccount = jodoAccount != null;
        if (hasFacebookAccount) {
            String[] items = new String[] {
                    String.format(getStringByName("jodoplay_what_identity"),
                            jodoAccount.getNickName()),
                    getStringByName("jodoplay_use_new_account"),
                    getStringByName("jodoplay_facebook_privacy_policy") };
            showFacebookAccountDialog(items,
                    jodoAccount.getOauthID(), jodoAccount.getOauthToken(),
                    jodoAccount.getOauthExpire(), true);
        } else {
            String[] items = { getStringByName("jodoplay_use_new_account"),
                    getStringByName("jodoplay_facebook_privacy_policy") };
            showFacebookAccountDialog(items, null, null, null,
                    false);
        }
    }

    /**
     * The item listener is given the saved oauth id, token and expiry, all null when there is no
     * saved account, together with hasAccount.
     */
    private void showFacebookAccountDialog(final String[] items,
                                                        final String openId, final String token,
                                                        final Integer expires, boolean hasAccount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getStringByName("jodoplay_facebook_account_login"));
        builder.setItems(items, new FacebookPrivacyDialogListener(this,hasAccount,openId,token,expires));
        builder.create().show();
    }

    /**
     * Lists saved normal accounts by login name; the listener receives the same list, so a tapped
     * index matches accountList.get(index). With no saved accounts nothing is shown.
     */
    private void showSelectAccount() {
        List<JodoAccount> accountList = JodoAccountManager.getInstance(
                getApplicationContext()).getNormalAccountList();
        int count = accountList.size();
        if(count>0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getStringByName("jodoplay_use_exist_account"));
            String[] items = new String[accountList.size()];
            for (int i = 0; i < accountList.size(); i++) {
                items[i] = accountList.get(i).getLoginName();
            }
            builder.setItems(items, new AccountSelectListener(this,accountList));
            builder.create().show();
        }
    }

    /**
     * Visitor login usable without this screen: builds the device id and token and, when both are
     * non-empty, starts an OauthLoginTask whose results go to a LoginSuccessCallback instead of an
     * activity.
     */
    public static void singleGameLogin(Context context) {
        String openId = generateVisitorOpenid(context);
        String token = generateVisitorToken(context);
        if(!StringUtils.isEmpty(openId) && !StringUtils.isEmpty(token)){
            LoginSuccessCallback callback = new LoginSuccessCallback(context);
            OauthLoginTask oauthLoginTask = new OauthLoginTask(context,
                    JodoAccount.TYPE_VISITOR, openId, token, 0, callback);
            oauthLoginTask.login();
        }
    }

    /**
     * Re-binds every widget field from the flipper's current child, so it must run after the flip;
     * views absent from that child's layout become null.
     */
    void initViews() {

        View contentView = mViewFlipper.getCurrentView();

        mAccountEditor = (EditText) contentView.findViewById(ResourceUtil.getResId(
                this, "id", "jodoplay_name_box"));
        mPswEditor = (EditText) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_psw_box"));

        mRegisterBtn = (Button) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_register_btn"));
        mLoginBtn = (Button) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_login_btn"));
        mToLoginBtn = (ImageButton) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_tologin_btn"));

        mAgreeMentCheckBox = (CheckBox) contentView.findViewById(ResourceUtil
                .getResId(this, "id", "jodoplay_agreemeng_checkbox"));

        mAgreeMentBtn = (TextView) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_agreemeng_textview"));

        mSelectAccountBtn = contentView.findViewById(ResourceUtil.getResId(this, "id",
                "jodoplay_account_select_btn"));

        mPswViewBtn = contentView.findViewById(ResourceUtil.getResId(this, "id",
                "jodoplay_psw_view_btn"));

        // 登录界面底部立即注册按钮
        mToRegisterBtn = (ViewGroup) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_toregister_btn"));

        mToRegisterBtn2 = (Button) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_toregister_btn2"));

        mRegetPswView = (ViewGroup) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_reget_psw"));

        mRegetPswView2 = (Button) contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_reget_psw2"));

        mQuickTrial = contentView.findViewById(ResourceUtil.getResId(this,
                "id", "jodoplay_quick_trial"));
        // The guest button is shown only when SdkConstants.visitorViewEnabled is set.
        if(mQuickTrial!=null){
            if(SdkConstants.visitorViewEnabled){
                mQuickTrial.setVisibility(View.VISIBLE);
            }else{
                mQuickTrial.setVisibility(View.GONE);
            }
        }
        // Login form: prefills the first saved normal account, masks the password and shows the
        // account picker.
        if (mIsOnLoginView) {
            JodoAccount jodoAccount = JodoAccountManager.getInstance(this)
                    .getFirstNormalAccount();
            if (jodoAccount != null) {
                mAccountEditor.setText(jodoAccount.getLoginName());
                mPswEditor.setText(jodoAccount.getLoginPassword());
                // Puts the caret at the end of each prefilled value.
                mAccountEditor.setSelection(mAccountEditor.getText().length());
                mPswEditor.setSelection(mPswEditor.getText().length());
            }

            mSelectAccountBtn.setVisibility(View.VISIBLE);

            mPswEditor
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            // The password show and hide toggle follows the same visitorViewEnabled flag as the
            // guest button.
            if(SdkConstants.visitorViewEnabled){
                mPswViewBtn.setVisibility(View.VISIBLE);
            }else{
                mPswViewBtn.setVisibility(View.GONE);
            }
            // Login Fields
            mAccountEditor.setHint(Html.fromHtml(ResourceUtil.getString(this,
                    "jodoplay_login_name_hint", "")));
            mPswEditor.setHint(Html.fromHtml(ResourceUtil.getString(this,
                    "jodoplay_login_psw_hint", "")));

            // Looked up only on the login form, so after a switch to register this field still
            // holds the login form's view.
            mFacebookOauth = contentView.findViewById(ResourceUtil.getResId(this,"id",
                    "jodoplay_facebook_oauth"));
            mFacebookOauth.setVisibility(View.VISIBLE);

            // In collection mode 1 the prompt appears once: the 'jumped' flag is stored before the
            // dialog shows, so the prompt does not return on later visits while that preference
            // stays set.
            if (SdkConstants.tkCollectMode == 1) {
                if (!PrefsUtil.getBoolean(this, "ctk",
                        "jumped")) {
                    PrefsUtil.putBooleanQuiet(this, "ctk",
                            "jumped", true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(ResourceUtil.getString(this,
                            "jodoplay_ctk_prompt", ""));
                    builder.setTitle(ResourceUtil.getString(
                            this, "jodoplay_ctk_safe_login", ""));
                    // Not cancelable, so the dialog closes only through the positive button
                    // handled by RegisterDialogClickListener.
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            ResourceUtil.getString(this,
                                    "jodoplay_ctk_get_google_account", ""),
                            new RegisterDialogClickListener(
                                    this));
                    Dialog dialog = builder.create();
                    dialog.show();
                }
            }

        } else {
            // Register Fields
            mPswEditor.setHint(Html.fromHtml(ResourceUtil.getString(this,
                    "jodoplay_reg_psw_hint", "")));
            mAccountEditor.setHint(Html.fromHtml(ResourceUtil.getString(this,
                    "jodoplay_reg_name_hint", "")));

            // Register form: no picker or toggle, and the password is shown in clear text while
            // mPswFilter watches the input.
            mSelectAccountBtn.setVisibility(View.GONE);
            mPswViewBtn.setVisibility(View.GONE);
            mPswEditor.setTransformationMethod(null);

            initPswFilter();

            // In collection mode 1 the 'got' flag decides: once set, the name field gets the
            // device email; otherwise either the 'reg_from_dialog' flag is consumed and
            // CredentialTokenHelper runs with googleAccountHandler, or a non-cancelable prompt
            // leads to OauthDialogClickListener.
            if (SdkConstants.tkCollectMode == 1) {
                if (!PrefsUtil.getBoolean(this, "ctk",
                        "got")) {
                    // 未获取token
                    if (PrefsUtil.getBoolean(this, "ctk",
                            "reg_from_dialog")) {
                        // Cleared before the check runs, so the next visit to the register form
                        // shows the prompt instead.
                        PrefsUtil.putBooleanQuiet(this, "ctk",
                                "reg_from_dialog", false);
                        CredentialTokenHelper.checkOperator(this,
                                googleAccountHandler, true);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(ResourceUtil.getString(this,
                                "jodoplay_ctk_prompt", ""));
                        builder.setTitle(ResourceUtil.getString(
                                this, "jodoplay_ctk_safe_login", ""));
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                ResourceUtil.getString(this,
                                        "jodoplay_ctk_get_google_account", ""),
                                new OauthDialogClickListener(
                                        this));
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // 获取过token
                    String mail = getDefaultMail();
                    mAccountEditor.setText(mail);
                }
            } else {
                // Outside collection mode the first email account on the device, or null when
                // there is none, goes into the name field.
                String mail = getDefaultMail();
                mAccountEditor.setText(mail);

            }
        }

        // Listeners are attached last because the fields they refer to were just reassigned above.
        this.initListener();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to FacebookSession so a Facebook login started from this
        // screen can complete.
        FacebookSession.handleActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onClick(View view) {

        // Each branch compares against the fields bound by the latest initViews, so only views of
        // the current form, plus the Facebook view kept from the login form, match.
        if (view.equals(mRegisterBtn)) {
            // 注册
            this.register();
        } else if (view.equals(mLoginBtn)) {
            // 登录
            this.login();
        } else if (view.equals(mToLoginBtn)) {
            // 返回登录界面
            this.setupLoginViews();
        } else if (view.equals(mToRegisterBtn) || view.equals(mToRegisterBtn2)) {
            // 到注册界面
            this.setupRegisterViews();
        } else if (view.equals(mRegetPswView) || view.equals(mRegetPswView2)) {
            // 重新获取密码
            JodoPlaySDKManager.showRegetPswView(this);
        } else if (view.equals(mSelectAccountBtn)) {

            showSelectAccount();

        } else if (view.equals(mPswViewBtn)) {
            // 登录界面 密码明显模式开关
            if (!(mPswEditor.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                mPswEditor.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            } else {
                mPswEditor.setTransformationMethod(null);
            }
            // Toggling the transformation above re-applies the text; the caret is then put back at
            // the end.
            mPswEditor.setSelection(mPswEditor.getText().length());
        } else if (view.equals(mAgreeMentBtn)) {
            // 游戏点协议界面
            JodoPlaySDKManager.showAgreementView(this);
        } else if (view.equals(mFacebookOauth)) {
            // facebook登录
            if(mFacebookAuthCallBack!=null){
                // Reached only while mFacebookAuthCallBack is non-null.
                showFacebookSelectAccount();
            }
        } else if(view.equals(mQuickTrial) ) {
            // Guest login with the device-derived id and token; the buttons are disabled here as
            // well as inside oauthLogin.
            oauthLogin(JodoAccount.TYPE_VISITOR,generateVisitorOpenid(this),generateVisitorToken(this),0);
            setActionBtnEnable(false);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and full-screen flag are set before setupViews inflates the layout.
        setTheme(ResourceUtil.getResId(this, "style", "jodoplay_theme"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any failure while building the views is swallowed; the instance is registered only if
        // setupViews returned normally.
        try{
            setupViews();
            mInstanceList.add(this);
        }catch (Throwable e){
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Unregisters so existInstance turns false once no screen remains.
            mInstanceList.remove(this);
        }catch (Throwable e){
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }
        LogUtil.d("loginview ondestroy");
    }

    public void onImageDownloadFailed(String uri) {

    }

    public void onImageDownloadSuccess(String uri, Bitmap bitmap) {

        if (StringUtils.isEmpty(uri)) {

        }

    }

    /**
     * Back on the login form reports a failed login through JodoCallbackManager and closes; on the
     * register form it returns to login. Returning true consumes the back key in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsOnLoginView) {
                    JodoCallbackManager.onLoginFailed();
                    finish();
                } else {
                    setupLoginViews();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Status and message are not shown; the sub-status becomes a bracketed code, and since
     * String.valueOf never returns an empty string, 0 still shows as ' [0]'.
     */
    @Override
    public void onLoginFailed(int status, int subStatus, String message) {
        setActionBtnEnable(true);
        showLoadingView(false, null);
        oauthPreLoginFailed(String.valueOf(subStatus));
    }

    /**
     * The message is shown exactly as received.
     */
    @Override
    public void onLoginFailed(int status, String message) {
        setActionBtnEnable(true);
        showLoadingView(false, null);

        toast(message);

    }

    /**
     * The account is passed to JodoCallbackManager after finish is requested; any exception from
     * that call is swallowed.
     */
    @Override
    public void onLoginSuccess(JodoAccount jodoAccount) {
        finish();
        setActionBtnEnable(true);
        showLoadingView(false, null);

        try {
            JodoCallbackManager.onLoginSuccess(this, jodoAccount, false);
        } catch (Throwable e) {
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }
    }

    @Override
    public void onRegisterFailed(int status, String message) {
        setActionBtnEnable(true);
        showLoadingView(false, null);
        // Status 251 is handled as a taken name: the typed name is read from the register field,
        // the login form is shown, and the name is written into the login field, replacing any
        // saved account initViews put there.
        if (status == 251) {

            String loginName = mAccountEditor.getEditableText().toString();

            toast(ResourceUtil.getString(this, "jodoplay_login_name_already_exists", ""));
            setupLoginViews();
            mAccountEditor.setText(loginName);

        } else {
            toast(message);
        }
    }

    /**
     * Ends the same way as a login: the new account is reported through
     * JodoCallbackManager.onLoginSuccess.
     */
    @Override
    public void onRegisterSuccess(JodoAccount jodoAccount) {

        finish();

        setActionBtnEnable(true);
        showLoadingView(false, null);

        try {
            JodoCallbackManager.onLoginSuccess(this, jodoAccount, false);
        } catch (Throwable e) {
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }

    }

    /**
     * Closes any splash screen still held in JPoint_Splash.current once this screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(JPoint_Splash.current!=null){
            JPoint_Splash.current.finish();
        }
    }

    /**
     * Copies the container's pressed state onto its children so they draw pressed as well;
     * returning false leaves the click to onClick. A view that is not a ViewGroup throws
     * ClassCastException, which is caught.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 使层按钮点击动画生效
        try {
            ViewGroup group = (ViewGroup) v;
            int len = group.getChildCount();
            for (int i = 0; i < len; i++) {
                View child = group.getChildAt(i);
                child.setPressed(v.isPressed());
            }
        } catch (Throwable e) {
            if(MetaConfig.instance.isTestMode())
                LogUtil.error(e);
        }
        return false;
    }

    /**
     * Child 1 is the register form; the animated flip back happens only when it is showing, and
     * initViews runs either way to refresh the login fields.
     */
    void setupLoginViews() {

        mIsOnLoginView = true;
        if (mViewFlipper.getDisplayedChild() == 1) {
            mViewFlipper.setInAnimation(this, ResourceUtil.getResId(this, "anim",
                    "jodoplay_slide_up_in"));
            mViewFlipper.setOutAnimation(this, ResourceUtil.getResId(this, "anim",
                    "jodoplay_slide_down_out"));
            mViewFlipper.showPrevious();
        }
        initViews();
    }

    /**
     * Mirrors setupLoginViews: the flag is cleared before initViews so the register-form branch is
     * taken.
     */
    void setupRegisterViews() {
        mIsOnLoginView = false;
        if (mViewFlipper.getDisplayedChild() == 0) {
            mViewFlipper.setInAnimation(this, ResourceUtil.getResId(this, "anim",
                    "jodoplay_slide_down_in"));
            mViewFlipper.setOutAnimation(this, ResourceUtil.getResId(this, "anim",
                    "jodoplay_slide_up_out"));
            mViewFlipper.showNext();
        }
        initViews();
    }

    /**
     * Sets a transparent window background, then setupLoginViews binds the login form, so the
     * screen always opens on login.
     */
    protected void setupViews() {

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentLayout(ResourceUtil.getResId(this, "layout", "jodoplay_main"));

        mViewFlipper = (ViewFlipper) findViewById(ResourceUtil.getResId(this, "id",
                "jodoplay_viewflipper"));
        // Lets the first child use the in-animation as well.
        mViewFlipper.setAnimateFirstView(true);

        setupLoginViews();

    }

    /**
     * Given to CredentialTokenHelper.checkOperator from the register form.
     */
    Handler googleAccountHandler = new LoginHandler(this);

    /**
     * One watcher instance so initPswFilter removes and re-adds the same object.
     */
    final PasswordFilterWatcher mPswFilter = new PasswordFilterWatcher(this);

    /**
     * Also the guard in onClick: the Facebook dialog opens only while this is non-null.
     */
    Session.StatusCallback mFacebookAuthCallBack = new FacebookSessionCallback(
            this);
}
