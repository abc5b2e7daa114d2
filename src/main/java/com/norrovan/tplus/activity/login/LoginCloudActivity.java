/*
 * Drives a cloud-account sign-in screen. The user enters a name and password, fetches the
 * organizations the account may use, picks one in a dialog, then logs in. Logging in chains three
 * network calls: an authentication POST, a POST that returns a server base URL, and a REST call
 * that returns a session token, after which LogoActivity starts. The cloudUser field is the state
 * shared across these steps. getOrgList or getCIATokenByCode fills its user id and access token,
 * and the dialog or initValue fills its org id, before getTplusRequestURL builds its request.
 * onResume either restores a handed-off or saved user into the form, reopens the role dialog, or
 * finishes, depending on a global sign.
 */
package com.norrovan.tplus.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;
import norrovan.tplus.core.util.LogUtils;
import norrovan.tplus.core.util.StringUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.entity.login.CloudUser;
import com.norrovan.tplus.network.restful.RestErrorHandle;
import com.norrovan.tplus.network.restful.RestResponseError;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.Base64Util;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.MD5Util;
import com.norrovan.tplus.util.StringUtil;
import com.norrovan.tplus.util.Utils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LoginCloudActivity extends BaseActivity {

	private EditText usernameField;
	private EditText passwordField;
	private TextView orgTextView;
	private TextView txtTestLogin;
	private Button loginButton;
	private CheckBox rememberInfo;
	/**
	 * Index into cloudUser's org lists picked in the org dialog; it is written and read only
	 * inside the dialog's confirm handler.
	 */
	private int orgIndex;
	/**
	 * Set by the org-area click from the trimmed fields; the login click and the token callback
	 * read the fields again into their own locals.
	 */
	private String username;
	private String password;
	/**
	 * Set from LoginService.pwdEncoding in loginAction's success path and passed to
	 * LoginService.addLoginMsg once the token arrives; when getCIATokenByCode drives the login
	 * instead, it keeps its previous value, null at first.
	 */
	private String encodePassword;
	private TextView visitor_tv;
	/**
	 * Preselected role for RoleDialog: TplusApplication.roleChoice when onResume reopens the
	 * dialog after a logout, else 0.
	 */
	private int role_choice = 0;
	/**
	 * Set by onResume for one dialog opening; the visitor click reads it and then clears it.
	 */
	private boolean isLogout = false;
	/**
	 * Shared login state: username, password, user id, access token, org lists and the chosen org.
	 * initValue and getOrgList replace or clear it, and getTplusRestToken writes it to
	 * Preferences.
	 */
	private CloudUser cloudUser = new CloudUser();
	private RelativeLayout getEntArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// TplusApplication.LOGIN_OUT_SIGN acts as a one-shot signal; both handled values are reset
		// to an empty string, so the next resume falls through to initValue.
		if ("virtual_change_role".equals(TplusApplication.LOGIN_OUT_SIGN)) {
			isLogout = true;
			// The simulated click runs the visitor listener, which needs isLogout already true so
			// that it preselects TplusApplication.roleChoice.
			visitor_tv.performClick();
			TplusApplication.LOGIN_OUT_SIGN = "";
		} else if ("activity_finish".equals(TplusApplication.LOGIN_OUT_SIGN)) {
			TplusApplication.LOGIN_OUT_SIGN = "";
			finish();
		} else {
			// Runs on every ordinary resume, not just the first, so returning to this screen
			// refreshes the form from hand-off or saved data.
			initValue();
		}
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("登录云服务账号");
		setHeaderLeft(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check reacts only to the first event of a held back key. Instead of
		// returning to an earlier screen, the handler closes activities through LoginService and
		// ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LoginService.closeActivity(this);
			System.exit(0);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {
		setContentView(R.layout.login_new_cloud);

		rememberInfo = (CheckBox) findViewById(R.id.remember_info);
		usernameField = (EditText) findViewById(R.id.username);
		usernameField.requestFocus();
		passwordField = (EditText) findViewById(R.id.password);

		// 修改密码时清空已选企业
		passwordField.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Any key event on the password field, key up included, clears the selected
				// organization, because the org list was fetched with the old password. Returning
				// false lets the field still handle the key.
				orgTextView.setText("");
				return false;
			}
		});
		// 选择企业
		getEntArea = (RelativeLayout) findViewById(R.id.ent_area);
		orgTextView = (TextView) findViewById(R.id.ent);
		getEntArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the username is required here; an empty password is still sent, as its MD5
				// hex, by getOrgList, which keeps both values in cloudUser on success.
				username = usernameField.getText().toString().trim();
				password = passwordField.getText().toString().trim();
				if (StringUtil.isEmpty(username)) {
				    Utils.alert(LoginCloudActivity.this, "请先输入用户名");
					return;
				} else {
					getOrgList(username, password);
				}
			}
		});
		// 登录
		loginButton = (Button) findViewById(R.id.login_button);
		// Starts disabled. It is enabled when an organization is confirmed in the dialog or
		// restored by putValueIntoComponent, and disabled again when the username changes.
		loginButton.setEnabled(false);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Read without trimming, unlike the org-area click.
			    String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				if (StringUtil.isEmpty(username)) {
					Utils.alert(LoginCloudActivity.this, "请输入用户名");
					return;
				}

				if (StringUtil.isEmpty(orgTextView.getText().toString())) {
					Utils.alert(LoginCloudActivity.this, "请选择账套");
					return;
				}

				// User id and token come from getOrgList or getCIATokenByCode, and the org id from
				// the dialog; a user restored from Preferences carries them over from an earlier
				// session.
				if (StringUtil.isEmpty(cloudUser.getUserId())
						|| StringUtil.isEmpty(cloudUser.getOrgId())
						|| StringUtil.isEmpty(cloudUser.getAccessToken())) {
					alert("录入信息填写错误");
					return;
				}

				// loginAction authenticates again with the typed password before resolving the
				// server URL.
				loginAction(username, password);
			}
		});

		// visitor_account 演示体验
		visitor_tv = (TextView) findViewById(R.id.visitor_tv);
		visitor_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogout)
					role_choice = TplusApplication.roleChoice;
				else
					role_choice = 0;
				RoleDialog dialog = new RoleDialog(LoginCloudActivity.this,
						R.style.role_dialog);
				dialog.createDialog(LoginCloudActivity.this, role_choice);
				// Cleared after one use, so later manual clicks start at role 0.
				isLogout = false;

			}
		});

		usernameField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the username drops the chosen organization. The button is grayed
				// only when it was enabled, so repeated keystrokes skip redundant background
				// changes.
				orgTextView.setText("");
				if (loginButton.isEnabled()) {
					loginButton.setEnabled(false);
					loginButton.setBackgroundResource(R.drawable.common_button_gray_selector);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		txtTestLogin = (TextView) findViewById(R.id.test_tv);
		txtTestLogin.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LoginCloudActivity.this, LoginActivity.class);
				// LoginActivity receives login_type set to login_type_tplus, and the slide
				// animation replaces the default transition.
				intent.putExtra("login_type", "login_type_tplus");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * Authenticates username and the MD5 hex of password against the same endpoint getOrgList
	 * uses. If the account has a non-empty org list, it stores the encoded password and continues
	 * to getTplusRequestURL. It does not write cloudUser, so the user id, token and org id used
	 * next come from getOrgList and the dialog, getCIATokenByCode, or restored preferences. It
	 * does overwrite orgArray.
	 */
	private void loginAction(String username, final String password) {
        String requestURL = "http://auth.example/internal_api/client_authentication_with_userInfo";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("needOrgLists", "1");
        paramMap.put("client_id", "YOUR_CLIENT_ID");
        paramMap.put("client_secret", "YOUR_CLIENT_SECRET");
        paramMap.put("auth_username", username);
        paramMap.put("password", MD5Util.md5Hex(password));

        showLoading(true);
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                requestURL, paramMap, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonobjStr) {
                        try {
                            JSONObject json = new JSONObject(jsonobjStr);
                            // An errorCode response is mapped to a message through
                            // Constants.ciaErrorMsg.
                            if (json.has("errorCode")) {
                                alert(Constants.ciaErrorMsg.get(json.getString("errorCode")));
                                closeLoading();
                            } else {
                                JSONObject orgListInfo = json
                                        .getJSONObject("orgListInfo");
                                // A missing orgList key and an empty array both stop the flow with
                                // the same not-activated alert; a missing orgListInfo throws and
                                // goes to the catch below.
                                if (!orgListInfo.has("orgList")) {
                                    closeLoading();
                                    // 应用未开通
                                    alert("尚未开通T+应用,不能使用！");
                                    return;
                                }

                                orgArray = orgListInfo.getJSONArray("orgList");
                                if (orgArray == null
                                        || orgArray.length() == 0) {
                                    closeLoading();
                                    alert("尚未开通T+应用,不能使用！");
                                    return;
                                }
                                
                                closeLoading();
                                encodePassword = LoginService.pwdEncoding(password);
                                // The indicator is closed just before, because getTplusRequestURL
                                // shows its own.
                                getTplusRequestURL();
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing key lands here; the raw body is logged
                            // and the spinner closed, with no alert to the user.
                            e.printStackTrace();
                            LogUtils.d(jsonobjStr);
                            closeLoading();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the spinner; nothing is shown to the user.
                        closeLoading();
                    }
                });

        // The request tag is the text after the last slash of the URL, here
        // client_authentication_with_userInfo.
        TplusApplication.addRequest(strObjRequest, requestURL.substring(requestURL.lastIndexOf("/") + 1));
    }

	/**
	 * Copies cloudUser into the form; initValue calls it for both handed-off and saved users.
	 */
	protected void putValueIntoComponent() {
		usernameField.setText(cloudUser.getUsername());

		if (!StringUtil.isEmpty(cloudUser.getOrgName())) {
			orgTextView.setText(cloudUser.getOrgName());
			LoginService.PortalTitle = cloudUser.getOrgName();
			// A known org name stands in for a confirmed dialog choice, so the login button is
			// enabled without reopening the dialog.
			loginButton.setEnabled(true);
		}

		// The password is put back only when the user chose to remember login info.
		if (cloudUser.getStoreLoginMsg()) {
			passwordField.setText(cloudUser.getPwd());
		}
	}

	private void initValue() {
		// 获取code
		if (!StringUtil.isEmpty(TplusApplication.cloudUser.getCode())) {
			// A non-empty code on TplusApplication.cloudUser takes priority over saved data. Its
			// org name, username, org id and code are copied into a fresh object, the form is
			// filled, and the code is exchanged for a token.
			cloudUser = new CloudUser();
			cloudUser.setOrgName(TplusApplication.cloudUser.getOrgName());
			cloudUser.setUsername(TplusApplication.cloudUser.getUsername());
			cloudUser.setOrgId(TplusApplication.cloudUser.getOrgId());
			cloudUser.setCode(TplusApplication.cloudUser.getCode());
			putValueIntoComponent();
			getCIATokenByCode();
			// getCIATokenByCode has already put the code into its request parameters, so resetting
			// the global object does not affect the request. It makes the next resume read saved
			// preferences instead of repeating the exchange.
			TplusApplication.cloudUser = new CloudUser();
		} else {
			// If jsonStrToObj returns null, cloudUser and the form keep their current values.
			CloudUser temp = JSONUtil.jsonStrToObj(Preferences.getCloudUser(),
					CloudUser.class);
			if (temp != null) {
				cloudUser = temp;
				// Unchecked by default; it is checked again only when the saved user is restored.
				rememberInfo.setChecked(false);
				// A saved user is restored only if it has a user id and the remember flag.
				// getTplusRestToken sets that flag from the checkbox before its final save.
				if (cloudUser != null
						&& !StringUtil.isEmpty(cloudUser.getUserId())
						&& cloudUser.getStoreLoginMsg()) {
					putValueIntoComponent();
					rememberInfo.setChecked(cloudUser.getStoreLoginMsg());
				} else {
					// Otherwise the saved data is dropped from memory and the fields cleared.
					cloudUser = new CloudUser();

					usernameField.setText("");
					passwordField.setText("");
					orgTextView.setText("");
				}
			}
		}
	}

	/**
	 * Exchanges cloudUser's authorization code for a user id and access token and, if both are
	 * non-empty, continues to getTplusRequestURL with the org id copied in initValue. Unlike the
	 * other requests, it shows no loading indicator.
	 */
	public void getCIATokenByCode() {
        String requestURL = "http://auth.example/internal_api/codeForAccessTokenForClient";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client_id", "YOUR_CLIENT_ID");
        paramMap.put("client_secret", "YOUR_CLIENT_SECRET");
        paramMap.put("auth_code", cloudUser.getCode());
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                requestURL, paramMap, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonobjStr) {

                        try {
                            JSONObject retObj = new JSONObject(jsonobjStr);
                            // 出错
                            if (retObj.has("error") && retObj.has("error_description")) {

                                // The error branch needs both error and error_description. A body
                                // with only one of them falls to the else branch, where a missing
                                // user_id throws and is only printed.
                                String errorDescription = retObj
                                        .getString("error_description");
                                if (!StringUtil.isEmpty(errorDescription)) {
                                    alert(errorDescription);
                                }
                            } else {
                                String userId = retObj.getString("user_id");
                                String accessToken = retObj
                                        .getString("access_token");
                                // If either value is empty, the flow stops here without a message.
                                if (!StringUtil.isEmpty(userId)
                                        && !StringUtil.isEmpty(accessToken)) {
                                    cloudUser.setUserId(userId);
                                    cloudUser.setAccessToken(accessToken);
                                    getTplusRequestURL();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 无响应（如超时）时没有响应体
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            // Only the body is logged; the user gets no message and the form stays
                            // as it was.
                            String errorStr = new String(error.networkResponse.data);
                            LogUtils.d(errorStr);
                        }
                    }
                });
        TplusApplication.addRequest(strObjRequest, requestURL.substring(requestURL.lastIndexOf("/") + 1));
    }


	/**
	 * Org list from the latest authentication response. getOrgList's nested callback reads it
	 * after the second request returns, and loginAction overwrites it.
	 */
	JSONArray orgArray = null;

	/**
	 * Two steps: it authenticates the user and reads the account's orgs, then asks a second
	 * service which of those org ids it accepts. It fills cloudUser with the accepted ones and
	 * opens the org dialog.
	 */
	public void getOrgList(final String username, final String password) {
	    String requestURL = "http://auth.example/internal_api/client_authentication_with_userInfo";
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("needOrgLists", "1");
        paramMap.put("client_id", "YOUR_CLIENT_ID");
        paramMap.put("client_secret", "YOUR_CLIENT_SECRET");
        paramMap.put("auth_username", username);
        paramMap.put("password", MD5Util.md5Hex(password));

        // The indicator spans both requests; each exit path of either callback, errors and parse
        // failures included, closes it.
        showLoading(true);
        StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                requestURL, paramMap, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String jsonobjStr) {
                        try {
                            JSONObject json = new JSONObject(jsonobjStr);
                            if (json.has("errorCode")) {
                                alert(Constants.ciaErrorMsg.get(json.getString("errorCode")));
                                closeLoading();
                            } else {
                                // Cleared before the org checks. An account without orgs is left
                                // with username, password, user id and token but no chosen org,
                                // which fails the login click's org id check.
                                cloudUser.clear();
                                cloudUser.setUsername(username);
                                cloudUser.setPwd(password);
                                cloudUser.setUserId(json.getString("user_id"));
                                cloudUser.setAccessToken(json.getString("access_token"));
                                JSONObject orgListInfo = json.getJSONObject("orgListInfo");
                                if (!orgListInfo.has("orgList")) {
                                    closeLoading();
                                    // 应用未开通
                                    alert("尚未开通T+应用,不能使用！");
                                    return;
                                }

                                orgArray = orgListInfo.getJSONArray("orgList");
                                if (orgArray == null || orgArray.length() == 0) {
                                    closeLoading();
                                    alert("尚未开通T+应用,不能使用！");
                                    return;
                                }
                                
                                // Only each entry's orgId goes into the second request's
                                // orgInfoList parameter.
                                JSONArray orgArrayParamArray = new JSONArray();
                                for (int i = 0; i < orgArray.length(); i ++) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("orgId", orgArray.getJSONObject(i).getString("orgId"));
                                    orgArrayParamArray.put(jsonObject);
                                }
                                
                                // These locals shadow the outer requestURL and paramMap for the
                                // nested request.
                                String requestURL = "http://auth.example/special_api/v1/org/checkOrgListFromTplus";
                                Map<String, String> paramMap = new HashMap<String, String>();
                                paramMap.put("appKey", "YOUR_APP_KEY");
                                paramMap.put("appSecret", "YOUR_APP_SECRET");
                                paramMap.put("orgInfoList", orgArrayParamArray.toString());
                                
                                StringRequest strObjRequest = new StringRequest(Request.Method.POST,
                                        requestURL, paramMap, null,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(final String response) {
                                                try {
                                                    JSONObject json = new JSONObject(response);
                                                    if (json.has("errorCode")) {
                                                        alert(Constants.ciaErrorMsg.get(json.getString("errorCode")));
                                                        closeLoading();
                                                    } else {
                                                        // tplusOrgList holds the org ids the second service
                                                        // accepts; an empty one gives the same alert as
                                                        // having no orgs.
                                                        JSONArray tempOrgList = json.getJSONArray("tplusOrgList");
                                                        if (tempOrgList == null || tempOrgList.length() == 0) {
                                                            closeLoading();
                                                            // 应用未开通
                                                            alert("尚未开通T+应用,不能使用！");
                                                            return;
                                                        }
                                                        
                                                        List<String> legalOrgs = new ArrayList<String>();
                                                        for (int i = 0; i < tempOrgList.length(); i ++) {
                                                            legalOrgs.add(tempOrgList.getJSONObject(i).getString("orgId"));
                                                        }
                                                        
                                                        // Filtering keeps orgArray's order and its
                                                        // orgFullName. For example, with orgArray A, B, C
                                                        // and tplusOrgList C, A, cloudUser gets A then C. If
                                                        // none match, the dialog opens with an empty list.
                                                        int length = orgArray.length();
                                                        for (int i = 0; i < length; i++) {
                                                            JSONObject orgItem = orgArray.getJSONObject(i);
                                                            // 判断是否属于合法的org
                                                            if (legalOrgs.contains(orgItem.getString("orgId"))) {
                                                                cloudUser.addOrg(orgItem.getString("orgId"),
                                                                        orgItem.getString("orgFullName"));
                                                            }
                                                        }
                                                        // Removing first makes onCreateDialog run again, so
                                                        // the dialog shows the new list instead of one
                                                        // cached from an earlier call.
                                                        removeDialog(GET_ORG_DIALOG);
                                                        showDialog(GET_ORG_DIALOG);
                                                        closeLoading();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    LogUtils.d(response);
                                                    closeLoading();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                closeLoading();
                                            }
                                        });
                                TplusApplication.addRequest(strObjRequest, requestURL.substring(requestURL.lastIndexOf("/") + 1));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.d(jsonobjStr);
                            closeLoading();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoading();
                    }
                });

        TplusApplication.addRequest(strObjRequest, requestURL.substring(requestURL.lastIndexOf("/") + 1));
    }

	/**
	 * Dialog id shared by showDialog in getOrgList and the switch in onCreateDialog.
	 */
	final int GET_ORG_DIALOG = 275;
	/**
	 * Index tapped in the org dialog; -1 means the user confirmed without tapping.
	 */
	private int choice = -1;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		// Reset on every build, so a tap from an earlier dialog does not carry over.
		choice = -1;

		switch (id) {
		case GET_ORG_DIALOG:
			b.setTitle("选择企业");
			// Names come from getOrgNameList and ids from getOrgIdList, matched by index; item 0
			// is shown as checked.
			b.setSingleChoiceItems(cloudUser.getOrgNameList().toArray(
					new String[cloudUser.getOrgIdList().size()]), 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							choice = which;
						}
					});

			b.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Item 0 is pre-checked without a tap, so -1 falls back to index 0
							// when the list is non-empty, matching what the user sees.
							if (choice == -1) {
								if (cloudUser.getOrgNameList() != null
										&& cloudUser.getOrgNameList().size() > 0) {
									orgIndex = 0;
									cloudUser.setOrgId(cloudUser.getOrgIdList()
											.get(orgIndex));
									cloudUser.setOrgName(cloudUser
											.getOrgNameList().get(orgIndex));
									orgTextView.setText(cloudUser
											.getOrgNameList().get(orgIndex));
									LoginService.PortalTitle = cloudUser
											.getOrgNameList().get(orgIndex);
								}
							} else{
								orgIndex = choice;
								cloudUser.setOrgId(cloudUser.getOrgIdList()
										.get(orgIndex));
								cloudUser.setOrgName(cloudUser.getOrgNameList()
										.get(orgIndex));
								orgTextView.setText(cloudUser.getOrgNameList()
										.get(orgIndex));
								LoginService.PortalTitle = cloudUser.getOrgNameList()
										.get(orgIndex);
							}
							// Enabled in both branches, even when the list was empty and no org
							// was set; the login click then stops on the empty org name.
							loginButton.setEnabled(true);
						}
					});

			b.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
			break;
		}

		// Any other id gets a dialog from the bare builder.
		return (b.create());
	}

	/**
	 * Asks the web app for the server base URL of cloudUser's org. On a usable answer, it stores
	 * the URL in LoginService and continues to getTplusRestToken.
	 */
	public void getTplusRequestURL() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("appkey", "YOUR_APP_KEY");
			jsonObj.put("orgId", cloudUser.getOrgId());
			jsonObj.put("userUid", cloudUser.getUserId());
			String sourceString = jsonObj.toString();
			// authinfo is Base64 of the MD5 hex digest of the JSON text, a comma, then that same
			// JSON text. With digest D of text J, the encoded string is D,J, so the digest always
			// covers exactly the text that follows it.
			String authinfo = Base64Util.encode((MD5Util.md5Hex(sourceString)
					+ "," + sourceString).getBytes());
			
			String requestURL = "http://webapp.example/TPlus/api/v1/serverUrl";
	        Map<String, String> paramMap = new HashMap<String, String>();
	        paramMap.put("authinfo", authinfo);
			
		    showLoading(true);
		    // authinfo goes in the fourth constructor argument, where getTplusRestToken passes its
		    // header map; the third argument, which carries form parameters in the other requests,
		    // is null.
		    StringRequest strObjRequest = new StringRequest(Request.Method.POST,
		            requestURL, null, paramMap,
		            new Response.Listener<String>() {
		                @Override
		                public void onResponse(final String url) {
		                    closeLoading();
		                    if (StringUtils.isEmpty(url) || url.indexOf("http://") == -1) {
		                        return;
		                    }
		                    
		                    LoginService.setBaseUrl(url);
		                    // This only switches the cloud-channel flag on; it is not reset here
		                    // when the URL points elsewhere.
		                    if (url.indexOf("http://cloudproxy01.example") > -1) {
		                        Preferences.setUseCloudChannel(true);
		                    }
		                    getTplusRestToken();
		                }
		            }, new Response.ErrorListener() {
		                @Override
		                public void onErrorResponse(VolleyError error) {
		                    closeLoading();
		                }
		            });

		    TplusApplication.addRequest(strObjRequest, requestURL.substring(requestURL.lastIndexOf("/") + 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getTplusRestToken() {
		// 获取base地址
		String requestURL=RestUtil.getValidRestURL(LoginService.getBaseUrl());
		// Requests a session token for cloudUser's user and org from the base URL resolved by
		// getTplusRequestURL. On success, it records the token, user name and org id on
		// TplusApplication, saves the login through LoginService and Preferences, and opens
		// LogoActivity.
		BaseParam baseParam = new BaseParam();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orgId", cloudUser.getOrgId());
		paramMap.put("cspUserId", cloudUser.getUserId());
		paramMap.put("cspAppKey", "YOUR_APP_KEY");
		paramMap.put("cspAppSecret", "YOUR_APP_SECRET");
		// Sent empty, so no earlier token is passed to the server.
		paramMap.put("lastLoginedToken", "");
		baseParam.setMethodName("norrovan.EAP.GZQ.CSP.GetTPlusToken");
		baseParam.setParam(paramMap);
		Map<String, String> requestParam = RestUtil.getRestRequestParam(baseParam, false);
		requestParam.put("clientType", "YOUR_CLIENT_TYPE_ID");
		// With remember off, the password is blanked before the first save, so it is not written
		// to Preferences; the in-memory cloudUser loses it too.
		if (!rememberInfo.isChecked()) {
			cloudUser.setPwd("");
		}
		// Saved before the request, so user, org and token are kept even if the token call fails.
		Preferences.setCloudUser(JSONUtil.objToJsonStr(cloudUser));
		
		Map<String, String> requestHeaderParam
	      = restUtil.getRestRequestHeaderParam(baseParam); // 获取请求头
		
		showLoading(true);

		StringRequest strObjRequest = new StringRequest(Request.Method.POST,
				requestURL, requestParam, requestHeaderParam,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String json) {
					    // Closed first, so every outcome below, including a parse failure, hides
					    // the indicator.
					    closeLoading();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A code key marks an error, which is looked up in
							// Constants.cloudChannelErrorMsg; otherwise the token is in Value.
							if (jsonObject.has("code")) {
								String errorCode = jsonObject.getString("code");
								alert(Constants.cloudChannelErrorMsg.get(errorCode));
							} else {
								// 获取token
								String token = jsonObject.getString("Value");
								// An empty Value ends here without navigating.
								if (!StringUtil.isEmpty(token)) {
									TplusApplication.token = token;
									
									// Username and password are read again from the fields at this
									// point, untrimmed.
									String username = usernameField.getText().toString();
									String password = passwordField.getText().toString();
									TplusApplication.userName=username;
									TplusApplication.accountNum=cloudUser.getOrgId();
									
									// The remember flag is stored on the user before the second
									// save; initValue requires it to restore this user on a later
									// resume.
									cloudUser.setStoreLoginMsg(rememberInfo.isChecked());
									LoginService.addLoginMsg(username, password,
											encodePassword, cloudUser.getOrgId(),
											cloudUser.getOrgName(), null,
											cloudUser.getStoreLoginMsg(), null, TplusApplication.token);
									Preferences.setCloudUser(JSONUtil.objToJsonStr(cloudUser));

                                    startLogoActivity();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				  }, new Response.ErrorListener() {
		                @Override
		                public void onErrorResponse(VolleyError error) {
		                    // 错误处理
		                    closeLoading();
		                    // Unlike the other requests, failures here are passed on to the
		                    // inherited handleRestError, not just closed quietly.
		                    restUtil.handleError(LoginCloudActivity.this, error, new RestErrorHandle() {
		                        @Override
		                        public void handleError(RestResponseError responseError) {
		                            handleRestError(responseError); // 若自己没有特殊处理则调用父类方法处理
		                        }
		                    });
		                }
		      });

		// The tag is the text after the last slash of the REST URL.
		TplusApplication.addRequest(strObjRequest, requestURL.substring(requestURL.lastIndexOf("/") + 1));
	}
	
	/**
	 * Starts LogoActivity without finishing this one, so this screen stays on the back stack.
	 */
	private void startLogoActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LogoActivity.class);
		startActivity(intent);
	}
}
