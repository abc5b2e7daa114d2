/*
 * Shows a confirm dialog for either exiting the app or logging out, chosen by the "exit_sign"
 * extra. On confirm, a virtual login or a missing network redirects at once. Otherwise a loading
 * layer is shown, a request is sent and a two-second timer starts. Whichever of parseData,
 * handleError or the timer runs first sets isConnectOver and redirects, and the later ones return
 * without acting. redirectLogin sets the sign for LoginCloudActivity, telling exit from a
 * virtual-role logout.
 */
package com.norrovan.tplus.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;

/** 注销界面 */
public class LogoutActivity extends BaseActivity
{
    private AlertDialog.Builder builder; // 用于弹出对话框

    /**
     * True when the screen was opened to exit the app, false for a logout of the current user.
     */
    private Boolean isExit = false;
    /**
     * Set by the first of the reply, the error or the timer so that the redirect happens once.
     */
    private boolean isConnectOver = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bd = getIntent().getExtras();
        if (null != bd)
        {
            // Bundle.getBoolean returns false when "exit_sign" is absent, so a missing extra means
            // logout.
            isExit = bd.getBoolean("exit_sign");
            if (null == isExit)
            {
                isExit = false;
            }
        }

        String exitMsg;
        if (isExit)
        {
            exitMsg = "退出";
        }
        else
        {
            exitMsg = "注销";
        }

        String tipMessage;
        if (isExit)
        {
            tipMessage = "确认退出应用?";
        }
        else
        {
            tipMessage = "确定注销当前用户?";
        }

        builder = new AlertDialog.Builder(this);
        // A final copy so the listener can build the waiting text, the button label followed by
        // the waiting suffix.
        final String actionText = exitMsg;
        builder.setTitle(getString(R.string.APP_TIP)).setMessage(tipMessage).setPositiveButton(exitMsg, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Boolean bool = LoginService.isVirtual();
                // A virtual login skips the network check and the request.
                if (bool || !Utils.isNetworkAvailable(LogoutActivity.this))
                {
                    handleExitOrLogout();
                }
                else
                {
                    if (!bool)
                    {
                        showWaiting = true;// 设置显示加载层
                        setMessage(actionText + "...请稍候");
                        connect();

                        Handler handler = new Handler();
                        // Fallback after 2000 ms: if no reply or error has arrived yet, the
                        // loading layer is closed and the redirect happens anyway.
                        handler.postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                if (!isConnectOver)
                                {
                                    isConnectOver = true;
                                    closeLoading();
                                    handleExitOrLogout();
                                }
                            }
                        }, 2000);
                    }
                    else
                    {
                        LoginService.closeApp();
                    }
                    dialog.dismiss();
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                // Cancel closes this screen and leaves the user where they were.
                finish();
            }
        });

        // Not cancelable, so the dialog can only be closed by one of its two buttons.
        builder.setCancelable(false);
        builder.create().show();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void init()
    {

    }

    @Override
    public void setHeaderBar()
    {
    }

    @Override
    public void connect()
    {
        // Uses the one-argument getBaseParam, and no response callback is attached here, unlike in
        // LogoActivity.
        BaseParam baseParam = NetworkUtil.getBaseParam(this);
        invokeInf(baseParam);
    }

    @Override
    public void parseData(String ret)
    {
        // A reply that arrives after the timer or an error has already redirected is ignored.
        if (isConnectOver)
        {
            return;
        }
        isConnectOver = true;
        closeLoading();
        handleExitOrLogout();
    }

    /**
     * Exit and logout take the same path; they differ only in the sign set in redirectLogin.
     */
    private void handleExitOrLogout()
    {
        redirectLogin();
    }

    public void redirectLogin()
    {
        Intent intent = new Intent();
        intent.setClass(this, LoginCloudActivity.class);
        // CLEAR_TOP removes activities above an existing LoginCloudActivity in the task instead of
        // stacking a new login screen on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Exit takes precedence over a virtual login; for a normal logout the sign is left
        // unchanged.
        if (isExit)
        {
            TplusApplication.LOGIN_OUT_SIGN = "activity_finish";
        }
        else if (LoginService.isVirtual())
        {
            TplusApplication.LOGIN_OUT_SIGN = "virtual_change_role";
        }
        startActivity(intent);
    }

    @Override
    public Boolean handleError()
    {
        // Skips the redirect when the reply or the timer already handled it; false is returned
        // either way.
        if (isConnectOver)
        {
            return false;
        }
        isConnectOver = true;
        handleExitOrLogout();
        return false;
    }
}
