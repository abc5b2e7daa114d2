/*
 * Shows an overlay window above other apps with a caller's customer details, plus a minimized
 * small window that can bring it back. One instance, made by getInstance, holds the WindowManager
 * and inflater in static fields, and the views are replaced on each build. createFloatWindow
 * detaches both windows, inflates fresh views and attaches the large one with params from
 * setFloatWindowLayoutParam. For a CustomerEntity it then fills the rows in
 * createCustomerFloatWindow and wires the buttons in createOperator. Dragging goes through update,
 * which shifts the window by the touch delta and keeps it on screen.
 */
package com.norrovan.tplus.broadcast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.Log.MyLog;
import com.norrovan.tplus.R;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.CustomerEntity;

import java.util.HashMap;

public class FloatWindow {
   
	private static final String TAG = "FloatWindow";
	/**
	 * Sole instance; the static views below belong to it and are swapped out each time
	 * createFloatWindow runs.
	 */
	private static FloatWindow floatWindow = null;
	private static WindowManager wm;
	/**
	 * Params of the most recently attached window; attaching the small window also replaces them,
	 * and update reads and rewrites x, y and gravity here.
	 */
	private WindowManager.LayoutParams param;
	private static LinearLayout contentLayout;
	private static LayoutInflater inflater;
	private static View floatView;
	private Context context;
	private static View floatSmallView;
	private static View subFloatView;

	/**
	 * Last entity shown, kept so the small window's restore button can rebuild the large window
	 * from it.
	 */
	private Object entity;

	private HashMap<String, Object> item = new HashMap<String, Object>();
	
	/**
	 * Display size in pixels, read once in the constructor; update clamps the window to these
	 * bounds.
	 */
	private int screenWidth;
	
	private int screenHeight;
	
	private FloatWindow(Context context) {
		this.context = context;
		wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		MyLog.d(TAG, "screenWidth = " + screenWidth + ",screenHeight = " + screenHeight);
	}

	/**
	 * Created on the first call only, so later contexts are ignored and the first one's system
	 * services stay in use.
	 */
	public static FloatWindow getInstance(Context context) {
		if (floatWindow == null) {
			floatWindow = new FloatWindow(context);
		}
		return floatWindow;
	}

	public void createFloatWindow(Object entity) {
		// Both windows are detached first so a new call replaces, rather than stacks on, a window
		// from an earlier call.
		removeFloatWindow();
		removeSmallWindow();
		floatView = inflater.inflate(
				R.layout.float_window, null, false);
		contentLayout = (LinearLayout) floatView.findViewById(R.id.show);
		floatSmallView = inflater.inflate(R.layout.float_small_window, null, false);
		// 拖动浮窗：按下记录位置，移动时按偏移量更新浮窗位置
		if (!floatView.isShown()){
		wm.addView(floatView, setFloatWindowLayoutParam());
		floatView.setOnTouchListener(new View.OnTouchListener() {
			// Raw screen coordinates of the previous touch event, so each MOVE applies only the
			// change since the last event.
			int lastX, lastY;
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 获取触摸事件触摸位置的原始X坐标
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					MyLog.d(TAG, "按下 lastX = " + lastX + ",lastY = " + lastY);
					break;
				case MotionEvent.ACTION_UP:
					MyLog.d(TAG, "抬起...");
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					MyLog.d(TAG, "移动 dx = " + dx + ",dy = " + dy);
					// param.x and param.y give the window's current position, which update offsets
					// by the delta and clamps.
					update(dx, dy, param.x, param.y);
					// Reset the reference point so the next MOVE measures from here and offsets do
					// not accumulate.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				}
				// Returning false leaves the event unconsumed by this listener.
				return false;
			}

		});
		}

