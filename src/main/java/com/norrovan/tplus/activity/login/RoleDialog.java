/*
 * Dialog for picking one of five display roles for a demo login, shown full width. createDialog
 * must run after construction: it sets the layout, shows the dialog, then finds and wires the role
 * rows and buttons. Tapping a row highlights its check image and goes straight on to
 * goToMainActivity, and the confirm button does the same with the current roleType.
 * goToMainActivity records a virtual login as a demo user, stores the role index and role id, then
 * starts PortalActivity from the context passed in.
 */
package com.norrovan.tplus.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.constant.DisplayRole;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.service.LoginService;

public class RoleDialog extends Dialog
{

    private Context mCtx;
    /**
     * Holds this same dialog; used for content, showing and dismissal.
     */
    private RoleDialog mDialog;
    private Button cancel_btn;
    private Button sure_btn;

    private ImageView loginClose;

    private View sales_man_layout;

    private View runshop_man_layout;

    private View sales_manager_layout;

    private View boss_layout;

    private View administrator_layout;

    /**
     * Parallel to roleIdList: index i names the check image and the role id of the same row, e.g.
     * boss_layout gives 3, R.id.boss_check and "boss".
     */
    private int[] imageviewIds = { R.id.sales_man_check, R.id.runshop_man_check,
            R.id.sales_manager_check, R.id.boss_check, R.id.administrator_check };
    private String[] roleIdList = { "sales_man", "runshop_man", "sales_manager",
            "boss", DisplayRole.ADMINISTRATOR };
    /**
     * Row index 0 to 4 set by the row listener; goToMainActivity uses roleType, not this.
     */
    private int choice = 0;

    /**
     * Read once in the constructor and used as the dialog width in windowDeploy.
     */
    private int mScreenWidth;

    private Window mWindow = null;

    public RoleDialog(Context context, int theme)
    {
        super(context, theme);
        mCtx = context;
        mDialog = this;
        mWindow = mDialog.getWindow();
        DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();

        mScreenWidth = dm.widthPixels;

        // A touch outside the dialog cancels it without choosing a role.
        setCanceledOnTouchOutside(true);
    }

    public void ShowDidalog()
    {
        // The width is set before show so the dialog opens at full screen width; the height is
        // left as it was.
        windowDeploy();
        show();

    }

    /**
     * 宽度全屏显示
     * 
     */
    public void windowDeploy()
    {

        WindowManager.LayoutParams wl = mWindow.getAttributes();
        wl.width = mScreenWidth;
        mWindow.setAttributes(wl);
    }

    public void createDialog(Activity activity, int roleChoice)
    {
        choice = roleChoice;
        // Seeds roleType so the confirm button works without a tap; roleChoice must be 0 to 4, or
        // roleIdList[roleType] throws ArrayIndexOutOfBoundsException.
        roleType = roleChoice;
        mDialog.setContentView(R.layout.login_display_role_dialog);

        // The dialog is shown before its views are looked up; findViewById finds them because
        // setContentView already ran.
        mDialog.ShowDidalog();
        sales_man_layout = findViewById(R.id.sales_man_layout);
        runshop_man_layout = findViewById(R.id.runshop_man_layout);
        sales_manager_layout = findViewById(R.id.sales_manager_layout);
        boss_layout = findViewById(R.id.boss_layout);
        administrator_layout = findViewById(R.id.administrator_layout);
        sales_man_layout.setOnClickListener(view_OnClickListener);
        runshop_man_layout.setOnClickListener(view_OnClickListener);
        sales_manager_layout.setOnClickListener(view_OnClickListener);
        boss_layout.setOnClickListener(view_OnClickListener);
        administrator_layout.setOnClickListener(view_OnClickListener);

        cancel_btn = (Button) findViewById(R.id.cancel_btn);

        sure_btn = (Button) findViewById(R.id.sure_btn);
        cancel_btn.setOnClickListener(btn_OnClickListener);
        sure_btn.setOnClickListener(btn_OnClickListener);

    }

    View.OnClickListener view_OnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int view_id = v.getId();
            // A view id not listed here leaves choice as it was before setCheckedBg runs.
            switch (view_id)
            {
                case R.id.sales_man_layout:

                    choice = 0;

                    break;
                case R.id.runshop_man_layout:
                    choice = 1;

                    break;
                case R.id.sales_manager_layout:
                    choice = 2;

                    break;
                case R.id.boss_layout:
                    choice = 3;

                    break;
                case R.id.administrator_layout:
                    choice = 4;
                    break;
            }
            setCheckedBg(choice);
        }
    };

    /**
     * goToMainActivity reads this field, not choice. It starts as the roleChoice passed to
     * createDialog and changes in setCheckedBg when a row is tapped.
     */
    private int roleType = 0;

    /**
     * The parameter shadows the field, so the field is written through this.roleType.
     */
    private void setCheckedBg(int roleType)
    {
        this.roleType = roleType;
        for (int i = 0; i < imageviewIds.length; i++)
        {
            int ivId = imageviewIds[i];
            // Exactly one image, the one at the chosen index, gets the checked background; all the
            // others are reset.
            if (i == roleType)
            {
                findViewById(ivId)
                        .setBackgroundResource(
                                R.drawable.login_diaplay_role_dialog_check);
            }
            else
            {
                findViewById(ivId)
                        .setBackgroundResource(
                                R.drawable.login_diaplay_role_dialog_uncheck);
            }
        }
        // Selecting a row finishes the choice at once, so the confirm button is not needed after a
        // tap.
        goToMainActivity();
    }

    View.OnClickListener btn_OnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            int view_id = v.getId();
            switch (view_id)
            {
                case R.id.sure_btn:
                {
                    goToMainActivity();
                    break;
                }
                case R.id.cancel_btn:
                {
                    // Cancel only dismisses; no login data is written.
                    mDialog.dismiss();
                    break;
                }

            }

        }
    };

    private void goToMainActivity()
    {
        mDialog.dismiss();
        LoginService.addVirtualLoginMsg();
        // The demo user name is stored both in TplusApplication and in Preferences, and the
        // account is emptied in both.
        TplusApplication.userName = "demouser";
        TplusApplication.accountNum = "";
        Preferences.setUserAccount("");
        Preferences.setUserName("demouser");
        // Stores the index, while the role id string for the same index goes to LoginService.
        TplusApplication.roleChoice = roleType;
        LoginService.setDisplayRole(roleIdList[roleType]);
        startMainActivity();
    }

    private void startMainActivity()
    {
        Intent intent = new Intent();
        intent.setClass(mCtx, PortalActivity.class);
        // The context is cast to Activity for the slide animation, so the dialog must be built
        // with an Activity or the cast throws ClassCastException.
        mCtx.startActivity(intent);
        ((Activity) mCtx).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
