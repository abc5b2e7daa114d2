/*
 * Lets the user enter a server domain and service name, checks and tests the combined address,
 * then saves it and opens the login screen. Fields are prefilled from a semicolon-separated
 * history in the full_url_1 preference, which also feeds the domain field's drop-down. A header
 * button opens a barcode scanner whose result fills both fields and presses the confirm button, so
 * scanned and typed addresses take the same onClick, connect and parseData path.
 */
package com.norrovan.tplus.activity.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.ui.LoadingDialog;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.URLUtil;
import com.norrovan.tplus.util.Utils;

import java.util.ArrayList;
import java.util.Map;

public class SetBaseUrlActivity extends BaseActivity implements
		View.OnClickListener {

	private String  baseUrl, baseService, fullUrl, errorMsg;
	private Button sureBtn;
	private AutoCompleteTextView baseUrlText, baseServiceText;
	private String[] fulls;
	private ArrayAdapter<String> arrayAdapter;
	private LinearLayout url_layout;
	private TextView set_baseurl_title;
	private int urlLayout_width;
	private DisplayMetrics dm;
	/**
	 * Request code that ties the scanner result in onActivityResult to the header button's launch.
	 */
	private static final int REQUEST_BARCODE = 1;
	
	/**
	 * User name from a scanned barcode; empty for typed input, and only when set is it passed to
	 * the login screen.
	 */
	private String barcode_userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		setContentView(R.layout.set_baseurl_activity);
		sureBtn = (Button) findViewById(R.id.sure_btn);
		sureBtn.setOnClickListener(this);
		initUrlText();
		
		url_layout = (LinearLayout) findViewById(R.id.url_layout);
		set_baseurl_title = (TextView) findViewById(R.id.set_baseurl_title);
		dm = getResources().getDisplayMetrics();
		
		url_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// The listener fires on every layout pass, so this flag limits the margin change to
			// the first one.
			boolean isFirst = true;
			
			@Override
			public void onGlobalLayout() {
				if(isFirst){
					isFirst = false;
					urlLayout_width = url_layout.getMeasuredWidth();
					// Half of the width left over after 32 dp and the URL row: on a 1080 px
					// screen, with 32 dp converting to 96 px and an 800 px row, this is (1080 - 96
					// - 800) / 2 = 92 px.
					int margin_left = (dm.widthPixels - Utils.dip2px(SetBaseUrlActivity.this, 32.0F) - urlLayout_width)/2;
					LinearLayout.LayoutParams textview_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textview_lp.setMargins(margin_left, Utils.dip2px(SetBaseUrlActivity.this, 12.0F), 0, 0);
					set_baseurl_title.setLayoutParams(textview_lp);
				}
			}
		});
		
	}

	private void initFulles() {
		// An empty preference splits into one empty string, not an empty array, which is why
		// callers test fulls[0] for emptiness.
		fulls = LoginService.getPreferences("full_url_1")
				.split(";");
	}

	private void initUrlText() {
		baseUrlText = (AutoCompleteTextView) findViewById(R.id.base_url_text);
		baseServiceText = (AutoCompleteTextView) findViewById(R.id.base_service_text);
		initFulles();
		if (fulls != null && fulls.length > 0 && !TextUtils.isEmpty(fulls[0])) {
			String[] items = URLUtil.split(fulls[0]);
			baseUrlText.setText(items[0]);
			baseServiceText.setText(items[1]);
		}
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_text_1,
				R.id.text1, fulls);
		baseUrlText.setAdapter(arrayAdapter);
		baseUrlText
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String string = (String) ((Adapter) parent
								.getAdapter()).getItem(position);
						String[] items = URLUtil.split(string);
						baseUrlText.setText(items[0]);
						baseServiceText.setText(items[1]);
					}
				});
		baseUrlText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only when history exists does lifting the finger open the drop-down, widened to
				// span both fields; returning false lets the touch carry on to normal handling.
				if (event.getAction() == MotionEvent.ACTION_UP && fulls != null && fulls.length>0 && !TextUtils.isEmpty(fulls[0])) {
					baseUrlText.setDropDownWidth(baseUrlText.getWidth()
							+ baseServiceText.getWidth());
					baseUrlText.showDropDown();
				}
				return false;
			}
		});
	}

	@Override
	public void connect() {
		BaseParam baseParam = NetworkUtil.getBaseParam(this);
		// The request goes to the address built in onClick; parseData ignores the reply text and
		// goes straight to saving.
		baseParam.setRequestURL(RestUtil.getValidRestURL(fullUrl));
		baseParam.setNoValid(true);
		invokeInf(baseParam);
	}

	@Override
	public void parseData(String ret) {
		invokeMainUI();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_btn:// 链接设置按钮监听
			baseUrl = baseUrlText.getText().toString().trim();
			if (TextUtils.isEmpty(baseUrl)) {
				Utils.alert(this, "请输入后台系统域名");
				break;
			}
			baseService = baseServiceText.getText().toString().trim();
			if (TextUtils.isEmpty(baseService)) {
				Utils.alert(this, "请输入后台系统服务名");
				break;
			}
			fullUrl = URLUtil.concat(baseUrl, baseService);
			errorMsg = Utils.checkUrl(fullUrl, this);
			if (TextUtils.isEmpty(errorMsg)) {
				// checkUrl returns an empty message when the address passes, so only then is the
				// waiting flag raised and the request sent.
				showWaiting = true;
				connect();
			} else
				Utils.alert(this, errorMsg);
			break;
		default:
			break;
		}
	}

	private void invokeMainUI() {
		// The history is rewritten with this address moved to the front before the activity
		// finishes and the login screen starts.
		LoginService.setBaseUrl(fullUrl);
		String baseThis = LoginService
				.getPreferences("full_url_1");
		LoginService.addPreferences("full_url_1",
				addUrl(baseThis, fullUrl));
		Utils.alert(this, "设置成功!");
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		// With a scanned user name, login details are stored with only that name, and the login
		// screen is told through BARCODE_SET.
		if(!TextUtils.isEmpty(barcode_userName)){
			LoginService.addLoginMsg(barcode_userName, "", "", "", "");
			intent.putExtra("BARCODE_SET", true);
		}
		startActivity(intent);
	}

	/**
	 * Puts the address, stripped by splitProtrol, at the front, drops any equal older entry and
	 * keeps at most five, joined by semicolons. With history a;b;c;d;e, adding c gives c;a;b;d;e
	 * and adding f gives f;a;b;c;d. An empty history returns the address alone.
	 */
	private String addUrl(String baseUrl, String addUrl) {
		addUrl = URLUtil.splitProtrol(addUrl);
		StringBuffer result = new StringBuffer();
		if (!TextUtils.isEmpty(baseUrl)) {
			String[] urls = baseUrl.split(";");
			ArrayList<String> list = new ArrayList<String>();
			list.add(addUrl);
			for (int i = 0; i < urls.length; i++) {
				if (!urls[i].equals(addUrl)) {
					list.add(urls[i]);
				}
			}
			while (list.size() > 5) {
				list.remove(list.size() - 1);
			}
			for (String string : list) {
				result.append(string).append(";");
			}
			result.delete(result.length() - 1, result.length());
			return result.toString();
		} else {
			return addUrl;
		}
	}

	@Override
	public void setHeaderBar() {
		setHeaderTitle("连接设置");
		setHeaderLeft(true);
		setHeaderRight("", R.drawable.barcode_icon_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
			    intent.setClass(SetBaseUrlActivity.this, CaptureActivity.class); 
			    intent.putExtra("fromWhere", "set_base_url");
			    startActivityForResult(intent,REQUEST_BARCODE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_BARCODE && resultCode == RESULT_OK){
			// The barcode text is parsed as a URL whose parameters d, vd and u supply the domain,
			// the service name and the user name.
			String barcodeResult = (String)data.getExtras().get("barcode");
			Map<String, String> mapRequest = URLUtil.URLAnalyse(barcodeResult);
			String domain = mapRequest.get("d");
			String vd = mapRequest.get("vd");
			barcode_userName = mapRequest.get("u");
			
			baseUrlText.setText(domain);
			baseServiceText.setText(vd);
			// Both parts must be present; performClick then runs the same checks as a manual tap.
			// The user name is kept even when this fails.
			if(!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(vd)){
				sureBtn.performClick();
			}else{
				alert("连接设置失败");
			}
		}
	}
	
	class SetUrlAsync extends AsyncTask<String, String, String>{
		private LoadingDialog loadingDialog;
		
		@Override
		protected void onPreExecute() {
			SetBaseUrlActivity.this.showLoading(true);
		};

		@Override
		protected String doInBackground(String... arg0) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String unused) {
			SetBaseUrlActivity.this.closeLoading();
			invokeMainUI();
		}
		
	}
	
}
