/*
 * Shows the settings screen and keeps each control in step with stored preferences. init binds the
 * switches and rows. One click listener opens other screens, calls Utils.share or starts logout,
 * and another clears caches or opens the sync-interval picker. onSwitch writes each toggle back to
 * Preferences. The customer auto-sync switch and the interval picker both drive a repeating
 * AlarmManager broadcast to SettingReceiver with request code notifyId, so quartzManager and
 * updateQuartzInterval build the same PendingIntent to replace or cancel it. Cache clearing runs
 * in DeleteCacheTask on a worker thread and reports back with an alert.
 */
package com.norrovan.tplus.activity.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.component.image.CacheUtils;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.T3.SearchCache;
import com.norrovan.tplus.receiver.SettingReceiver;
import com.norrovan.tplus.service.LastPhotoManager;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.service.SearchCacheManager;
import com.norrovan.tplus.ui.SwitchView;
import com.norrovan.tplus.util.CacheFileUtil;
import com.norrovan.tplus.util.DateTime;
import com.norrovan.tplus.util.DraftUtil;
import com.norrovan.tplus.util.ErrorHandler;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.Utils;

import java.io.File;

public class SettingActivity extends BaseActivity {
    /* 是否启用拍摄获取 */
	private View compress_photo;
    private SwitchView compress_photo_switchview;
    
    /* 缓存操作 */
    private View clear_cache;
    
    /* 自动同步客户信息 */
    private SwitchView auto_sync_customers_switchview;
    private View sync_customers;
    private View time_interval;
    private TextView time_textview;
    private String[] autoSyncTimes;
    // 时间选择 对话框的索引
    final int AUTO_SYNC_SINGLE_DIALOG = 0x111;
    /**
     * Index into autoSyncTimes of the stored interval, recomputed on each click of the interval
     * row and left at 0 when the stored value is not in the array.
     */
    private int defaultSelect;
    /**
     * Index the user last picked in the interval dialog; it stays -1 until then, and
     * updateQuartzInterval reads it as an array index.
     */
    private int autoSyncChoice = -1;
    
    /* 关于我们 */
    private View adout;
    
    /* 意见反馈 */
    private View suggest;
    
    /* 分享享受T+移动端 */
    private View share;
    private ImageView shareNewView;
    
    private View customer_layout;
    private View flow_statistic;
    private View clipping_photo;
    private Button logout_button;
    /**
     * Created in init and used by DeleteCacheTask, together with sCacheManager, to delete photo
     * and search records, so the task must not run before init.
     */
    private LastPhotoManager lastPhotoManager = null;
    private SearchCacheManager sCacheManager;
    private SwitchView clipping_photo_switchview;
    private SwitchView floatwindow_switchview;
    
