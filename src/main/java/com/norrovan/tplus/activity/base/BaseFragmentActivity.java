/*
 * Base screen that loads data from a REST endpoint or from a local SQL query and hands the result
 * to subclass hooks. invokeInf(BaseParam) posts a request through the application request queue.
 * RestUtil then routes the response to a one-shot callback on the param, or to bindUI and on to
 * parseData. invokeInf(SqlQueryEntity) runs a CommonTask whose result goes through
 * RestUtil.handleDB to parseDBData or to the no-result alert. The isExecute flag, switched by
 * onResume and onPause, decides whether a network response is handled, and onDestroy clears
 * restUtil so late callbacks stop early.
 */
package com.norrovan.tplus.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.view.base.TplusFragmentActivity;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.db.sqlite.sql.SqlQueryEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.GenericTask;
import com.norrovan.tplus.network.TaskAdapter;
import com.norrovan.tplus.network.TaskParams;
import com.norrovan.tplus.network.TaskResult;
import com.norrovan.tplus.network.restful.DBHandle;
import com.norrovan.tplus.network.restful.ResponseHandle;
import com.norrovan.tplus.network.restful.RestErrorHandle;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.task.CommonTask;
import com.norrovan.tplus.tracer.ITracePageHandler;
import com.norrovan.tplus.tracer.impl.PageActivityBase;
import com.norrovan.tplus.util.OtherUtil;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public  abstract class BaseFragmentActivity extends TplusFragmentActivity {


    /**
     * Overwritten by every local query, so it refers only to the most recently started task.
     */
    CommonTask commonTask = null;
    /**
     * Dialog owned by showDialog and closeDialog, separate from the loading indicator driven by
     * the superclass's showLoading and closeLoading.
     */
    ProgressDialog mProgress;
    /**
     * Text served by the getMessage and setMessage overrides; this class reads it nowhere else.
     */
    private String message = "数据加载中,请稍候...";
    private TextView headerTitleView;
    private ImageView headerReturnButton;
    private ImageView headerRightButton;
    /**
     * True from onResume until onPause; a network response that arrives while it is false is not
     * handled, but the loading indicator is still closed.
     */
    public Boolean isExecute = true;
    /**
     * Set to null in onDestroy; the response, error and task callbacks each check it for null
     * before use.
     */
    protected RestUtil restUtil = new RestUtil();
    /**
     * Created at the end of onCreate and notified on every resume and pause.
     */
    protected ITracePageHandler handler;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Order matters: the header views can only be found once init has set a layout containing
     * them, and setHeaderBar must run after initHeaderBar so the setHeader methods have their
     * views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        initHeaderBar();
        setHeaderBar();

        handler = new PageActivityBase(this);
    }

    /**
     * A waiting indicator is shown only for server codes that OtherUtil.isShowWaiting accepts,
     * while closeLoading runs on the normal and error paths. If the param carries a response
     * callback, it receives the data instead of bindUI, and it is cleared when the request ends,
     * so it serves one call only.
     */
    public void invokeInf(final BaseParam param) {
        String servercode = param.getServercode();
        if (OtherUtil.isShowWaiting(servercode)) {
            showLoading();
        }
        StringRequest srObjRequest = new StringRequest(Request.Method.POST, param.getRequestURL(), restUtil.getRestRequestParam(param),
                restUtil.getRestRequestHeaderParam(param), new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonobj) {
// 不是当前页面的返回均不处理
                if (BaseFragmentActivity.this.isExecute) {
                    if (BaseFragmentActivity.this == null || restUtil == null) {
                        return;
                    }
                    // Normal data goes to the param's callback or bindUI; a business error is
                    // passed to handleError, and its Boolean is handed back to RestUtil.
                    restUtil.handleResponse(BaseFragmentActivity.this, jsonobj,
                            new ResponseHandle() {
                                @Override
                                public void handleNormalData(String ret) {
                                    if (param.getResponseCallbackUI() != null) {
                                        param.getResponseCallbackUI().bindUI(ret);
                                    } else {
                                        bindUI(ret);
                                    }
                                }

                                @Override
                                public Boolean handleBusinessError() {
                                    return BaseFragmentActivity.this.handleError();
                                }
                            });
                }
                // Runs even when the response was skipped because the screen was paused, so a
                // paused screen does not keep the indicator up.
                BaseFragmentActivity.this.closeLoading();
                param.setResponseCallbackUI(null);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Closed before the restUtil check, so the indicator is dismissed even after
                // onDestroy. Unlike onResponse, this path does not look at isExecute.
                BaseFragmentActivity.this.closeLoading();

                if (BaseFragmentActivity.this == null || restUtil == null) {
                    return;
                }
                // RestUtil turns the transport error into a RestResponseError for handleRestError,
                // which does nothing unless a subclass overrides it.
                restUtil.handleError(BaseFragmentActivity.this, error,
                        new RestErrorHandle() {
                            @Override
                            public void handleError(
                                    RestResponseError responseError) {
                                BaseFragmentActivity.this
                                        .handleRestError(responseError);
                            }

                        });
                param.setResponseCallbackUI(null);
            }

        });
        // Every request from the same screen class carries the same tag, the class name.
        srObjRequest.setTag(this.getClass().getName());
        // The response is not stored in the queue's cache, so each call goes to the server.
        srObjRequest.setShouldCache(false);
        TplusApplication.getRequestQueue().add(srObjRequest);
    }


    /**
     * Runs a local query without a waiting indicator. The result is read from the task that
     * completed, so queries started before it finishes keep their own results.
     */
    public void invokeInf(final SqlQueryEntity sqlQueryEntity) {
        commonTask = new CommonTask();
        commonTask.setListener(netTaskListenerNoWaitingDialog);
        TaskParams params = new TaskParams();
        params.put("param", sqlQueryEntity);
        commonTask.execute(params);
    }

    /**
     * Result OK goes to handleDB; an empty or null list and the no-data case both end in
     * handleListNoResult. Any other result calls handleError and ignores its return value. No
     * isExecute check is made here, so a query finishing while paused still updates the screen.
     */
    private TaskAdapter netTaskListenerNoWaitingDialog = new TaskAdapter() {
        @Override
        public void onPreExecute(GenericTask task) {
        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if (result == TaskResult.OK) {
                if (restUtil == null) {
                    return;
                }
                restUtil.handleDB(
                        BaseFragmentActivity.this,
                        ((CommonTask) task).retObj, new DBHandle() {
                            @Override
                            public Boolean handleBusinessError() {
                                return BaseFragmentActivity.this.handleError();
                            }

                            @Override
                            public void handleNormalDBData(List retList) {
                                if (StringUtil.checkListIsNull(retList)) {
                                    handleListNoResult();
                                } else {
                                    BaseFragmentActivity.this.parseDBData(retList);
                                }

                            }

                            @Override
                            public void handleNoDBData() {
                                handleListNoResult();
                            }

                        });
            } else {
                BaseFragmentActivity.this.handleError();
            }
        }
    };

    /**
     * Alerts a fixed no-data message; subclasses override this to show their own empty state.
     */
    public void handleListNoResult() {
        String showMsg = "无数据返回";
        Utils.alert(this, showMsg);
    }

    /**
     * Called first in onCreate, before the header views are looked up.
     */
    public abstract void init();

    public abstract void setHeaderBar();

    /**
     * Receives the response text through bindUI when the param has no callback of its own.
     */
    public abstract void parseData(String ret);

    /**
     * findViewById returns null for ids missing from the current layout, and the setHeader methods
     * would then throw NullPointerException.
     */
    private void initHeaderBar() {
        headerTitleView = (TextView) findViewById(R.id.headerBar_title);
        headerReturnButton = (ImageView) findViewById(R.id.headerBar_return);
        headerRightButton = (ImageView) findViewById(R.id.add_new_button);
    }

    public void setHeaderTitle(String title) {
        headerTitleView.setText(title);
    }

    /**
     * True shows a back button that finishes the activity; false uses GONE, so the button takes no
     * space in the header.
     */
    public void setHeaderLeft(boolean visible) {
        if (visible) {
            headerReturnButton.setVisibility(View.VISIBLE);
            headerReturnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseFragmentActivity.this.finish();
                }

            });
        } else {
            headerReturnButton.setVisibility(View.GONE);
        }
    }

    public void setHeaderLeft(View.OnClickListener clickListener) {
        headerReturnButton.setVisibility(View.VISIBLE);
        headerReturnButton.setOnClickListener(clickListener);
    }

    /**
     * Uses the refresh icon with a caller-supplied listener instead of connect.
     */
    public void setHeaderRefresh(View.OnClickListener getRefreshListener) {
        setHeaderRight(R.drawable.refresh_button, getRefreshListener);
    }

    /**
     * True shows the refresh icon wired to connect through getRefreshListener; false hides the
     * right button.
     */
    public void setHeaderRefresh(boolean visible) {
        if (visible) {
            setHeaderRight(R.drawable.refresh_button, getRefreshListener());
        } else {
            headerRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * res 0 keeps the current background, and a null listener keeps whatever listener was set
     * earlier.
     */
    public void setHeaderRight(int res, View.OnClickListener listener) {
        headerRightButton.setVisibility(View.VISIBLE);
        if (res != 0) {
            headerRightButton.setBackgroundResource(res);
        }

        if (listener != null) {
            headerRightButton.setOnClickListener(listener);
        }
    }

    public void setHeaderRight(String text, int res,
                               View.OnClickListener listener) {
        headerRightButton.setVisibility(View.VISIBLE);
        if (res != 0) {
            headerRightButton.setBackgroundResource(res);
        }

        if (listener != null) {
            headerRightButton.setOnClickListener(listener);
        }
    }

    public void hideHeaderRight() {
        headerRightButton.setVisibility(View.GONE);
    }

    /**
     * A new listener is built on each call; each click calls connect, which subclasses override to
     * reload.
     */
    public View.OnClickListener getRefreshListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        };
    }

    public void connect() {
    }

    /**
     * 单参数传递
     *
     * @param responStr
     */
    public void bindUI(final String responStr) {
        // Overriding parseData is enough for most screens; overriding bindUI instead bypasses
        // parseData.
        parseData(responStr);
    }

    /**
     * @param retList
     */
    public void parseDBData(final List retList) {
    }

    /**
     * Returned to RestUtil on a business error; RestUtil decides what true or false means.
     */
    public Boolean handleError() {
        return true;
    }

    public void handleRestError(RestResponseError responseError) {
    }


    /**
     * Dialog
     */
    public void showDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getString(R.string.processing));
        mProgress
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mProgress.dismiss();
                    }
                });
        mProgress.show();
    }

    public void closeDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Uses the application context, whereas handleListNoResult passes the activity.
     */
    public void alert(String msg) {
        Utils.alert(this.getApplicationContext(),
                msg);
    }

    /**
     * Item ids are Menu.FIRST plus 1 to 3, and the order values 2, 5 and 6 fix their order in the
     * menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;

        item = menu.add(0, Menu.FIRST + 1, 2,
                this.getString(R.string.MENU_RETURN_HOME));
        item.setIcon(R.drawable.return_home);
        item = menu.add(0, Menu.FIRST + 2, 5,
                this.getString(R.string.MENU_CANCEL));
        item.setIcon(R.drawable.cancel);
        item = menu.add(0, Menu.FIRST + 3, 6,
                this.getString(R.string.MENU_QUIT));
        item.setIcon(R.drawable.quit);
        return true;
    }

    /**
     * Home opens PortalActivity; the other two both open LogoutActivity and differ only in
     * exit_sign, false for FIRST+2 and true for FIRST+3. The method returns false in every case.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent it = new Intent();
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        switch (item.getItemId()) {
            case Menu.FIRST + 1:
                it.setClass(this, PortalActivity.class);
                startActivity(it);
                break;
            case Menu.FIRST + 2:
                it.setClass(this, LogoutActivity.class);
                it.putExtra("exit_sign", false);
                startActivity(it);
                this.overridePendingTransition(R.anim.hold, R.anim.hold);
                break;
            case Menu.FIRST + 3:
                it.setClass(this, LogoutActivity.class);
                it.putExtra("exit_sign", true);
                startActivity(it);
                this.overridePendingTransition(R.anim.hold, R.anim.hold);
                AlertDialog dialog = b.create();
                dialog.show();
                break;
        }

        return false;
    }

    protected void onResume() {
        super.onResume();
        // Re-enables handling of network responses that arrive from now on.
        isExecute = true;
        handler.onPageResume(null);
    }

    protected void onPause() {
        super.onPause();
        // Responses arriving after this point are only used to close the indicator.
        isExecute = false;
        handler.onPagePause(null);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // From here on, pending response and task callbacks return at their null checks.
        restUtil = null;
    }
}
