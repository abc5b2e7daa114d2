/*
 * Collects feedback text, an optional nickname and phone number, and a star rating of 1 to 5, then
 * posts them as form parameters through the application's shared request queue. initViews looks up
 * views in the layout that init sets, so that layout must be in place by then, and
 * setOnClickListener wires the five stars to setStar and the submit button to doComment. A reply
 * whose Return object has a msg closes the screen, showing the message if it is non-empty; an
 * empty reply, bad JSON or a network error shows a failure alert instead.
 */
package com.norrovan.tplus.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import norrovan.tplus.core.network.volley.Response;
import norrovan.tplus.core.network.volley.VolleyError;
import norrovan.tplus.core.network.volley.toolbox.StringRequest;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseActivity {
	private EditText suggest_edittext, nickname_edittext, phone_num_edittext;
	private Button suggest_btn;
	private ImageView[] mRatingStar;
	/**
	 * Rating sent as appLevel, from 1 to 5; setStar always sets it to one above the clicked star
	 * index.
	 */
	private int mRate = 0;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setOnClickListener();
    }

	@Override
	public void init() {
		// 去掉activity的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.suggest_acitivity);
	}

	@Override
	public void setHeaderBar() {
	}

	private void initViews() {
		suggest_edittext = (EditText) findViewById(R.id.suggest_edittext);
		suggest_btn = (Button) findViewById(R.id.suggest_btn);
		nickname_edittext = (EditText) findViewById(R.id.nickname_edittext);
		phone_num_edittext = (EditText) findViewById(R.id.phone_num_edittext);
		mRatingStar = new ImageView[5];
		mRatingStar[0] = (ImageView) findViewById(R.id.star1);
		mRatingStar[1] = (ImageView) findViewById(R.id.star2);
		mRatingStar[2] = (ImageView) findViewById(R.id.star3);
		mRatingStar[3] = (ImageView) findViewById(R.id.star4);
		mRatingStar[4] = (ImageView) findViewById(R.id.star5);
        // Starts with four stars lit, so mRate is 4 unless the user taps a star.
        setStar(3);
	}

	private void setOnClickListener() {
		// Each star passes its own 0-based index to setStar.
		mRatingStar[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				setStar(0);
			}
		});
		mRatingStar[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				setStar(1);
			}
		});
		mRatingStar[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				setStar(2);
			}
		});
		mRatingStar[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				setStar(3);
			}
		});
		mRatingStar[4].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				setStar(4);
			}
		});
		suggest_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				String content = suggest_edittext.getText().toString().trim();
				// Content is trimmed first, so whitespace-only text counts as empty and no request
				// is sent.
				if (TextUtils.isEmpty(content)) {
					Utils.alert(SuggestActivity.this, "评论内容不为空!");
				} else {
					doComment(content);
				}
			}
		});
	}

	private synchronized void doComment(final String content) {
        String nickName = nickname_edittext.getText().toString().trim();
        String phoneNumber = phone_num_edittext.getText().toString().trim();
		// A non-empty phone number goes on its own line before the text: phone 123 and text hi
		// give 电话:123\r\nhi.
		String contentWithPhone = TextUtils.isEmpty(phoneNumber) ? content :  "电话:" + phoneNumber + "\r\n" + content;
        Map<String, String> paramMap = new HashMap<String, String>();
        // A blank nickname is sent as the fixed guest name rather than as an empty string.
        if(TextUtils.isEmpty(nickName)) nickName = "游客";
        paramMap.put("nickName",  nickName);
        paramMap.put("content",  contentWithPhone);
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("appIndentify", "12.100.000.0000");
		paramMap.put("appLevel", mRate+"");
		paramMap.put("appVersionName", "12.100.000.0000");
		
		// The loading indicator opened here is closed on every reply path: empty body, parsed
		// body, JSON error and network error.
		showLoading(true);
        StringRequest srObjRequest = new StringRequest(Request.Method.POST, "http://mobile.example/saveComment.action",
        		paramMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String retJose) {
                    	if(TextUtils.isEmpty(retJose)){
                    		Utils.alert(SuggestActivity.this, "提交失败");
                    		closeLoading();
                    	}else{
                    		//处理数据
                    		try {
								// A reply without a top-level Return object throws JSONException
								// and shows the failure alert.
								JSONObject retObject = (new JSONObject(retJose)).getJSONObject("Return");
								// Without a msg key nothing is shown and the screen stays open;
								// with one, the screen closes even when msg is empty.
								if(retObject.has("msg")){
									String msg = retObject.getString("msg");
									if(!TextUtils.isEmpty(msg)){
										Utils.alert(SuggestActivity.this, msg);
									}
									finish();
								}
							} catch (JSONException e) {
								Utils.alert(SuggestActivity.this, "提交失败");
								e.printStackTrace();
							}
                    		closeLoading();
                    	}
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                    	Utils.alert(SuggestActivity.this, "提交失败");
                    	closeLoading();
                    }
                });
        srObjRequest.setTag(TplusApplication.getInstance());
        srObjRequest.setShouldCache(false);
        TplusApplication.getRequestQueue().add(srObjRequest);
    }

	/**
	 * Lights stars 0 through selectRate and dims the rest; setStar(2) shows three lit stars and
	 * sets mRate to 3.
	 */
	private void setStar(final int selectRate) {
		for (int i = 0; i < 5; i++) {
			if (i <= selectRate) {
				mRatingStar[i].setImageResource(R.drawable.star1);
			} else {
				mRatingStar[i].setImageResource(R.drawable.star2);
			}
		}
		mRate = selectRate + 1;
	}
}
