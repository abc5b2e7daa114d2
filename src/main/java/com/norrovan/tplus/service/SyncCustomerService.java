/*
 * Downloads customer records from the server into the local customer table and shows the progress
 * in a status-bar notification. On each start the service checks the network and then chooses a
 * full download when the local table is empty, or an incremental update when it has rows. The
 * chosen mode is stored in synType before the request is posted. parseData later hands the
 * response to a background task that reads synType, writes the rows while holding a shared lock,
 * and reports progress back to the notification. The service stops itself once the task finishes.
 */
package com.norrovan.tplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import norrovan.tplus.core.dao.BaseApplication;
import norrovan.tplus.core.dao.BaseDao;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.progress.ProgressListerner;
import com.norrovan.tplus.entity.CustomerEntity;
import com.norrovan.tplus.entity.inparam.BaseParam;
import com.norrovan.tplus.service.base.BaseService;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.LockUtil;
import com.norrovan.tplus.util.NetworkStateUtil;
import com.norrovan.tplus.util.NetworkUtil;
import com.norrovan.tplus.util.Utils;
import com.norrovan.tplus.activity.setting.NotificationID;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncCustomerService extends BaseService{
	public BaseDao<CustomerEntity> baseDao;
	private NotificationManager mNotificationManager;
	private Notification notification;
	/**
	 * synAll and synIncrement are constant-initialised finals, so the switch in doInBackground can
	 * use them as case labels.
	 */
	private final int synAll=0;
	private final int synIncrement=1;
	private int synType;
	private int NOTIFICATION_ID = NotificationID.SYNC_BUSINESSUNIT;
	/**
	 * Counts the records handled in the current run. The background task resets and increments it,
	 * and onPostExecute and the 100% notification title read it.
	 */
	int count =0;
	private String title = "正在同步往来单位";
	/**
	 * Receives the percentages that onProgressUpdate delivers on the main thread and forwards them
	 * to the notification.
	 */
	ProgressListerner progressListerner = new ProgressListerner() {
		
		@Override
		public void currentProgress(int progress) {
			updateNotifycation(progress);
			
		}
	};
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	@Override
	public void init() {
		// The trailing braces create an anonymous subclass of BaseDao for CustomerEntity.
		baseDao = new BaseDao<CustomerEntity>(CustomerEntity.class,(BaseApplication) getApplication()){};
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
			
		}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Every start command runs a fresh connect, so each startService call posts one request.
		connect();
		return super.onStartCommand(intent, flags, startId);
	}
	public void connect(){
		NetworkStateUtil nsu=new NetworkStateUtil(this);
		boolean conState=nsu.checkNetworkInfo();
		if(conState){
			// Counts all local rows with no filter. Any rows at all select the incremental path,
			// and zero rows select the full download.
			int dataLength=baseDao.queryDataNum(null, null);
			Boolean bool=dataLength>0;
			if(bool){
				synPartnerContracts();
			}else{
				synAllPartnerContracts();
			}
			
		}else{
			// With no network, no request is posted; the service stops and shows an alert instead.
			stopSelf();
			Utils.alert(SyncCustomerService.this,"网络不通，请稍后重试!");
		}
	}
	@Override
	public Boolean handleError() {
		// A business error from the server removes any progress notification and ends the service.
		cancelNotyfy();
		stopSelf();
		return true;
	}
	//增量同步
	public void synPartnerContracts(){
		// Must be set before invokeInf, because the background task reads synType only after the
		// response arrives.
		synType=synIncrement;
		BaseParam baseParam=NetworkUtil.getBaseParam(this,this.getClass().getName()+".synPartnerContracts");
		invokeInf(baseParam);
	}
	//全量同步
	public void synAllPartnerContracts(){
		synType=synAll;
		BaseParam baseParam=NetworkUtil.getBaseParam(this,this.getClass().getName()+".synAllPartnerContracts");
		invokeInf(baseParam);
	}
	
	@Override
	public void parseData(String ret){
		// The notification is shown at 0% before the background work begins. updateNotifycation
		// depends on this, since it edits the contentView created here.
		notifycation();
		new SyncCustomerAsync().execute(ret);
		
	}
	//显示通知
	private void notifycation() {
		notification = new Notification(R.drawable.icon, title,
				System.currentTimeMillis());
		// 通知栏显示所用到的图标
		notification.icon = R.drawable.icon;
		// 点击后自动清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.sc_notification);// 通知栏上显示的样式
		notification.contentView.setTextViewText(R.id.title, title);
		// Maximum 100, current 0, not indeterminate.
		notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
		myNotify();
	}
	
	public void myNotify() {
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	public void cancelNotyfy() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	private void updateNotifycation(int progress) {
		// At 100 or more, the title switches to the total processed count, for example 25 records
		// give a title containing 25.
		if(progress>=100){
			int prog = 100;
			notification.contentView.setTextViewText(R.id.title, "共同步"+count+"客户");
			notification.contentView.setProgressBar(R.id.pb, 100, prog,
					false);
			notification.contentView.setTextViewText(R.id.pv, prog + "%");
			myNotify();
		}
		else{
			notification.contentView.setTextViewText(R.id.title, title);
			notification.contentView.setProgressBar(R.id.pb, 100, progress, false);
			notification.contentView.setTextViewText(R.id.pv, "已同步  " + progress + "%");
			myNotify();
		}
	}

	class SyncCustomerAsync extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... ret) {
			// Holding this lock keeps the table writes from overlapping with any other code that
			// locks the same object.
			synchronized (LockUtil.LOCK_SYNC_CUSTOMER) {
				// count restarts at zero on each run, so a new run's percentages and final total
				// never include records from an earlier run.
				count=0;
				switch(synType){
				case synAll:
					handleAllPartnerContracts(ret[0]);
					break;
				case synIncrement:
					handlePartnerContracts(ret[0]);
					break;
				}
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// When nothing was written the notification is removed. Otherwise it stays, showing
			// the final count.
			if(count == 0){
				cancelNotyfy();
			}
			stopSelf();
			
		}
		
		public void handleAllPartnerContracts(String ret){
			JSONObject json=JSONUtil.toObj(ret);
			JSONArray col;
			try {
				col = json.getJSONArray("Columns");
				JSONArray customerJsonArray=json.getJSONArray("NewData");
				JSONObject currencyJsonObject=json.getJSONObject("Currency");
				String curencyName=currencyJsonObject.getString("Name");
				String updateTime=json.getString("UpdateTime");
				List<CustomerEntity> list=JSONUtil.parseJsonToList(col, customerJsonArray, CustomerEntity.class);
				if(list!=null){
					int size = list.size();
					for(CustomerEntity customerEntity:list){
						customerEntity.setCurrenyName(curencyName);
						customerEntity.setUpdateTime(updateTime);
						baseDao.insert(customerEntity);
						count++;
						// Progress is published every 10 records. With 25 records, the updates go
						// out at count 10 (40%) and at count 20 (80%).
						if(count%10==0){
							publishProgress(( count*100/size));
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// The final publish covers the remainder, so 25 of 25 gives 100%. The size
					// check avoids dividing by zero on an empty list.
					if(size>0){
						publishProgress(( count*100/size));
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// 增量同步：条数校验不一致时清空本地数据并改为全量同步
		public void handlePartnerContracts(String ret){
			JSONObject json=JSONUtil.toObj(ret);
			try {
				
				int clientNum=baseDao.queryDataNum(null, null);
				int serverNum=json.getInt("Count");
				JSONArray dels=json.getJSONArray("Dels");
				int delLength=dels.length();
				JSONObject changes=json.getJSONObject("Changes");
				JSONArray cols=changes.getJSONArray("Columns");
				JSONArray addCustomer=changes.getJSONArray("NewData");
				JSONArray editCustomer=changes.getJSONArray("UpdateData");
				JSONObject currency=json.getJSONObject("Currency");
				String curencyName=currency.getString("Name");
				String updateTime=json.getString("UpdateTime");
				int addLength = addCustomer.length();
				int editLength = editCustomer.length();
				// Consistency check: the local rows plus additions minus deletions must equal the
				// server's Count. For example, 50 + 5 − 2 = 53 passes only if the server reports
				// 53.
				if(clientNum+addLength-delLength==serverNum){
					int allsize=delLength+addLength+editLength;
					// With nothing to apply, count stays 0, so onPostExecute cancels the
					// notification.
					if(allsize==0) return;
					
					// Deletions, then inserts, then updates all advance the same count. Their sum,
					// allsize, is the denominator for the percentages.
					for(int i=0;i<delLength;i++){
						baseDao.deleteItems("ID = ?", new String[]{dels.getString(i)});
						count++;
						if(count%10==0){
							publishProgress(( count*100/allsize));
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					List<CustomerEntity> addList=JSONUtil.parseJsonToList(cols, addCustomer, CustomerEntity.class);
					for(CustomerEntity customerEntity:addList){
						customerEntity.setCurrenyName(curencyName);
						customerEntity.setUpdateTime(updateTime);
						baseDao.insert(customerEntity);
						count++;
						if(count%10==0){
							publishProgress(( count*100/allsize));
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					List<CustomerEntity> editList=JSONUtil.parseJsonToList(cols, editCustomer, CustomerEntity.class);
					for(CustomerEntity customerEntity:editList){
						customerEntity.setCurrenyName(curencyName);
						customerEntity.setUpdateTime(updateTime);
						// Each updated record replaces the local row with the same ID.
						baseDao.update(customerEntity,"ID = ?",new String[]{customerEntity.getID()});
						count++;
						if(count%10==0){
							publishProgress(( count*100/allsize));
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					publishProgress(( count*100/allsize));
				}else{
					// On a mismatch the local table is emptied and a full download is requested.
					// That call sets synType to synAll and posts a new request, whose response
					// starts its own task.
					baseDao.clear();
					synAllPartnerContracts();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressListerner.currentProgress(values[0]);
			super.onProgressUpdate(values);
			
		}
		
	}
	
	
}
