/*
 * Login screen for a server account. Tapping the account area, or the header confirm button, first
 * checks the server URL on a background task. When the check has no error message, requestType
 * picks the next step: fetch the account list or log in. curAction, set before each request, tells
 * parseData which parser handles the reply. The account reply fills a single-choice dialog. A
 * login reply stores the token and the user details, then starts LogoActivity. When the activity
 * is brought back with FLAG_ACTIVITY_CLEAR_TOP while the application asks for a relogin, onResume
 * refills the fields and clicks confirm itself.
 */
package com.norrovan.tplus.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norrovan.tplus.core.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.outparam.LoginAccoutOutParam;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @explain 登录页面
 */
public class LoginActivity extends BaseActivity {

    private View setBaseUrlView;
    /**
     * Display names, index-aligned with loginAccounts: entry i names loginAccounts.get(i).
     */
    private String[] accountsList;
    private LinkedList<LoginAccoutOutParam> loginAccounts;
    /**
     * username and password hold the trimmed values captured by the account-area click. errorMsg
     * is written by the background URL check. curAction is one of "getAccountNum", "mobileLogin"
     * or "reLogin".
     */
    private String password, username, errorMsg, curAction;
    private TextView accountNum;
    private int accountNumIndex;
    private EditText usernameField, passwordField;
    private CheckBox rememberInfo;
    private RelativeLayout getAccountNum;
    /**
     * Set only in onNewIntent. While true, onResume triggers a login and mobileLogin reuses the
     * stored token; parseMobileLogin clears it.
     */
    private boolean isReLogin;
    private String storedUsername, storedPassword, storedAccountName;
    /**
     * Account number sent in the login authorization and saved after login; set from preferences
     * or from the dialog choice.
     */
    private String storedAccountNum;
    private boolean storedChecked, isBarcodeSet;
    /**
     * Computed on each confirm click and reused by parseMobileLogin when the login details are
     * saved again with the token.
     */
    private String encodePassword;

    /**
     * 0 fetches accounts and 1 logs in; read by invokeNetMethod once the URL check finishes.
     */
    private int requestType;
    final int GET_ACCOUNT_DIALOG = 0x113;
    /**
     * -1 means no row has been tapped since the dialog was built.
     */
    private int choice = -1;
    private String serverUrl = "";

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so a URL changed in SetBaseUrlActivity applies as soon as the
        // user returns.
        serverUrl = LoginService.getBaseUrl();