    private SwitchView using_display_switchview;
    private Preferences preferences;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}
    
    /**
     * Inflates the layout, sets each switch from its stored preference and attaches the shared
     * listeners, hides sections the privilege string does not grant, and creates the two managers
     * used by cache clearing.
     */
    @Override
    public void init(){
    	//获取权限列表
		String privs = LoginService.getPriv();
    	// The layout must be set before any findViewById below, or the lookups return null.
    	setContentView(R.layout.setting_activity);
    	
    	using_display_switchview = (SwitchView)findViewById(R.id.using_display_switchview);
    	using_display_switchview.updateSwitchState(Preferences.getIsUsingDisplay());
    	using_display_switchview.setOnSwitchListener(onSwitch);
    	
    	compress_photo = findViewById(R.id.compress_photo);
    	compress_photo_switchview = (SwitchView)findViewById(R.id.compress_photo_switchview);
    	compress_photo_switchview.updateSwitchState(Preferences.getIsCompressPhoto());
    	compress_photo_switchview.setOnSwitchListener(onSwitch);
    	
        clipping_photo = findViewById(R.id.clipping_photo);
        clipping_photo_switchview = (SwitchView)findViewById(R.id.clipping_photo_switchview);
        clipping_photo_switchview.updateSwitchState(Preferences.getIsClippingPhoto());
        clipping_photo_switchview.setOnSwitchListener(onSwitch);
    	
        clear_cache = findViewById(R.id.clear_cache);
    	clear_cache.setOnClickListener(handle_Onclick);
    	
    	customer_layout = findViewById(R.id.customer_layout);
    	sync_customers = findViewById(R.id.sync_customers);
    	sync_customers.setOnClickListener(intent_Onclick);
    
    	floatwindow_switchview = (SwitchView)findViewById(R.id.floatwindow_switchview);
    	floatwindow_switchview.updateSwitchState(Preferences.getFloatWindowSetting());
    	floatwindow_switchview.setOnSwitchListener(onSwitch);
    	
        auto_sync_customers_switchview = (SwitchView)findViewById(R.id.auto_sync_customers_switchview);
        auto_sync_customers_switchview.updateSwitchState(Preferences.getSynchronizedBusinessUnitInfo());
        auto_sync_customers_switchview.setOnSwitchListener(onSwitch);
    	// These entries are the dialog choices and also the strings stored as the interval, which
    	// are later passed to Long.parseLong, so each must be numeric.
    	autoSyncTimes = getResources().getStringArray(R.array.check_intervals);
	    time_interval = findViewById(R.id.time_interval);
	    time_interval.setOnClickListener(handle_Onclick);
	    time_textview = (TextView)findViewById(R.id.time_textview);
	    // Shows the stored interval text as is; the dialog callback refreshes it after a new
	    // choice.
	    time_textview.setText(Preferences.getCustomerUpdateInterval());
    	
    	adout = findViewById(R.id.about);
    	adout.setOnClickListener(intent_Onclick);
    	suggest = findViewById(R.id.suggest);
    	suggest.setOnClickListener(intent_Onclick);
    	share = findViewById(R.id.share);
    	share.setOnClickListener(intent_Onclick);
    	shareNewView = (ImageView)findViewById(R.id.icon_sharenew);
    	logout_button = (Button)findViewById(R.id.logout_button);
    	logout_button.setOnClickListener(intent_Onclick);
    	
    	lastPhotoManager = new LastPhotoManager(SettingActivity.this);
    	sCacheManager = new SearchCacheManager(SettingActivity.this);
    	// The customer section stays visible when at least one of the two privilege codes occurs
    	// anywhere in the privilege string; with neither present it is hidden.
    	if(privs.indexOf("MB1002016")==-1 && privs.indexOf("MB1005024")==-1){
    		customer_layout.setVisibility(View.GONE);
    	}
    	// Without this code the compress and clipping photo rows are hidden together.
    	if(privs.indexOf("MB1002009")==-1){
    		compress_photo.setVisibility(View.GONE);
    		clipping_photo.setVisibility(View.GONE);
    	}
    	Preferences.setSettingExecFunction("share");
    }
    
    /** 
     * 触发/关闭定时器,notifyId唯一标示,用于选择更新客户信息使用
     * 
     * @param checked 触发/关闭 定时器
     * @param notifyId 定时器唯一标示
     * */ 
    public void quartzManager(Boolean checked, int notifyId){
    	// The PendingIntent is keyed by the SettingReceiver component and request code notifyId,
    	// and updateQuartzInterval builds the same pair, so a cancel in either place matches the
    	// alarm set here; FLAG_UPDATE_CURRENT refreshes the notifyId extra on an existing one.
    	Intent intent = new Intent(this, SettingReceiver.class);
	    intent.putExtra("notifyId", notifyId);
	    PendingIntent pi = PendingIntent.getBroadcast(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	    
	    if(checked){
	    	// RTC_WAKEUP counts in wall-clock time and wakes the device, so the first firing lands
	    	// triggerTime milliseconds after now and then repeats every triggerTime.
	    	Long triggerTime = getQuartzInterval(notifyId);
	    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime,pi);
    		am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + triggerTime,triggerTime,pi);
    	}else{
    		// With the switch off, only the alarm matching this receiver and notifyId is
    		// cancelled; the stored interval is left as it was.
    		am.cancel(pi);
	    }
    }
    
    /**
     * Returns milliseconds. Id SYNC_BUSINESSUNIT reads the stored customer interval, so a stored
     * "30" gives 30 × MILLISECOND_TRANSFER. A non-numeric stored value throws
     * NumberFormatException. Any other id uses DEFAULT_INTERVAL.
     */
    public Long getQuartzInterval(int notifyId){
		Long intervalTime;
		if(NotificationID.SYNC_BUSINESSUNIT == notifyId) {
			intervalTime = Long.parseLong(Preferences.getCustomerUpdateInterval()) * Constants.MILLISECOND_TRANSFER;
		} else {
			intervalTime = Long.parseLong(Constants.DEFAULT_INTERVAL) * Constants.MILLISECOND_TRANSFER;
		}
		return intervalTime;
    }
    
    /**
     * Stores the dialog's chosen entry, then cancels the matching alarm and, only when auto-sync
     * is on, reschedules it with newTime × MILLISECOND_TRANSFER as both first delay and period.
     * The stored value comes from autoSyncChoice, so that field must already hold a valid index,
     * as the dialog callback ensures; at -1 the array read throws.
     */
    public void updateQuartzInterval(int notifyId,String newTime){
    	Preferences.setCustomerUpdateInterval(autoSyncTimes[autoSyncChoice]);
    	Intent intent = new Intent(this, SettingReceiver.class);
	    intent.putExtra("notifyId", notifyId);
	    PendingIntent pi = PendingIntent.getBroadcast(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	    // Cancelling first means that with auto-sync off the old alarm is dropped and nothing is
	    // set in its place.
	    am.cancel(pi);
	    if(Preferences.getSynchronizedBusinessUnitInfo()){
	    	Long triggerTime = (Long.parseLong(newTime) * Constants.MILLISECOND_TRANSFER);
	    	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime,pi);
	    	am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + triggerTime,triggerTime,pi);
	    }
    }
    
    @Override
	public void setHeaderBar() {
		setHeaderTitle("设置");
		setHeaderLeft(true);
	}
    
    /**
	 * onCreateDialog 创建对话框，首次调用showDialog时被调用
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case AUTO_SYNC_SINGLE_DIALOG:
				builder.setTitle("间隔时钟数");
				// setSingleChoiceItems 为对话框设置单选按钮，第一个参数表示下拉数组变量的名字或者资源id。第二个参数表示默认选择项的索引，第三个参数表示点击选项后触发的事件
				builder.setSingleChoiceItems(autoSyncTimes, defaultSelect, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						autoSyncChoice = which;
						// Maps -1 to the first entry so the array reads here and in
						// updateQuartzInterval never see a negative index.
						if(autoSyncChoice == -1){
							autoSyncChoice = 0;
						}
						// Saves the choice and reschedules the alarm before the label is refreshed
						// from Preferences, so the label shows the value that was actually stored.
						updateQuartzInterval(NotificationID.SYNC_BUSINESSUNIT,autoSyncTimes[autoSyncChoice]);
						time_textview.setText(Preferences.getCustomerUpdateInterval());
						dialog.dismiss();
					}
				});
				break;
		}
 
		// For any id other than AUTO_SYNC_SINGLE_DIALOG the builder has no title or items and
		// still yields an empty dialog.
		dialog = builder.create();
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
    
    /**
     * Shared by the navigation rows and the logout button; it dispatches on the clicked view's id,
     * and any id not listed is ignored.
     */
    View.OnClickListener intent_Onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int view_id = v.getId();
			Intent intent = new Intent();
			switch (view_id) {
			case R.id.sync_customers:
				intent.setClass(SettingActivity.this, SyncCutomerActivity.class);
				SettingActivity.this.startActivity(intent);
				break;
			case R.id.about:
				intent.setClass(SettingActivity.this, AboutActivity.class);
				SettingActivity.this.startActivity(intent);
				break;
			case R.id.share:
				// Share starts no activity; Utils.share receives the app icon, a title, a message
				// and a page address.
				Utils.share(SettingActivity.this, R.drawable.icon, "用手机就能管理企业，想知道我怎么管的吗？",
						"推荐T+移动端给小伙伴，帮助企业做生意、盯管理，实现移动办公，提升人员技能！",
						"http://share.example:9191/tplus/index.html");
				break;
			case R.id.suggest:
				intent.setClass(SettingActivity.this, SuggestActivity.class);
				SettingActivity.this.startActivity(intent);
				break;
			case R.id.logout_button:
				intent.setClass(SettingActivity.this, LogoutActivity.class);
				intent.putExtra("exit_sign", false);
				SettingActivity.this.startActivity(intent);
				// overridePendingTransition only takes effect directly after startActivity, so it
				// must stay right after it; enter and exit both use the hold animation.
				SettingActivity.this.overridePendingTransition(R.anim.hold,R.anim.hold);
				break;
			default:
				break;
			}

		}
    };
     
    /**
     * Handles the two rows that act in place: cache clearing and the interval picker.
     */
    View.OnClickListener handle_Onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int view_id = v.getId();
			switch (view_id) {
			case R.id.clear_cache:
				// Clearing runs on an AsyncTask worker thread so file and database deletes do not
				// block the UI.
				new DeleteCacheTask().execute(new String[] { null });
				break;

			case R.id.time_interval:
				String defaultInterval = Preferences.getCustomerUpdateInterval();
				defaultSelect = 0;
				// Matches the stored interval against the array by string equality; for example,
				// with entries 10, 30, 60 and a stored 30, defaultSelect becomes 1, while a stored
				// value missing from the array leaves it at 0.
				for (int i = 0; i < autoSyncTimes.length; i++) {
					if (autoSyncTimes[i].equals(defaultInterval)) {
						defaultSelect = i;
						break;
					}
				}
				// 触发对话框
				SettingActivity.this.showDialog(AUTO_SYNC_SINGLE_DIALOG);
				break;

			default:
				break;
			}

		}
     };
     
     /**
      * One listener for all five switches, dispatched by view id; each case writes only its own
      * preference, and only the auto-sync case also touches alarms.
      */
     SwitchView.OnSwitchListener onSwitch = new SwitchView.OnSwitchListener() {
    		@Override
    		public void onSwitched(boolean isSwitchOn, int viewID) {
    			switch (viewID) {
    			case R.id.using_display_switchview:
    				Preferences.setIsUsingDisplay(isSwitchOn);
    				break;
    			case R.id.clipping_photo_switchview:
    				Preferences.setIsClippingPhoto(isSwitchOn);
    				break;
    			case R.id.compress_photo_switchview:
    				Preferences.setIsCompressPhoto(isSwitchOn);
    				break;
    			case R.id.floatwindow_switchview:
    				Preferences.settingFloatWindow(isSwitchOn);
    				break;
    			// The stored setting is updated first, then id SYNC_BUSINESSUNIT schedules or cancels
    			// the repeating customer sync alarm.
    			case R.id.auto_sync_customers_switchview:
    				Preferences.setSynchronizedBusinessUnitInfo(isSwitchOn);
    				quartzManager(isSwitchOn,NotificationID.SYNC_BUSINESSUNIT);
    				break;
    			}
    		}
     };
     
     /**
      * Runs every cleanup step in turn on a worker thread and reports on the UI thread through
      * onPostExecute; the steps use lastPhotoManager and sCacheManager from the enclosing
      * activity.
      */
     class DeleteCacheTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {			
			delRunshopCahce();
			delSearchCache();
			delGoodsCache();
			delOrderDraft();
			delNetworkSearchCache();
			clearPrinted();
			delCrashCache();
			return "success";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Shows the completion alert when doInBackground returns "success" and the failure
			// alert for any other result.
			if("success".equals(result)){
				Utils.alert(SettingActivity.this, "本地缓存清空完成");
			}else{
				Utils.alert(SettingActivity.this, "本地缓存清空失败");
			}
		}
		
		//删除巡店拍照缓存
		private void delRunshopCahce(){
			// Today's date string is both the folder name that is kept and the prefix kept in the
			// photo table, so today's photos remain while older ones are removed.
			String dateString = DateTime.getCurrentDate();
			File file = new File(Utils.RUNSHOP_IMG_PATH);
			File []files = file.listFiles();
			// listFiles returns null when the folder does not exist or cannot be read; then no
			// files are deleted, but the database step below still runs.
			if(files!=null && files.length>0){
				for(int i=0; i<files.length;i++){
					String fileName = files[i].getName();
					if(!fileName.equals(dateString)){
						FileUtil.deleteFileOrDirectory(files[i].getAbsoluteFile());
					}
				}
			}
			// The LIKE pattern ends in %, so rows whose date starts with today's date string are
			// kept and all others are deleted.
			lastPhotoManager.delete("date not like '"+DateTime.getCurrentDate()+"%'");
		}
		
		private void clearPrinted(){
			LoginService.addPreferences("Pagers","1");
	        LoginService.addPreferences("isShowCom","false");
		}
		
		//删除本地搜索缓存
		private void delSearchCache(){
			String uName = Preferences.getUserName();
			String uAccount = Preferences.getUserAccount();
			SearchCache sCache = new SearchCache();
			// The id joins user name and account with an underscore, e.g. name u and account a
			// give u_a, so only the current user's search cache is removed.
			sCache.setuId(uName+"_"+uAccount);
			sCacheManager.deleteById(sCache);
		}
		
		//删除本地图片(商品，客户)缓存
		private void delGoodsCache(){
			String goodsCachePath;
			// Uses the internal cache directory only when external storage is not mounted and is
			// removable; otherwise the external cache directory from CacheUtils is the one
			// deleted.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
		            && CacheUtils.isExternalStorageRemovable()) {
				goodsCachePath = getCacheDir().getPath();
			} else {
				goodsCachePath = CacheUtils.getExternalCacheDir(SettingActivity.this).getPath();
			}

			File goodsCacheFile = new File(goodsCachePath);
			FileUtil.deleteFileOrDirectory(goodsCacheFile);
		}
		
		//删除开单草稿
		private void delOrderDraft(){
			// This step and the next two each delete a whole directory whose path is held in a
			// static field of a utility class.
			File draftFile = new File(DraftUtil.draftPath);
			FileUtil.deleteFileOrDirectory(draftFile);
		}
		
		//删除网络搜索缓存
		private void delNetworkSearchCache(){
			File cahceFile = new File(CacheFileUtil.cachePath);
			FileUtil.deleteFileOrDirectory(cahceFile);
		}
		
		private void delCrashCache() {
			File crashFile = new File(ErrorHandler.crashPath);
			FileUtil.deleteFileOrDirectory(crashFile);
		}

     }

}