		//判断内容来源   若显示客户信息
		if (entity instanceof CustomerEntity) {
			// With attachToRoot true, the customer layout is added to contentLayout and the call
			// returns contentLayout itself, so later lookups search inside it.
			subFloatView = inflater.inflate(
					R.layout.customer_show, contentLayout, true);
			createCustomerFloatWindow((CustomerEntity) entity);
		}
	}

	/**
	 * 设置 浮窗显示来电客户信息
	 * @param entity
	 */
	public void createCustomerFloatWindow(CustomerEntity entity) {
		this.entity = entity;
		// createOperator and the lookups below read subFloatView, so the customer layout must
		// already be inflated.
		createOperator();
		final CheckBox  showFloatView = (CheckBox) subFloatView.findViewById(R.id.showFloatWindow);
		showFloatView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showFloatView.setChecked(isChecked);
				// Preferences gets the negated state: checking the box passes false.
				Preferences.settingFloatWindow(!isChecked);
			}
		});
		TextView contactNameView = (TextView) subFloatView.findViewById(R.id.contactName);
		contactNameView.setText(entity.getName());
		TextView parterNameView = (TextView) subFloatView.findViewById(R.id.parterName);
		parterNameView.setText(entity.getPartnerName());
		TextView parterTypeView = (TextView) subFloatView.findViewById(R.id.parterType);
		parterTypeView.setText(entity.getPartnerAtt());
		TextView updateTimeView = (TextView) subFloatView.findViewById(R.id.jzrq);
		updateTimeView.setText("截止日期:"+entity.getUpdateTime());
		TextView arView = (TextView) subFloatView.findViewById(R.id.ar);
		TextView arValueView = (TextView) subFloatView.findViewById(R.id.arValue);
		// Each amount is followed directly by the currency name, with no separator.
		arValueView.setText(entity.getARBanlance() + entity.getCurrenyName());
		// Each row is first made visible and then hidden only for a matching partner attribute.
		// The ar, advr and saleCredit rows hide for "供应商", and the ap and advp rows hide for "客户".
		// Any other value, or null, shows all five.
		arView.setVisibility(View.VISIBLE);
		arValueView.setVisibility(View.VISIBLE);
		if ("供应商".equals(entity.getPartnerAtt())) {
			arView.setVisibility(View.GONE);
			arValueView.setVisibility(View.GONE);
		}
		
		TextView apView = (TextView) subFloatView.findViewById(R.id.ap);
		TextView apValueView = (TextView) subFloatView.findViewById(R.id.apValue);
		apValueView.setText(entity.getAPBanlance() + entity.getCurrenyName());
		apView.setVisibility(View.VISIBLE);
		apValueView.setVisibility(View.VISIBLE);
		if ("客户".equals(entity.getPartnerAtt())) {
			apView.setVisibility(View.GONE);
			apValueView.setVisibility(View.GONE);
		}
		
		
		TextView advrView = (TextView) subFloatView.findViewById(R.id.advr);
		TextView advrValueView = (TextView) subFloatView.findViewById(R.id.advrValue);
		advrValueView.setText(entity.getAdvRBanlance() + entity.getCurrenyName());
		advrView.setVisibility(View.VISIBLE);
		advrValueView.setVisibility(View.VISIBLE);
		if ("供应商".equals(entity.getPartnerAtt())) {
			advrView.setVisibility(View.GONE);
			advrValueView.setVisibility(View.GONE);
		}
		
		
		TextView advpView = (TextView) subFloatView.findViewById(R.id.advp);
		TextView advpValueView = (TextView) subFloatView.findViewById(R.id.advpValue);
		advpValueView.setText(entity.getAdvPBanlance() + entity.getCurrenyName());
		advpView.setVisibility(View.VISIBLE);
		advpValueView.setVisibility(View.VISIBLE);
		if ("客户".equals(entity.getPartnerAtt())) {
			advpView.setVisibility(View.GONE);
			advpValueView.setVisibility(View.GONE);
		}
		
		TextView saleCreditView = (TextView) subFloatView.findViewById(R.id.saleCredit);
		TextView saleCreditValueView = (TextView) subFloatView.findViewById(R.id.saleCreditValue);
		saleCreditValueView.setText(entity.getSaleCreditLine() + entity.getCurrenyName());
		saleCreditView.setVisibility(View.VISIBLE);
		saleCreditValueView.setVisibility(View.VISIBLE);
		if ("供应商".equals(entity.getPartnerAtt())) {
			saleCreditView.setVisibility(View.GONE);
			saleCreditValueView.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建操作
	 */
	public void createOperator() {
		// Minimize swaps the large window for the small one, and close only detaches the large
		// window.
		Button minimum_window = (Button) subFloatView.findViewById(R.id.small);
		minimum_window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFloatWindow();
				createSmallWindow();
			}

		});

		Button btn_remind = (Button) subFloatView.findViewById(R.id.close);
		btn_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFloatWindow();
			}
		});
	}

	/**
	 * Exceptions from removeView, such as for a view that is not attached, are caught and dropped,
	 * so callers need not track which window is showing.
	 */
	public void removeFloatWindow() {
		try {
			if (floatView != null) {
				wm.removeView(floatView);

			}
		} catch (Exception e) {

		}

	}

	/**
	 * 小窗口状态
	 */

	public void createSmallWindow() {
		// Restore detaches the small window and calls createFloatWindow with the stored entity,
		// which inflates new views.
		Button big_window = (Button) floatSmallView.findViewById(R.id.big_window);
		big_window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeSmallWindow();
				createFloatWindow(entity);
			}
		});
		// WindowManager rejects adding a view that is already attached, so this check skips a
		// second add.
		if (!floatSmallView.isShown()){
			wm.addView(floatSmallView,setFloatWindowLayoutParam());
		}

	}

	public void removeSmallWindow() {
		try {
			if (floatSmallView != null) {
				wm.removeView(floatSmallView);
			}
		} catch (Exception e) {

		}
	}

	
	/**
	 * Builds new params on each call and stores them in param. The window is a phone-type overlay
	 * sized to its content, top-aligned and horizontally centred, and 85% opaque. It is not
	 * focusable, so keys go to the app below, and not touch-modal, so touches outside reach other
	 * windows.
	 */
	private WindowManager.LayoutParams setFloatWindowLayoutParam() {
		param = new WindowManager.LayoutParams();
		param.type = WindowManager.LayoutParams.TYPE_PHONE;
		param.width = WindowManager.LayoutParams.WRAP_CONTENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		param.format = PixelFormat.TRANSPARENT;
		param.gravity = Gravity.TOP;
		param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.alpha = 0.85f;
		return param;
	}
	
	/**
	 * Moves the large window by dx, dy from position x, y and keeps it inside the screen.
	 */
	public void update(int dx, int dy, int x, int y) {
		if ((param.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) {
			// Without a LEFT bit, param.x is an offset from the centred position, so it is turned
			// into an absolute left edge: a 1080 screen, a 600 view and x 0 give 240.
			x = (screenWidth - floatView.getWidth()) / 2 + x;
		}
		int vRight = x + floatView.getWidth();
		int vBottom = y + floatView.getHeight();
		int left = x + dx;
		int top = y + dy;
		int right = vRight + dx;
		int bottom = vBottom + dy;
		// Each edge is clamped and the other is moved to keep the size: a left of -30 becomes 0
		// and right becomes the view width.
		if (left <= 0) {
			left = 0;
			right = left + floatView.getWidth();
		}
		if (right >= screenWidth) {
			right = screenWidth;
			left = right - floatView.getWidth();
		}
		if (top <= 0) {
			top = 0;
			bottom = top + floatView.getHeight();
		}
		if (bottom >= screenHeight) {
			bottom = screenHeight;
			top = bottom - floatView.getHeight();
		}
		floatView.layout(left, top, right, bottom);
		// From here on, positions count from the top-left corner, so the centring step above runs
		// only once per params object.
		param.gravity = Gravity.LEFT | Gravity.TOP;
		param.x = left;
		param.y = top;
		wm.updateViewLayout(floatView, param);
	}
}
