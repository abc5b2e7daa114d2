/*
 * Checks a catalogue server for a newer client build at startup, then either lets the logo screen
 * continue or offers to download and install an APK. The constructor splits the given server
 * version string, reads the installed versionCode and builds the query URL. autoUpdate runs a
 * background fetch that stores its results in fields, and its completion calls checkNewVersion on
 * the UI thread. The context must be a LogoActivity, because the continuing branches cast it to
 * call redirectMain.
 */
package com.norrovan.tplus.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.norrovan.tplus.activity.login.LogoActivity;
import com.norrovan.tplus.entity.TplusVersionEntity;
import com.norrovan.tplus.util.DeviceInfo;
import com.norrovan.tplus.util.Network;
import com.norrovan.tplus.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AutoUpdateService {

	/*
	 * 判断是否有新版本的逻辑： 1、从App Center获取最新的版本信息，如果没有获取到则直接启动程序
	 * 2、从App Center获取到最新的版本信息后，判断Tplus基础包的版本号主部分的版本号是否相同，如果不相同，则提示手机端应安装另外的程序
	 * 3、判断补丁的版本号，如果补丁版本号比当前版本高，则提示用户安装补丁，否则启动程序 4、如果补丁相同，则判断手机程序版本号，如果有更新，则提示更新，否则启动程序
	 */

	private static final String TAG = "Config";
	private String UPDATE_URL;// 升级地址
	private Context context;
	/**
	 * Stays 0 until the fetch runs, and is set to -1 if the fetch fails.
	 */
	private int appCenterVersionCode = 0;// 最新版本code码
	private String appCenterVersionName;// 最新的版本的名称
	private int mobileVersionCode = 0;// 手机应用的版本code码
	private TplusVersionEntity tplusVersionEntity;// 当前应用TplusVersionEntity
	private TplusVersionEntity appCenterVersionEntity;// 从App Center获取到的最新版本TplusVersionEntity
	/**
	 * Written only by the background fetch; while false, checkNewVersion skips all comparisons and
	 * continues.
	 */
	private Boolean hasMobileVersion = false;// 是否从App Center获取到版本信息
	private String updateContent = "";// 升级说明
	private String downloadUrl = ""; // 下载地址

	public AutoUpdateService(Context context, String  version) {
		this.context = context;

		this.tplusVersionEntity = generateVersionEntity(version);
		getMobileVersionMsg();
		// Built from tplusVersionEntity, so it must come after the entity is set; the query sends
		// the main version and the device MAC address.
		this.UPDATE_URL = "http://mobile.vendor.example/showAppMsg.action?appIndentify="
				+ tplusVersionEntity.getMainVersion()
				+ "&deviceId="
				+ new DeviceInfo(context).getLocalMacAddress();
	}
	
	public TplusVersionEntity generateVersionEntity(String tplusVersionString) {
		TplusVersionEntity tplusVersionEntity = new TplusVersionEntity();
		tplusVersionEntity.setSourceVersion(tplusVersionString);
		int length = tplusVersionString.length();
		// Splits by position: the first seven characters plus "000.0000" form the main version,
		// and characters 7 to 14 form the patch. For example, "12.100.001.0001" gives main
		// "12.100.000.0000" and patch "001.0001". Math.min keeps short input from throwing, and
		// input shorter than 7 characters gives an empty patch.
		tplusVersionEntity.setMainVersion(tplusVersionString.substring(0, Math.min(7, length))
				+ "000.0000");
		tplusVersionEntity.setPatchVersion(tplusVersionString.substring(Math.min(7, length), Math.min(15, length)));
		return tplusVersionEntity;
	}

	private void getMobileVersionMsg() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// If the lookup fails this stays 0, so any positive server code counts as newer.
			this.mobileVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	// 自动升级服务
	public void autoUpdate() {
			// Returns at once; the outcome arrives later through checkNewVersion.
			getAppcenterVerCode();
	}

	/**
	 * Runs after the fetch. Missing server info continues to the main screen, and a main version
	 * other than 12.100.000.0000 prompts to install a different package. Otherwise a higher server
	 * patch shows an alert and continues, a higher server versionCode prompts an update with the
	 * server's notes, and anything else continues.
	 */
	public void checkNewVersion() {
		if (hasMobileVersion == false) {
			((LogoActivity) context).redirectMain();
		} else if ("12.100.000.0000".equals(tplusVersionEntity.getMainVersion())) {
			// Patches compare as strings; for example, server "001.0002" against local "001.0001"
			// gives a positive result.
			if (appCenterVersionEntity.getPatchVersion().compareTo(
					tplusVersionEntity.getPatchVersion()) > 0) {
				String msg = "移动端有新版本，请安装T+后台的补丁["
						+ appCenterVersionEntity.getSourceVersion()
						+ "]，否则无法完成升级操作";
				// The patch case only alerts and continues; it never offers a download.
				Utils.alert(context, msg);
				((LogoActivity) context).redirectMain();
			} else if (appCenterVersionCode > mobileVersionCode) {
				doChangeVersionUpdate(updateContent);
			} else {
				((LogoActivity) context).redirectMain();
			}
		} else {
			// The dialog shows a fixed message naming the local server version, and accepting
			// still downloads the catalogue's APK.
			doChangeVersionUpdate("您当前的手机客户端不支持访问T+["
					+ tplusVersionEntity.getSourceVersion() + "]业务系统,请更新对应的安装包!");
		}
	}

	public void getAppcenterVerCode() {
		new GetAppcenterVerCodeAsync().execute();
	}
	
	
	private void doChangeVersionUpdate(final String showString) {
		// If the activity is already finishing, no dialog is shown and nothing calls redirectMain.
		if (!((Activity) context).isFinishing()) {
			AlertDialog alert = new AlertDialog.Builder(context)
					.setTitle("软件更新")
					.setMessage(showString)
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The catalogue's relative download path is appended to the
									// fixed host; the task saves the file and then installs it.
									new DownloadFileAsync()
											.execute(new String[] { "http://mobile.vendor.example/"
													+ downloadUrl });
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									((LogoActivity) context).redirectMain();
								}
							}).create();
			// Not cancelable, so the user must pick update or cancel, and each choice leads on.
			alert.setCancelable(false);
			alert.show();

		}
	}
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final String LOG_TAG = "AutoUpdateService";

	// 下载更新文件
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		public ProgressDialog pBar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pBar = new ProgressDialog(context);
			pBar.setMessage("正在下载,请稍候...");
			pBar.setIndeterminate(false);
			pBar.setMax(100);
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setCancelable(true);
			pBar.show();
		}

		private Boolean success;

		@Override
		protected String doInBackground(String... aurl) {
			// Reset on each run; onPostExecute reads it afterwards to choose between install and
			// continue.
			success = false;
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(aurl[0]);
			FileOutputStream fos = null;
			InputStream input = null;
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				// Negative when the server sends no length; in that case no progress is published.
				long length = entity.getContentLength();
				input = entity.getContent();
				if (input != null) {
					// The name uses the installed versionCode and matches the path update() opens;
					// code 42 writes 42_tplus_update.apk at the external storage root.
					File file = new File(Environment
							.getExternalStorageDirectory(), mobileVersionCode
							+ "_tplus_update.apk");
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len1 = 0;// 记录总共读取的字节数。
					int len2 = 0;// 记录每次循环读取的字节数。
					while ((len2 = input.read(buffer)) != -1) {
						len1 += len2;
						fos.write(buffer, 0, len2);
						if (length > 0) {
							// The percentage is computed in long so the multiplication cannot
							// overflow; 512000 of 1024000 bytes gives 50.
							publishProgress("" + (int) (len1 * 100L / length));
						}
					}
					// Set only after the whole stream is copied; any IO error leaves it false.
					success = true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Shuts the client down whether or not the download succeeded, after the input
				// stream is closed.
				httpClient.getConnectionManager().shutdown();
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			pBar.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			// Hides the progress dialog, then installs on success or continues to the main screen
			// otherwise.
			pBar.cancel();
			if (success) {
				update();
			} else {
				((LogoActivity) context).redirectMain();
			}
		}
	}

	/**
	 * Opens the saved APK with the package installer in a new task, relying on the same file name
	 * as the download step.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), mobileVersionCode
				+ "_tplus_update.apk")),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	class GetAppcenterVerCodeAsync extends AsyncTask<String, String, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Runs off the UI thread; the fields written here are read by checkNewVersion
				// after onPostExecute.
				String verjson = Network.getInstance().getContent(UPDATE_URL);
				JSONObject jsonObject = new JSONObject(verjson);
				appCenterVersionCode = Integer.parseInt(jsonObject
						.getString("appVersionCode"));
				appCenterVersionName = jsonObject.getString("appVersionName");
				// Uses only the first 15 characters; a shorter version name throws and falls into
				// the catch.
				appCenterVersionEntity = generateVersionEntity(appCenterVersionName
						.substring(0, 15));
				downloadUrl = jsonObject.getString("downloadUrl");
				updateContent = jsonObject.getString("updateContent");
				hasMobileVersion = true;
			} catch (Exception e) {
				appCenterVersionCode = -1;
				hasMobileVersion = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			checkNewVersion();
		}
	}
	
}