        if (isReLogin) {
            // Reload the stored values, fill the fields, then click confirm, so a relogin goes
            // through the same URL check and login path as a manual one.
            initValue();
            putValueIntoComponent();
            headerRightButton.performClick();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a CLEAR_TOP relaunch changes isReLogin. The application flag is reset as it is
        // consumed, so one request causes one relogin.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            if (TplusApplication.isNeedRelogin) {
                isReLogin = true;
                TplusApplication.isNeedRelogin = false;
            } else {
                isReLogin = false;
            }

        }
    }

    @Override
    public void setHeaderBar() {
        this.setHeaderTitle("登录");
        this.setHeaderLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Clearing this flag makes the portal's next onResume just re-arm it instead of
				// reopening this screen.
				TplusApplication.isGotoLoginActivity = false;
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, LoginPortalActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
            }
        });
        this.setHeaderRight("", R.drawable.header_sure_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 手动登录
                requestType = 1;
                // Local, untrimmed values that shadow the fields of the same names.
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                storedAccountName = accountNum.getText().toString();
                encodePassword = LoginService.pwdEncoding(password);

                // Login details are saved before the network call, with an empty token;
                // parseMobileLogin saves them again with the real token.
                LoginService.addLoginMsg(username, password, encodePassword, storedAccountNum, storedAccountName, null,
                        rememberInfo.isChecked(), null, "");
                // The URL check ends in invokeNetMethod, which calls mobileLogin because
                // requestType is 1.
                new checkUrlAsync().execute(serverUrl + "/mb/common.do");
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // Back on key-down opens the portal and finishes this screen without calling super, so
            // the default back handling does not run.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.setClass(this, LoginPortalActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					TplusApplication.isGotoLoginActivity = false;
                    finish();
                    return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void init() {
        setContentView(R.layout.login_new);

        setBaseUrlView = findViewById(R.id.set_baseurl_view);
        rememberInfo = (CheckBox) findViewById(R.id.remember_info);
        usernameField = (EditText) findViewById(R.id.username);
        usernameField.requestFocus();
        passwordField = (EditText) findViewById(R.id.password);
        getAccountNum = (RelativeLayout) findViewById(R.id.account_area);
        accountNum = (TextView) findViewById(R.id.accountNum);
        getAccountNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the username is required to fetch accounts; an empty password is still
                // sent.
                username = usernameField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                if (StringUtil.isEmpty(username)) {
                    Utils.alert(LoginActivity.this, "请先输入用户名");
                } else {
                    requestType = 0;
                    // The URL check ends in invokeNetMethod, which calls getAccountNum with these
                    // trimmed values because requestType is 0.
                    new checkUrlAsync().execute(serverUrl + "/mb/common.do");
                }
            }
        });

        isBarcodeSet = this.getIntent().getBooleanExtra("BARCODE_SET", false);
        initValue();
        // Stored values are restored if "remember" was saved as checked, or if the screen was
        // opened with BARCODE_SET. In the barcode case the password stays empty, because
        // putValueIntoComponent fills it only when storedChecked is true.
        if (storedChecked) {
            putValueIntoComponent();
            rememberInfo.setChecked(storedChecked);
        } else if (isBarcodeSet) {
            putValueIntoComponent();
        }

        usernameField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any username edit blanks the chosen account name, and mobileLogin refuses an
                // empty account, so a new account must be picked.
                accountNum.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setBaseUrlView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SetBaseUrlActivity.class));
            }
        });
    }

    protected void putValueIntoComponent() {
        // The username must be set before the account name: setting it fires the watcher, which
        // clears accountNum. In the other order the restored account name would be wiped.
        usernameField.setText(storedUsername);
        if (!StringUtil.isEmpty(storedAccountName)) {
            accountNum.setText(storedAccountName);
        }

        if (storedChecked) {
            passwordField.setText(storedPassword);
        }
    }

    private void initValue() {
        // Defaults are empty strings and false when nothing has been saved yet.
        SharedPreferences settings = TplusApplication.getSharePreferences();
        storedUsername = settings.getString("username", "");
        storedPassword = settings.getString("password", "");
        storedAccountNum = settings.getString("accountnum", "");
        storedAccountName = settings.getString("accountname", "");
        storedChecked = settings.getBoolean("checked", false);
    }


    public void invokeNetMethod() {
        // Runs on the UI thread after the check. Any non-empty error message is shown and stops
        // the flow; a requestType other than 0 or 1 does nothing.
        if (!TextUtils.isEmpty(errorMsg)) {
            Utils.alert(this, errorMsg);
            return;
        }
        switch (requestType) {
            case 0:
                getAccountNum(username, password);
                break;
            case 1:
                mobileLogin();
                break;
        }
    }

    private void startLogoActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LogoActivity.class);
        // This screen is not finished, so it stays in the back stack.
        startActivity(intent);
    }

    /**
     * 访问服务器获取账号
     */
    public void getAccountNum(String username, String password) {
        // Set before the request so parseData sends the reply to parseGetAccountNum.
        curAction = "getAccountNum";
        // The action name is this class name plus the action, e.g.
        // "...LoginActivity.getAccountNum".
        BaseParam param = NetworkUtil.getBaseParam(this, this.getClass().getName() + "." + curAction);

        param.setRequestURL(param.getRequestURL() + Constants.IS_FREE_SIGN);
        Map<String, String> value = new HashMap<String, String>();
        value.put("userName", username);
        // The "pwd" value is sent encoded, while the param's password field gets the raw text.
        value.put("pwd", LoginService.pwdEncoding(password));
        param.setUserName(username);
        param.setPassword(password);
        param.setParam(value);
        param.setNoValid(true);
        this.invokeInf(param);

    }

    /**
     * 登录服务器
     */
    public void mobileLogin() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        // The username is checked first, then the account name; an empty password is not rejected
        // here.
        if (StringUtil.isEmpty(username)) {
            Utils.alert(this, "请输入用户名");
        } else if (StringUtil.isEmpty(accountNum.getText().toString())) {
            Utils.alert(this, "请选择账套");
        } else {
            BaseParam param;

            // The token is reused only when relogging in and a token exists. Otherwise an
            // authorization is built from the entered credentials, storedAccountNum and the
            // current date.
            if (isReLogin && !StringUtils.isEmpty(TplusApplication.token)) {
                curAction = "reLogin";
                param = NetworkUtil.getBaseParam(this, this.getClass().getName() + "." + curAction);
                param.setToken(TplusApplication.token);
            } else {
                curAction = "mobileLogin";
                param = NetworkUtil.getBaseParam(this, this.getClass().getName() + "." + curAction);
                String authorization = RestUtil.getAuthorization(username, password, storedAccountNum,
                        DateTime.getCurrentDate());
                param.setAuthorization(authorization);
            }
            this.invokeInf(param);
        }
    }

    /**
     * 按curAction解析返回数据
     */
    @Override
    public void parseData(String ret) {
        // Any other curAction value leaves the reply unhandled.
        if ("getAccountNum".equals(curAction)) {
            parseGetAccountNum(ret);
        } else if ("mobileLogin".equals(curAction) || "reLogin".equals(curAction)) {
            parseMobileLogin(ret);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Reset each time the dialog is built, so a choice from an earlier list cannot carry over.
        choice = -1;
        switch (id) {
            case GET_ACCOUNT_DIALOG:
                builder.setTitle("选择账套");
                // Row 0 is shown as selected, but choice stays -1 until a tap. The positive button
                // treats -1 as index 0, which matches what is displayed.
                builder.setSingleChoiceItems(accountsList, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice = which;

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (choice == -1) {
                            if ((accountsList != null) && (accountsList.length > 0)) {
                                accountNumIndex = 0;
                                // The number comes from loginAccounts and the label from
                                // accountsList at the same index, so the two lists must stay
                                // aligned.
                                storedAccountNum = loginAccounts.get(accountNumIndex).getAccountNum();
                                accountNum.setText(accountsList[accountNumIndex]);
                            }
                        } else {
                            accountNumIndex = choice;
                            storedAccountNum = loginAccounts.get(accountNumIndex).getAccountNum();
                            accountNum.setText(accountsList[accountNumIndex]);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

        }

        return builder.create();

    }

    private void parseGetAccountNum(String ret) {
        try {
            loginAccounts = new LinkedList<LoginAccoutOutParam>();
            JSONArray jsonArray = new JSONArray(ret);

            Type defType = new TypeToken<LinkedList<LoginAccoutOutParam>>() {
            }.getType();
            // Example: a reply holding a JSON array of two account objects gives two entries here
            // and two names in accountsList.
            loginAccounts = JSONUtil.parseJsonToList(jsonArray.toString(), defType);
            int size = loginAccounts.size();
            accountsList = new String[size];
            LoginAccoutOutParam loginAccoutOut;
            for (int i = 0; i < size; i++) {
                loginAccoutOut = loginAccounts.get(i);
                accountsList[i] = loginAccoutOut.getAccountName();
            }
            // The cached dialog is removed first so onCreateDialog rebuilds it with the new list;
            // showDialog alone would reuse the old items.
            this.removeDialog(GET_ACCOUNT_DIALOG);
            this.showDialog(GET_ACCOUNT_DIALOG);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.alert(LoginActivity.this, "获取账套失败");
        }
    }

    private void parseMobileLogin(String ret) {

        // The reply becomes the token unless this is a relogin with an existing token, in which
        // case the reply is not stored.
        if (!isReLogin || StringUtil.isEmpty(TplusApplication.token)) {
            TplusApplication.token = ret;
        }
        Boolean remember = rememberInfo.isChecked();
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        storedAccountName = accountNum.getText().toString();
        LoginService.addLoginMsg(username, password, encodePassword, storedAccountNum, storedAccountName, null,
                remember, null, TplusApplication.token);
        TplusApplication.userName = username;
        TplusApplication.accountNum = storedAccountNum;
        Preferences.setUserAccount(storedAccountNum);
        Preferences.setUserName(username);
        // Cleared so the next onResume does not start another automatic login.
        isReLogin = false;
        startLogoActivity();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker. The
     * returned value is unused: the outcome travels through errorMsg.
     */
    class checkUrlAsync extends AsyncTask<String, String, String> {

        @Override
        // 异步加载前处理
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
            // Sets "is_virtual" to "0" before every check.
            LoginService.addPreferences("is_virtual", "0");
        }

        @Override
        // 异步加载数据
        protected String doInBackground(String... arg0) {
            // The error message is written here on the worker and read in onPostExecute; the task
            // ordering makes the write visible there.
            errorMsg = Utils.checkUrl(arg0[0], LoginActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            // 关闭进度提示框
            closeLoading();
            // 转入对应的页面
            invokeNetMethod();

        }
    }
}
