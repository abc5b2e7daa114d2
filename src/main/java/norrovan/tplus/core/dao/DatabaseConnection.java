/*
 * Opens the app's SQLite database file at version 1 through the platform helper. The empty
 * onCreate and onUpgrade leave schema work to the table creators, and open forces the file open at
 * once instead of on first use.
 */
package norrovan.tplus.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地SQLite数据库的连接。各表由BaseDao按实体类建立，连接在第一次使用时打开
 */
public class DatabaseConnection extends SQLiteOpenHelper {
	private static final String DB_NAME = "tplus.db";
	private static final int DB_VERSION = 1;

	public DatabaseConnection(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void open() {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
