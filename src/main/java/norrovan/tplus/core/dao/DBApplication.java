/*
 * Holds one shared DatabaseConnection in a static field. onCreate builds and opens it, and
 * onTerminate closes it. getDB returns it, and creates an unopened connection only while the field
 * is still null.
 */
package norrovan.tplus.core.dao;

import android.app.Application;

/**
 * 应用程序Application,这个类保持程序全局状态信息唯一
 */
public class DBApplication extends Application{
	public static DatabaseConnection mDatabaseConnection = null;
	public DatabaseConnection getDB(){
		if(mDatabaseConnection == null)
			mDatabaseConnection = new DatabaseConnection(this.getApplicationContext());
		return mDatabaseConnection;
	}
	public void DBOpen(){
		mDatabaseConnection = new DatabaseConnection(this.getApplicationContext());
		mDatabaseConnection.open();
	}
	public void DBClose(){
		mDatabaseConnection.close();
	}
	@Override
	public void  onCreate(){
		super.onCreate();
		DBOpen();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		DBClose();
	}	

}
